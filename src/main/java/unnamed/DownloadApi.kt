/*
 * Retrofit endpoints for fetching and probing download URLs. Each call takes a full URL through
 * @Url instead of a path on a base URL. GET variants are @Streaming, so the caller reads and
 * closes the ResponseBody. HEAD variants return only status and headers, through a Call or a
 * suspend Response.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url
import retrofit2.Call

interface DownloadApi {
    @Streaming
    @Headers("Connection: close")
    @GET
    fun streamDownload(@Url url: String): Call<ResponseBody>

    /**
     * range is sent unchanged as the HTTP Range header, for example "bytes=0-1023" for the first
     * 1024 bytes.
     */
    @Headers("Connection: close")
    @GET
    @Streaming
    fun streamRange(
        @Url url: String,
        @Header("Range") range: String
    ): Call<ResponseBody>


    @Headers("Connection: close")
    @GET
    @Streaming
    fun streamRangeWithHeaders(
        @Url url: String,
        @Header("Range") range: String,
        @HeaderMap headers: Map<String, String>
    ): Call<ResponseBody>

    @Headers("Connection: close")
    @HEAD
    fun probeHead(@Url url: String): Call<Void>

    @Headers("Connection: close")
    @HEAD
    fun probeHeadWithHeaders(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Call<Void>

    /**
     * Unlike the Call-based probes, these suspend and send no Connection: close header.
     */
    @HEAD
    suspend fun probeUrl(@Url url: String): Response<Void>

    @HEAD
    suspend fun probeUrlWithHeaders(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Response<Void>
}
