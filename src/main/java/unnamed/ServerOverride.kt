package unnamed

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The Java system property `d4.server` (e.g. `http://127.0.0.1:8765/`) points the app's servers at
 * one local server: apply() swaps the scheme, host and port of a URL for the property's. Without
 * the property URLs are returned as given.
 */
object ServerOverride {
    fun apply(url: String): String {
        // A property that does not parse as a URL is treated like a missing one.
        val server = System.getProperty("d4.server")?.toHttpUrlOrNull() ?: return url
        // toHttpUrl throws IllegalArgumentException when url is not an http or https URL.
        return url.toHttpUrl().newBuilder()
            .scheme(server.scheme)
            .host(server.host)
            .port(server.port)
            .build()
            .toString()
    }
}
