package unnamed

/**
 * Open for subclassing; adds nothing to BaseTask itself.
 */
open class DefaultTask : BaseTask()
