package unnamed

import com.d4.network.gson.ResponseData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallbackAdapter(private val callback: ResponseCallback) : Callback<ResponseData> {

    override fun onFailure(call: Call<ResponseData>, t: Throwable) {
        // Transport failures carry no HTTP status, so -1 stands in as the code.
        callback.onError(-1, t.message)
    }

    override fun onResponse(call: Call<ResponseData>, response: Response<ResponseData>) {
        // Non-2xx replies also land here, with a null body; they are reported as errors.
        if (response.isSuccessful) {
            callback.onSuccess(response.body())
        } else {
            callback.onError(response.code(), response.message())
        }
    }
}
