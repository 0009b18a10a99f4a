/*
 * Lazily builds one shared DownloadController through DownloadManager's builder, using
 * double-checked locking on the holder class; getController only reads the field.
 */
package unnamed

class DownloadControllerHolder {

    companion object {

        @Volatile
        var instance: DownloadController? = null

        /**
         * Unlike getOrCreateController, returns null when nothing has been created yet.
         */
        fun getController(): DownloadController? {
            return instance
        }

        fun getOrCreateController(count: Int): DownloadController {
            if (instance == null) {
                synchronized(DownloadControllerHolder::class.java) {
                    // The second check under the lock stops two threads that both saw null from
                    // each building a controller; count only matters on that first build.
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
