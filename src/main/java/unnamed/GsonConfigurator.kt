package unnamed

import com.google.gson.Gson

/** Makes the Gson that Retrofit's converter uses in HttpEngineImpl. */
class GsonConfigurator {
    /**
     * Returns the same instance for chaining; no setting is changed.
     */
    fun configure(): GsonConfigurator = this

    fun createGson(): Gson = Gson()
}
