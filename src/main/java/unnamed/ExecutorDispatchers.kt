package unnamed

import java.util.concurrent.Executor

/**
 * Reuses the dispatcher behind a DispatcherExecutor instead of wrapping that executor again.
 */
fun asDispatcher(executor: Executor): CoroutineDispatcher =
    (executor as? DispatcherExecutor)?.dispatcher ?: ExecutorDispatcher(executor)
