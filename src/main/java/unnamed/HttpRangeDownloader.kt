/*
 * Builds Retrofit calls that fetch a URL from a byte offset through the Range header, switching an
 * http: prefix to https:, and reads responses for range support and Content-Length. probe and
 * requestHead execute their calls synchronously on the calling thread. On a 403 both store the
 * code and message on the task before throwing SocketException, so the failure shows on the task
 * and in the exception. Other status codes do not throw.
 */
package unnamed

import java.io.IOException
import java.net.SocketException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class HttpRangeDownloader(
    private val downloadApi: DownloadApi
) : RangeRequester {

    override fun createCall(
        url: String,
        start: Long,
        headers: Map<String, String>?
    ): Call<ResponseBody> {
        // Only the scheme prefix is swapped.
        val httpsUrl = if (url.startsWith("http:")) {
            url.replaceFirst("http:", "https:")
        } else {
            url
        }

        return if (headers != null) {
            // Open-ended range: start 1024 sends "bytes=1024-", which asks for that byte through
            // the end.
            downloadApi.streamRangeWithHeaders(httpsUrl, "bytes=$start-", headers)
        } else {
            downloadApi.streamRange(httpsUrl, "bytes=$start-")
        }
    }

    override fun <T> isRangeSupported(response: Response<T>): Boolean {
        // A 206 proves a range was served; otherwise any Accept-Ranges value except "none", such
        // as "bytes", counts as support.
        if (response.code() == 206) return true

        val acceptRanges = response.headers()["Accept-Ranges"]
        return acceptRanges != null && acceptRanges != "none"
    }

    override fun createRangedCall(
        url: String,
        start: Long,
        end: Long,
        headers: Map<String, String>?
    ): Call<ResponseBody> {
        val httpsUrl = if (url.startsWith("http:")) {
            url.replaceFirst("http:", "https:")
        } else {
            url
        }

        return if (headers != null) {
            // Both ends are inclusive, so start 0 and end 1023 request exactly 1024 bytes.
            downloadApi.streamRangeWithHeaders(httpsUrl, "bytes=$start-$end", headers)
        } else {
            downloadApi.streamRange(httpsUrl, "bytes=$start-$end")
        }
    }

    @Throws(IOException::class)
    override fun getContentLength(url: String, task: DownloadTask): Long {
        val response = requestHead(url, task)
        // A missing header yields 0 rather than an error.
        return response.headers()["Content-Length"]?.toLong() ?: 0
    }

    @Throws(IOException::class, SocketException::class)
    override fun probe(
        task: BaseDownloadTask,
        url: String,
        subTask: SubTaskWithId
    ) {
        // Offset 0 sends "bytes=0-", so a server that supports ranges can answer 206 here.
        val response = createCall(url, 0, task.headers).execute()
        // Only the headers are read.
        (response.body() ?: response.errorBody())?.close()
        // Range support is stored before the 403 check, so subTask holds it even when probe
        // throws.
        subTask.rangeSupported = isRangeSupported(response)
        if (response.code() == 403) {
            task.errorCode = 403
            task.errorMessage = response.message()
            throw SocketException("response body is null, code:${response.code()}, msg:${response.message()}, raw:${response.raw()}")
        }
        response.headers()["Content-Length"]?.let {
            subTask.contentLength = it.toLong()
        } ?: run {
            subTask.contentLength = 0
        }
    }

    @Throws(IOException::class, SocketException::class)
    fun requestHead(url: String, task: BaseDownloadTask): Response<Void> {
        var httpsUrl = url

        if (httpsUrl.startsWith("http:")) {
            httpsUrl = httpsUrl.replaceFirst("http:", "https:")
        }

        val headers = task.headers
        val response = if (headers != null) {
            downloadApi.probeHeadWithHeaders(httpsUrl, headers).execute()
        } else {
            downloadApi.probeHead(httpsUrl).execute()
        }

        if (response.code() == 403) {
            task.errorCode = 403
            task.errorMessage = response.message()
            throw SocketException("response body is null, code:${response.code()}, msg:${response.message()}, raw:${response.raw()}")
        }

        return response
    }
}
