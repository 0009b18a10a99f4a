package unnamed

import okhttp3.ResponseBody
import retrofit2.Call

class ConnectionFactory : RequestResolver {
    /**
     * The connection's cancel cancels its call; that is how DownloadTask.pause stops a download.
     */
    override fun resolve(request: String): Connection = object : Connection(request) {
        override fun cancel() {
            // call is null until onCallCreated, so a cancel before that does nothing.
            call?.cancel()
        }

        override fun onCallCreated(call: Call<ResponseBody>) {
            this.call = call
            // From here on, cancel can reach this call.
            builtConnection = true
        }
    }
}
