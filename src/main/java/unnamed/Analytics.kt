/*
 * Sends Firebase Analytics events that carry install-attribution parameters. initialize sets the
 * debug flag and refills the shared params map from a Referrer and the device country, then logs
 * app_open. Each later logEvent call merges the caller's bundle with those parameters on a
 * background coroutine. Until initialize runs, params is empty.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Analytics {
    private var debug = false
    // Refilled by initialize while logEvent's coroutines may be reading it.
    private val params = ConcurrentHashMap<String, String>()

    fun initialize(context: Context, referrer: Referrer?, isDebug: Boolean) {
        debug = isDebug
        params.clear()
        // A null referrer, a null source or an empty source all give google-play; medium falls
        // back to organic the same way.
        params["source"] = referrer?.source?.let { it.ifEmpty { "google-play" } } ?: "google-play"
        params["medium"] = referrer?.medium?.let { it.ifEmpty { "organic" } } ?: "organic"
        params["term"] = referrer?.term ?: ""
        params["content"] = referrer?.content ?: ""
        params["campaign"] = referrer?.campaign ?: ""
        params["location"] = Locale.getDefault().country
        logEvent(context, "app_open", Bundle())
    }

    fun logEventWithCategory(context: Context?, event: String, category: String) {
        val b = Bundle()
        b.putString("item_category", category)
        logEvent(context, event, b)
    }


    fun logEvent(context: Context?, event: String, values: Bundle) {
        // Each call starts its own coroutine and returns at once, so events may reach Firebase in
        // a different order from the calls.
        CoroutineScope(Dispatchers.Default).launch {
            // Nothing is sent for an empty event name or a null context, or while debug is true.
            if (event.isNotEmpty() && context != null && !debug) {
                val bundle = Bundle().apply {
                    putAll(values)
                    // Shared parameters are put after values, so a key present in both, such as
                    // source, ends up with the shared value.
                    this@Analytics.params.forEach {
                        putString(it.key, it.value)
                    }
                }
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
            }
        }
    }
}
