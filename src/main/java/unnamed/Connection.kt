/*
 * Abstract holder of a download URL, its Retrofit call, a retry count and a built flag; subclasses
 * define cancel and onCallCreated.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 下载链接
 */
abstract class Connection(
    val url: String
) {
    var call: Call<ResponseBody>? = null

    var retryTimes = 0

    var builtConnection = false

    abstract fun cancel()

    abstract fun onCallCreated(call: Call<ResponseBody>)

    override fun toString(): String {
        return "Connection(retryTimes=$retryTimes, builtConnection=$builtConnection, url='$url')"
    }
}
