// Stand-in for Firebase Analytics (not served by any registry): it records the events the app
// logs, in order, instead of sending them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events: MutableList<Pair<String, Bundle>> = java.util.Collections.synchronizedList(ArrayList())

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to (params ?: Bundle()))
    }

    companion object {
        private val analytics = FirebaseAnalytics()

        /**
         * Ignores context, unlike real Firebase, which initializes with it.
         */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = analytics
    }
}
