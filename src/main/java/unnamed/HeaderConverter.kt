package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object HeaderConverter {
    /**
     * Headers as JsonHelper.toJson saved them. Migration 1→2 left the old page url in the column
     * instead: that, like null, gives no headers.
     */
    fun fromJson(json: String?): HashMap<String, String> {
        if (json == null || !json.startsWith("{")) return HashMap()
        // JSON that starts with "{" but is malformed still makes Gson throw JsonSyntaxException.
        return Gson().fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type)
    }
}
