package com.d4.videodownloader.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.d4.network.gson.ResultData
import kotlinx.coroutines.launch
import unnamed.AppDispatchers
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
        // Network calls run off the main thread, so results are sent with postValue rather than
        // set.
        viewModelScope.launch(AppDispatchers.background()) {
            Logger.log("login account server")
            val d1 = HttpEngineImpl.getInstanceSync()
            // This sets the base URL on the shared client instance, so the later account request
            // also goes to this host.
            d1.setDomain("https://auth-server.example/", false)
            val map = mutableMapOf<String, Any>()
            map["id"] = account.id ?: ""
            map["pid"] = "YOUR_PRODUCT_ID"
            map["email"] = account.email ?: ""
            map["token"] = account.token ?: ""
            map["check_email"] = false

            val obj: ResultData<Access>? =
                d1.postString("api/v1/auth/google/resolve-token", map, Access::class.java)
            // A null response or a null payload both count as failure; a null is posted so the UI
            // shows the error.
            if (obj?.getObj() == null) {
                userLiveData.postValue(null)
                Logger.log("login google : " + obj?.getCode() + "==" + obj?.getMessage())
                return@launch
            }
            // The bearer header is added to the shared headers provider, so later requests carry
            // it too.
            HeadersProvider.getOrCreate().headers["Authorization"] = "Bearer " + obj.getObj()?.getAccessToken()

            val d = HttpEngineImpl.getInstanceSync()
            val map2 = mutableMapOf<String, Any>()
            val v: ResultData<UserData>? =
                d.getString("api/v1/account/info", map2, UserData::class.java)
            // Name and photo come from the Google account and replace the server's values before
            // caching.
            v?.getObj()?.let {
                it.nickname = account.displayName
                it.setHeadPic(account.photoUrl)
                userLiveData.postValue(it)
                AppPreferences.setUserData(appContext, it)
            }
            if (v?.getObj() == null) {
                userLiveData.postValue(null)
                Logger.log("login: " + v?.getCode() + "==" + v?.getMessage())
            }
        }
    }
}
