package unnamed

import java.util.concurrent.LinkedBlockingQueue

/**
 * Unbounded, so the manager's executor never rejects a task.
 */
class BlockingTaskQueue : LinkedBlockingQueue<Runnable>()
