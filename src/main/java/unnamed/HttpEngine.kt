package unnamed

import com.d4.network.gson.ResponseData
import com.d4.network.gson.ResultData

/** The app's HTTP client as its callers see it; HttpEngineImpl is the one implementation. */
interface HttpEngine {
    /**
     * Not suspending, so the caller's thread waits for the response.
     */
    fun <T> requestBlocking(path: String, params: Map<String, Any>, classT: Class<T>): T?

    suspend fun <T> getString(path: String, params: Map<String, Any>, classT: Class<T>): ResultData<T>?

    suspend fun asyncPostString(path: String, params: Map<String, Any>): ResponseData?

    fun setDomain(domain: String, logging: Boolean)

    /**
     * The outcome arrives through callback rather than as a return value.
     */
    fun uploadFile(path: String, filePath: String, params: Map<String, Any>, callback: ResponseCallback)

    suspend fun <T> postString(path: String, params: Map<String, Any>, classT: Class<T>): ResultData<T>?
}
