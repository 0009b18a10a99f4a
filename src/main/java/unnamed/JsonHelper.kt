/*
 * Serializes any object to JSON, with a new default Gson on each call.
 */
package unnamed

import com.google.gson.Gson

object JsonHelper {
    fun toJson(value: Any): String = Gson().toJson(value)
}
