package unnamed

/**
 * resumeOffset of -1 means no offset is held. acquireOffset takes one only when none is held, and
 * takeRanges gives it back and resets it to -1.
 */
class ResumeRangeSelector : RangeSelector<ResumableTask<*>>() {

    @JvmField
    var pendingCallback: Continuation<Unit>? = null

    @JvmField
    var resumeOffset = -1L

    override fun acquireOffset(task: ResumableTask<*>): Boolean {
        if (resumeOffset >= 0) {
            // an offset is already held
            return false
        }
        resumeOffset = task.nextResumeOffset()
        return true
    }

    override fun takeRanges(task: ResumableTask<*>): Array<Continuation<Unit>?>? {
        // When ENABLED, calling this without a held offset throws AssertionError.
        if (ENABLED && resumeOffset < 0) throw AssertionError()
        val offset = resumeOffset
        resumeOffset = -1
        pendingCallback = null
        return task.releaseOffset(offset)
    }
}
