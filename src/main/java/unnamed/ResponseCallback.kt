package unnamed

import com.d4.network.gson.ResponseData

/** Result of an upload; see ResponseCallbackAdapter for when each method is called. */
interface ResponseCallback {
    fun onSuccess(responseData: ResponseData?)

    /**
     * Called on failure with the code and message; success goes to onSuccess, possibly with null
     * data.
     */
    fun onError(code: Int, message: String?)
}
