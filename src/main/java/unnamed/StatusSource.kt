package unnamed

interface StatusSource : StatusCode {
    val isRunning: Boolean

    /**
     * Running sources report -99; all others report -100 unless overridden.
     */
    override val code: Int
        get() = if (isRunning) -99 else -100
}
