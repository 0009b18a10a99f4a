package unnamed

import android.os.Environment
import android.os.StatFs

object StorageUtils {
    /**
     * Queries the partition on every call, so no value is ever cached.
     */
    object StatsHolder {
        /**
         * Bytes available to apps on the data partition.
         */
        fun getAvailableBytes(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
    }
}
