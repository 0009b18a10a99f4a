/*
 * Wraps a ParseComponent and repeats its parseLink call until it returns a non-null result, the
 * retries run out, or a ParseFailedException that is not a ParseOthersException is rethrown; parse
 * just forwards the request's url and title.
 */
package unnamed

import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.exception.ParseFailedException
import com.d4.videodownloader.sheet.exception.ParseOthersException

class RetryingParser(private val component: ParseComponent,
    private val retryCount: Int
) : ParseComponent, ParseService {

    override fun parse(request: ShareInfo): ParseListWrapper? {
        return parseLink(request.url, request.title)
    }

    override fun parseLink(url: String, title: String?): ParseListWrapper? {
        // Always makes at least one attempt, then up to retryCount retries
        var times = 0
        do {
            DownloaderApp.appLogger?.log(
                "${component.javaClass.simpleName}.${Thread.currentThread().stackTrace[2].methodName}: tryTimes: $times"
            )
            try {
                val result = component.parseLink(url, title)
                if (result != null) {
                    return result
                }
            } catch (e: Exception) {
                DownloaderApp.backupLogger?.logError(e)
                // Only a ParseFailedException that is not a ParseOthersException escapes; any
                // other exception is logged, and the loop tries again.
                if (e is ParseFailedException && e !is ParseOthersException) {
                    throw e
                }
            }
            times++
        } while (times <= retryCount)
        return null
    }
}
