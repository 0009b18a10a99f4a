package unnamed

import java.lang.Runnable

private object DispatcherImpl : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Every task is submitted with TaskContext.BLOCKING.
        Scheduler.dispatchWithContext(block, TaskContext.BLOCKING, false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        // Differs from dispatch only in passing true.
        Scheduler.dispatchWithContext(block, TaskContext.BLOCKING, true)
    }
}
