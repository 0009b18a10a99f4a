/*
 * Keeps app state in two private SharedPreferences files: "sp_user_data" holds the user as one
 * Gson JSON string, and "settings" holds flags and the saved version code. Every write uses
 * apply(), so it is saved in the background.
 */
package unnamed

import android.content.Context
import com.d4.videodownloader.login.UserData
import com.google.gson.Gson

object AppPreferences {
    fun getUserData(context: Context?): UserData? =
        context?.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
            ?.let {
                // A missing key gives an empty string, which Gson parses to null, so having no
                // stored user gives null, as a null context does.
                val gsonStr = it.getString("user_data", "")
                Gson().fromJson<UserData>(gsonStr, UserDataTypeToken().type)
            }

    fun setSynchronousToAlbum(context: Context, value: Boolean) {
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean("synchronousToAlbum", value).apply()
    }

    fun getSavedVersionCode(context: Context): String? {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("versionCode", null)
    }

    fun setVersionCode(context: Context, version: String?) {
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString("versionCode", version).apply()
    }

    fun setUserData(context: Context, userData: UserData?) {
        // A null user is serialised as the text "null", which getUserData reads back as null.
        val gsonStr = Gson().toJson(userData)
        context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("user_data", gsonStr)
            ?.apply()
    }

    fun setAutoResume(context: Context, value: Boolean) {
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean("automaticallyResume", value).apply()
    }

    /**
     * Defaults to true until setAutoResume stores a value.
     */
    fun isAutoResumeEnabled(context: Context): Boolean =
        context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getBoolean("automaticallyResume", true)
}
