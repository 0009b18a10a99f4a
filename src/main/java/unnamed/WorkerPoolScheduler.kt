package unnamed

/**
 * A SchedulerBase with isIoScheduler false; the other settings pass through.
 */
internal class WorkerPoolScheduler(
    corePoolSize: Int,
    idleWorkerKeepAliveNs: Long,
    schedulerTimeResolutionNs: Long
) : SchedulerBase(
    corePoolSize,
    isIoScheduler = false,
    idleWorkerKeepAliveNs = idleWorkerKeepAliveNs,
    schedulerTimeResolutionNs = schedulerTimeResolutionNs
)
