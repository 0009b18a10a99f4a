package unnamed

class HttpClientHolder {

    companion object {

        @Volatile
        var instance: DownloadController? = null

        /**
         * Unlike getOrCreateClient, returns null when nothing has been created yet.
         */
        fun getClient(): DownloadController? {
            return instance
        }

        /**
         * Only the first call's count is used; later calls return the existing instance whatever
         * count they pass.
         */
        fun getOrCreateClient(count: Int): DownloadController {
            if (instance == null) {
                synchronized(HttpClientHolder::class.java) {
                    if (instance == null) {
                        instance = DownloadManager.DownloadManagerBuilder()
                            .setMaxCount(count)
                            .setVerifyOnStart(true)
                            .build()
                    }
                }
            }
            return instance!!
        }
    }

}
