/*
 * Sends HTTP requests through Retrofit and OkHttp and turns the JSON replies into ResponseData or
 * into a caller's class. No request can go out until setDomain has run, because setDomain builds
 * the client and stores the Retrofit api; before that, calls return null or do nothing. Every
 * request merges the shared ParamsProvider values with the caller's params, and the caller's value
 * wins on a duplicate key. Headers from HeadersProvider are added by an interceptor on every
 * request. Typed replies are serialized back to JSON with Gson and parsed again into the requested
 * class.
 */
package unnamed

import com.d4.network.gson.ResponseData
import com.d4.network.gson.ResultData
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HttpEngineImpl : HttpEngine {

    /**
     * Stays null until initRetrofit runs, and each setDomain call replaces it with an api built on
     * a new client.
     */
    private var api: HttpApi? = null

    private fun logMessage(message: String) {
        // Log output is discarded
    }

    companion object {
        private var instance: HttpEngineImpl? = null

        /**
         * Not locked itself, so it relies on being called only from the synchronized
         * getInstanceSync.
         */
        private fun getOrCreate(): HttpEngineImpl? {
            if (instance == null) {
                instance = HttpEngineImpl()
            }
            return instance
        }

        @Synchronized
        fun getInstanceSync(): HttpEngineImpl {
            return getOrCreate()!!
        }

        /**
         * Rebuilds the request with the same URL, method and body. addHeader appends rather than
         * replaces, so a header the request already carries is sent twice.
         */
        private fun applyHeaders(headers: Map<String, Any>, chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            builder.url(request.url.newBuilder().build())
                    .method(request.method, request.body)
            for ((key, value) in headers) {
                builder.addHeader(key, value.toString())
            }
            return chain.proceed(builder.build())
        }
    }

    /**
     * Runs the call on the calling thread. Values become query strings via toString, so provider
     * {a=1} plus params {a=2} sends a=2. Any exception, including a body that cannot be parsed
     * into classT, gives null.
     */
    override fun <T> requestBlocking(path: String, params: Map<String, Any>, classT: Class<T>): T? {
        val mergedParams = LinkedHashMap<String, String>()

        for ((key, value) in ParamsProvider.getOrCreate().params) {
            mergedParams[key] = value.toString()
        }

        for ((key, value) in params) {
            mergedParams[key] = value.toString()
        }

        var result: T? = null
        try {
            val call = api?.getCall(path, mergedParams)
            val response = call?.execute()
            if (response != null) {
                val gson = Gson()
                result = response.body()?.let {
                    gson.fromJson(gson.toJson(it), classT)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override suspend fun <T> getString(path: String, params: Map<String, Any>, classT: Class<T>): ResultData<T>? {
        val mergedParams = LinkedHashMap<String, String>()

        for ((key, value) in ParamsProvider.getOrCreate().params) {
            mergedParams[key] = value.toString()
        }

        for ((key, value) in params) {
            mergedParams[key] = value.toString()
        }

        return try {
            // Returns null here, inside the try, when setDomain has not yet built the api.
            val apiInstance = api ?: return null
            val sync = apiInstance.getSuspend(path, mergedParams)
            if (sync != null) {
                val gson = Gson()
                // A non-2xx reply has no body, so its error body is parsed as ResponseData
                // instead. Gson returns null for a null string, which leaves body null.
                val body = if (sync.body() == null) {
                    val errorBody = sync.errorBody()
                    gson.fromJson(errorBody?.string(), ResponseData::class.java)
                } else {
                    sync.body()
                }

                // data is filled only when the reply reports success. A failed reply still passes
                // its code and message on, with data null.
                val data = if (body != null && body.isSuccess()) {
                    gson.fromJson(gson.toJson(body.getData()), classT)
                } else {
                    null
                }

                // The cast is unchecked, so a null data passes through as a null T.
                ResultData(
                    body?.getCode(),
                    body?.getMessage(),
                    data as T
                )
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike postString, it returns the raw ResponseData without converting its data into a caller
     * class.
     */
    override suspend fun asyncPostString(path: String, params: Map<String, Any>): ResponseData? {
        return try {
            val apiInstance = api ?: return null
            val body = buildJsonBody(params)
            val response = apiInstance.postAsyncSuspend(path, body)
            if (response != null) {
                if (response.body() == null) {
                    Gson().fromJson(response.errorBody()?.string(), ResponseData::class.java)
                } else {
                    response.body()
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun setDomain(domain: String, logging: Boolean) {
        // The domain goes through ServerOverride.apply before it becomes the base URL. With async
        // set to false, no callback executor is set, and logging, when enabled, records full
        // bodies.
        initRetrofit(ServerOverride.apply(domain), logging, false)
    }

    override fun uploadFile(path: String, filePath: String, params: Map<String, Any>, callback: ResponseCallback) {
        val file = File(filePath)
        // OkHttp reads the file when the request body is written, not at this point.
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)

        // A copy of the provider's params, so the upload's own fields are not sent with later
        // requests.
        val allParams = LinkedHashMap(ParamsProvider.getOrCreate().params)
        allParams.putAll(params)

        val builder = MultipartBody.Builder()
        for ((key, value) in allParams) {
            builder.addFormDataPart(key, value.toString())
        }
        // The file part comes after all text fields and uses the file's own name as its filename.
        builder.addFormDataPart("file", file.name, requestBody)

        // When api is still null, nothing is enqueued and the callback is never called.
        val uploadCall = api?.uploadCall(path, builder.build().parts)
        uploadCall?.enqueue(ResponseCallbackAdapter(callback))
    }

    override suspend fun <T> postString(path: String, params: Map<String, Any>, classT: Class<T>): ResultData<T>? {
        return try {
            val apiInstance = api ?: return null
            val body = buildJsonBody(params)
            val sync = apiInstance.postSuspend(path, body)
            if (sync != null) {
                val gson = Gson()
                val responseData = if (sync.body() == null) {
                    val errorBody = sync.errorBody()
                    gson.fromJson(errorBody?.string(), ResponseData::class.java)
                } else {
                    sync.body()
                }

                val data = if (responseData != null && responseData.isSuccess()) {
                    gson.fromJson(gson.toJson(responseData.getData()), classT)
                } else {
                    null
                }

                ResultData(
                    responseData?.getCode(),
                    responseData?.getMessage(),
                    data as T
                )
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * JSONObject.put overwrites earlier keys, so the caller's params replace provider values.
     * Values are stored as objects here, not converted to strings as in the GET paths.
     */
    private fun buildJsonBody(params: Map<String, Any>): RequestBody {
        val jsonObject = JSONObject()
        for ((key, value) in ParamsProvider.getOrCreate().params) {
            jsonObject.put(key, value)
        }
        for ((key, value) in params) {
            jsonObject.put(key, value)
        }
        return jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    private fun buildClient(debug: Boolean, async: Boolean): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                logMessage(message)
            }
        })
        // Async clients log only headers; others log bodies. Because logMessage discards every
        // line, nothing is written either way.
        loggingInterceptor.level = if (async) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.BODY

        // The headers are read once, when the client is built.
        val headers = HeadersProvider.getOrCreate().headers
        val headerInterceptor = Interceptor { chain -> applyHeaders(headers, chain) }

        // The header interceptor is added before the logging one, so logged requests already carry
        // the added headers.
        val builder = OkHttpClient.Builder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)

        if (debug) {
            builder.addInterceptor(loggingInterceptor)
        }

        return builder.build()
    }

    private fun initRetrofit(baseUrl: String, debug: Boolean, async: Boolean) {
        val configurator = GsonConfigurator()
        val gson = configurator.configure().createGson()

        val retrofitBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(buildClient(debug, async))

        if (async) {
            // Each async init creates a new single-thread executor for callbacks. setDomain always
            // passes false, so it never takes this branch.
            retrofitBuilder.callbackExecutor(Executors.newSingleThreadExecutor())
        }

        api = retrofitBuilder.build().create(HttpApi::class.java)
    }
}
