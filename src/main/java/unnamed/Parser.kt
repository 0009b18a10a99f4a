package unnamed

import com.chaquo.python.Python
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.bean.ParseResult
import com.d4.videodownloader.sheet.exception.ParseInvalidException
import com.d4.videodownloader.sheet.exception.ParseOthersException
import com.d4.videodownloader.sheet.exception.ParseUnavailableException
import com.d4.videodownloader.sheet.exception.ParseUnsupportedException
import com.google.gson.Gson
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses a link with the app's Python module (src/main/python/parser.py: yt-dlp's extract_info
 * without downloading): retried by RetryingParser, the request passes CookieExporter, then the
 * module's envelope becomes a ParseListWrapper whose lists the site's format filters fill.
 */
class Parser : ParseComponent, RequestHandler {
    /**
     * CookieExporter runs first, and only a null from it lets the request reach this class's
     * handleRequest.
     */
    private val handlers = listOf(CookieExporter(), this)
    private val retrying = RetryingParser(this, 2)

    /** Ends in a ParseOthersException when every attempt has failed. */
    suspend fun parse(url: String, websiteName: CharSequence): ParseListWrapper =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher because the Python call and the filters block.
            retrying.parse(ShareInfo(url, websiteName.toString())) ?: throw ParseOthersException("every attempt failed: $url")
        }

    override fun parseLink(url: String, title: String?): ParseListWrapper? {
        val request = SiteRequest(url, title ?: "")
        return handlers.firstNotNullOfOrNull { it.handleRequest(request) }
    }

    override fun handleRequest(request: SiteRequest): ParseListWrapper? {
        // The Python call is synchronous and returns its JSON envelope as a string.
        val json = Python.getInstance().getModule("parser").callAttr("parse", request.url, request.cookiePath).toString()
        val result = Gson().fromJson(json, ParseResult::class.java)
        val error = result.error ?: result.message
        // Known error types throw before data is read; any other type falls through.
        when (result.type) {
            "invalid" -> throw ParseInvalidException(error)
            "unavailable" -> throw ParseUnavailableException(error)
            "unsupported" -> throw ParseUnsupportedException(error)
        }
        // With no data and no known error type, this ends in ParseOthersException with the
        // module's message.
        val wrapper = ParseListWrapper(result.data ?: throw ParseOthersException(error))
        // Filter results are ignored; each filter runs on the same wrapper in list order.
        filters(request.websiteName).forEach { it.filter(wrapper, request.websiteName) }
        return wrapper
    }

    /** Saves [url] to [path], e.g. an HLS playlist to split into its segments. */
    fun download(url: String, path: String, headers: Map<String, String>?) {
        // Headers are set before connecting; for HTTP URLs getInputStream throws an IOException on
        // an error status.
        val connection = URL(url).openConnection()
        headers?.forEach(connection::setRequestProperty)
        // Any existing file at path is overwritten.
        connection.getInputStream().use { input -> File(path).outputStream().use { input.copyTo(it) } }
    }

    /**
     * The filters a site's formats go through, in order: the first fills the lists, the selectors
     * thin them. Audio sites keep their formats as audio; where yt-dlp gives segmented DASH (at the
     * .mpd), HLS variants beside mp4 files, or muxed files only, those filters take the video.
     */
    private fun filters(websiteName: CharSequence): List<FormatFilter> = when (websiteName.toString()) {
        "Soundcloud", "MixCloud" -> listOf(NonMpdResourceAggregator(), ResourceSelector())
        "Vimeo", "BBC" -> listOf(NonMpdResourceCollector(), VideoResourceSelector())
        "Twitter" -> listOf(NonHlsResourceCollector(), VideoResourceSelector())
        "Pornhub", "Xvideos", "Spankbang", "Xhamster" -> listOf(ResourceFilter(), VideoResourceSelector())
        else -> listOf(ResourceSorter(), VideoResourceSelector(), ResourceSelector())
    }

    companion object {
        val instance = Parser()
    }
}
