/*
 * Signs in to the server with a Google sign-in result on an IO coroutine, using two requests. The
 * token call yields an access token, which is placed in the shared request headers before the
 * account info call. The outcome is posted to userLiveData: a UserData on success, or null when
 * either call returns no object.
 */
package com.d4.videodownloader.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.d4.network.gson.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.HeadersProvider
import unnamed.HttpEngineImpl
import unnamed.Logger
import unnamed.SignInResult

class LoginVM : ViewModel() {
    val userLiveData = MutableLiveData<UserData>()

    // Exchanges the Google token for an access token, then loads the account info
    fun login(context: Context, account: SignInResult) {
        // Only the application context is kept while the calls run, not the screen.
        val appContext = context.applicationContext
        // Runs on IO, so results go out through postValue, since setValue requires the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            Logger.log("login account server")
            val authEngine = HttpEngineImpl.getInstanceSync()
            authEngine.setDomain("https://auth-server.example/", false)
            val tokenParams = mutableMapOf<String, Any>()
            // Missing account fields are sent as empty strings rather than stopping the call.
            tokenParams["id"] = account.id ?: ""
            tokenParams["pid"] = "YOUR_PRODUCT_ID"
            tokenParams["email"] = account.email ?: ""
            tokenParams["token"] = account.token ?: ""
            tokenParams["check_email"] = false

            val accessResult: ResultData<Access>? =
                authEngine.postString("api/v1/auth/google/resolve-token", tokenParams, Access::class.java)
            if (accessResult?.getObj() == null) {
                userLiveData.postValue(null)
                Logger.log("login google : " + accessResult?.getCode() + "==" + accessResult?.getMessage())
                return@launch
            }
            // The token is stored in the shared header map rather than passed to the next call
            // directly.
            HeadersProvider.getOrCreate().headers["Authorization"] = "Bearer " + accessResult.getObj()?.getAccessToken()

            val accountEngine = HttpEngineImpl.getInstanceSync()
            val infoParams = mutableMapOf<String, Any>()
            val userResult: ResultData<UserData>? =
                accountEngine.getString("api/v1/account/info", infoParams, UserData::class.java)
            userResult?.getObj()?.let {
                // The server's values are overwritten with the Google display name and photo
                // before the data is posted and saved.
                it.nickname = account.displayName
                it.setHeadPic(account.photoUrl)
                userLiveData.postValue(it)
                AppPreferences.setUserData(appContext, it)
            }
            if (userResult?.getObj() == null) {
                userLiveData.postValue(null)
                Logger.log("login: " + userResult?.getCode() + "==" + userResult?.getMessage())
            }
        }
    }
}
