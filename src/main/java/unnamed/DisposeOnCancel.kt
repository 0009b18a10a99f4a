package unnamed

 class DisposeOnCancel(
    @JvmField val disposeHandle: kk
) : x8() {
    /**
     * The handle is disposed whatever the cause, including null.
     */
    override fun a(cause: Throwable?) {
        disposeHandle.dispose()
    }

    override fun invoke(cause: Throwable?) {
        a(cause)
    }

    override fun toString(): String = "DisposeOnCancel[$disposeHandle]"
}
