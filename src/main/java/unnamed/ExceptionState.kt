package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

 open class ExceptionState(
    @JvmField val cause: Throwable,
     handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0

    val isHandled: Boolean get() = _handled != 0
    /**
     * Only the first caller gets true; the atomic 0-to-1 swap makes every later call return false.
     */
    fun makeHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${fi.a(this)}[$cause]"

     companion object {
        @JvmField
        val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(ExceptionState::class.java, "_handled")
    }
}
