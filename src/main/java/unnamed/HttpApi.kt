/*
 * Declares GET calls with query maps, POST calls with a prebuilt body, and a multipart upload. The
 * Call-returning methods are run by whoever holds the Call, while the suspend ones hand back the
 * whole Response, so the status code can be read.
 */
package unnamed

import com.d4.network.gson.ResponseData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** Retrofit service behind HttpEngineImpl; every path is relative to the base URL set there. */
interface HttpApi {
    /**
     * Returns Call<Any>, so the converted body comes back without a specific type.
     */
    @GET
    fun getCall(@Url path: String, @QueryMap params: Map<String, String>): Call<Any>

    @GET
    suspend fun getSuspend(@Url path: String, @QueryMap params: Map<String, String>): Response<ResponseData>

    @POST
    suspend fun postAsyncSuspend(@Url path: String, @Body body: RequestBody): Response<ResponseData>

    /**
     * The caller builds every part, file and form fields alike, before calling.
     */
    @Multipart
    @POST
    fun uploadCall(@Url path: String, @Part parts: List<MultipartBody.Part>): Call<ResponseData>

    @POST
    suspend fun postSuspend(@Url path: String, @Body body: RequestBody): Response<ResponseData>
}
