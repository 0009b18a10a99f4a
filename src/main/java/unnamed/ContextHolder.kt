package unnamed

object ContextHolder {
    @JvmField
    val loopLocal = ThreadLocal<Loop?>()

    fun peek() : Loop? {
        return loopLocal.get()
    }

    /**
     * Builds a Loop at most once per thread until clear or setLoop runs.
     */
    fun getOrCreate(): Loop {
        return loopLocal.get() ?: run {
            LoopFactory.create().also { loopLocal.set(it) }
        }
    }

    fun clear(){
        loopLocal.set(null)
    }

    fun setLoop(loop: Loop) {
        loopLocal.set(loop)
    }
}
