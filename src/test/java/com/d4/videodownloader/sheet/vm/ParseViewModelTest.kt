/*
 * Runs ParseViewModel against a local HTTP server that serves ffmpeg-made media and small pages
 * from a temp folder. parse() starts one parse and pumps the main looper until a result or an
 * error appears. Each test then reads that value.
 */
package com.d4.videodownloader.sheet.vm

import android.os.Looper
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ParseViewModelTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun serve() {
        // A new folder for each test, holding the media and the pages.
        val dir = Files.createTempDirectory("media").toFile()
        // One second of video as an mp4, and again as an HLS playlist of two segments.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10",
            "-pix_fmt", "yuv420p", "-g", "5", "v.mp4", "-g", "5", "-f", "hls", "-hls_time", "0.5", "-hls_list_size", "0", "p.m3u8")
            .directory(dir).inheritIO().start().waitFor()
        File(dir, "page.html").writeText("<html><head><title>Clip</title></head><body><video src=\"v.mp4\"></video></body></html>")
        // A page with no video element.
        File(dir, "none.html").writeText("<html><body>No video here</body></html>")
        // A page with two video elements. The test expects it to count as a failed parse.
        File(dir, "two.html").writeText("<html><body><video src=\"v.mp4\"></video><video src=\"p.m3u8\"></video></body></html>")
        // The Content-Type is chosen by file extension; ts covers the HLS segments.
        val types = mapOf("html" to "text/html", "mp4" to "video/mp4", "m3u8" to "application/vnd.apple.mpegurl", "ts" to "video/mp2t")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val file = File(dir, exchange.requestURI.path)
            exchange.responseHeaders.add("Content-Type", types[file.extension])
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { it.write(file.readBytes()) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Polls every 20 ms, idling the main looper so values posted to the LiveData arrive. It stops
     * at the first result or error, or after 60 seconds. After a timeout it returns the view model
     * anyway, and the assertions fail.
     */
    private fun parse(url: String): ParseViewModel {
        val vm = ParseViewModel()
        vm.parseResult(url, "Link")
        val deadline = System.currentTimeMillis() + 60_000
        while (vm.resultLiveData.value == null && vm.errorLiveData.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return vm
    }

    /**
     * Fails with a null error when the parse ended in an error instead of a result.
     */
    private fun videoUrls(url: String) = parse(url).resultLiveData.value!!.videoList.map { it.url }

    @Test
    fun pageMediaAndHlsLinksGiveTheirFormat() {
        // The page, the mp4 itself and the playlist each give one video, at its own url.
        assertEquals(listOf(base + "v.mp4"), videoUrls(base + "page.html"))
        assertEquals(listOf(base + "v.mp4"), videoUrls(base + "v.mp4"))
        assertEquals(listOf(base + "p.m3u8"), videoUrls(base + "p.m3u8"))
    }

    @Test
    fun badLinksGiveTheirMessage() {
        // An unsupported page's message includes the url it was given.
        assertEquals("Unsupported URL: ${base}none.html", parse(base + "none.html").errorLiveData.value)
        val app = DownloaderApp.instance
        assertEquals(app.getString(R.string.error_format), parse("not a link").errorLiveData.value)
        assertEquals(app.getString(R.string.error_unsupport), parse("https://example.com").errorLiveData.value)
        // Every attempt fails: nothing listens on the port, or a page of two videos is a playlist.
        val closed = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/clip.mp4"
        assertEquals(app.getString(R.string.error_analysis_failed), parse(closed).errorLiveData.value)
        assertEquals(app.getString(R.string.error_analysis_failed), parse(base + "two.html").errorLiveData.value)
    }
}
