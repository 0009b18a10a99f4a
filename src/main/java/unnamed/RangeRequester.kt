/*
 * Builds Retrofit calls for a URL, either open-ended from a start offset or bounded by an end
 * offset. Also tells whether a response honoured the range, and looks up lengths for tasks and sub
 * tasks.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

interface RangeRequester {
    fun createCall(url: String, start: Long, headers: Map<String, String>?): Call<ResponseBody>

    fun <T> isRangeSupported(response: Response<T>): Boolean

    fun createRangedCall(url: String, start: Long, end: Long, headers: Map<String, String>?): Call<ResponseBody>

    fun getContentLength(url: String, task: DownloadTask): Long

    fun probe(task: BaseDownloadTask, url: String, subTask: SubTaskWithId)
}
