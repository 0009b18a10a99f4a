package unnamed

abstract class ScheduledTask: AbstractJob() {
    abstract fun attachHandle(element: AbstractJob.PendingOperation): DisposableHandle
    abstract fun dispatchResult(stateHolder: ResultHolder<*>)
    abstract fun cancel()
    /**
     * Does nothing by default. Override it to react to cancellation.
     */
    open fun onCancelled() {}
    abstract val state: Any?
}
