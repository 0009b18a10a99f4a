/*
 * Runs a URL parse in the ViewModel's coroutine scope and publishes either the parsed list or a
 * user-facing error string through two LiveData fields. Each run validates the URL, logs its
 * scheme-and-host root to analytics, times the parse and logs the outcome. Failures are logged and
 * mapped by exception type to a message. parseIfIdle lets only its first call through, using the
 * started flag; parseResult itself can be called any number of times.
 */
package com.d4.videodownloader.sheet.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.exception.ParseFailedException
import com.d4.videodownloader.sheet.exception.ParseOthersException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.Parser
import unnamed.UrlValidator

class ParseViewModel : ViewModel() {
    private val parser by lazy { Parser.instance }
    /**
     * Set once by parseIfIdle and never cleared here.
     */
    private var started = false
    val resultLiveData = MutableLiveData<ParseListWrapper>()
    val errorLiveData = MutableLiveData<String>()

    fun parseResult(url: String, websiteName: CharSequence) {
        // viewModelScope runs on the main dispatcher, so setValue is allowed below, and the job is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                if (!UrlValidator.isValid(url)) {
                    errorLiveData.setValue(DownloaderApp.instance.getString(R.string.error_format))
                    return@launch
                }
                val secondSlash = url.indexOf('/', 8)
                if (secondSlash <= 0) {
                    errorLiveData.setValue(DownloaderApp.instance.getString(R.string.error_unsupport))
                    return@launch
                }
                val root = url.substring(0, secondSlash)
                Analytics.logEventWithCategory(DownloaderApp.instance, "URL",root)
                val begin = System.currentTimeMillis()
                val result = parser.parse(url, websiteName)
                // Integer division truncates, so 2500 ms is logged as Successed_2s.
                val time = (System.currentTimeMillis() - begin) / 1000
                Analytics.logEventWithCategory(DownloaderApp.instance, "AnalysisSuccessRate", "Successed_${time}s")
                resultLiveData.value = result
            } catch (e: CancellationException) {
                DownloaderApp.backupLogger?.log("cancel $url")
            } catch (e: Exception) {
                DownloaderApp.appLogger?.log(url)
                DownloaderApp.appLogger?.logError(e)
                Analytics.logEventWithCategory(DownloaderApp.instance, "AnalysisSuccessRate", "Fail_$url")
                // Must be checked before ParseFailedException, its parent, or its raw message
                // would be shown instead of the generic text.
                if (e is ParseOthersException) {
                    errorLiveData.value = DownloaderApp.instance.getString(R.string.error_analysis_failed)
                } else if (e is ParseFailedException) {
                    errorLiveData.value = e.message
                } else if (e is SocketException || e is InterruptedIOException || e is SSLException || e is UnknownHostException) {
                    errorLiveData.value =  DownloaderApp.instance.getString(R.string.error_network)
                } else {
                    errorLiveData.value = DownloaderApp.instance.getString(R.string.error_analysis_failed)
                }

            }
        }
    }

    fun parseIfIdle(url: String, websiteName: CharSequence) {
        if (started) {
            return
        }
        started = true
        parseResult(url, websiteName)
    }

}
