/*
 * Drives MainActivity's home screen through Robolectric. It covers the launcher path into the site
 * grid, site tiles that open a WebViewFragment whose button starts a parse, a pasted link analysed
 * against the stub server into the result sheet and a queued download, the captcha shown with
 * parseTimes at 25, and a copied link offered once through the clipboard sheet. Helpers host
 * DownloadService, build the activity, lay out lists so their rows exist and idle the main looper
 * after each tap. parseTimes is a static counter that each test sets for itself.
 */
package com.d4.videodownloader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.d4.videodownloader.sheet.ClipboardBottomSheetDialog
import com.d4.videodownloader.sheet.ParseBottomSheetDialogFragment
import com.d4.videodownloader.sheet.ParsingBottomSheetDialogFragment
import com.d4.videodownloader.view.VerificationDialog
import com.d4.videodownloader.webview.WebViewFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import unnamed.Captcha
import unnamed.StubServer
import unnamed.idleUntil
import unnamed.resetSingletons
import android.os.Environment
import androidx.lifecycle.ViewModelProvider
import com.d4.videodownloader.service.TaskViewModel
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    @get:Rule
    val data = TemporaryFolder()

    /**
     * Runs the main-looper tasks due now, without advancing the clock.
     */
    private fun idleMain() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /**
     * Hosts DownloadService first, so that the activity's bind reaches a service, then builds the
     * activity.
     */
    private fun main() = Start.hostService().let { build() }

    private fun build() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private inline fun <reified T> MainActivity.shown(): List<T> =
        supportFragmentManager.fragments.filterIsInstance<T>()

    private fun MainActivity.tapTile(position: Int) {
        val list = findViewById<RecyclerView>(R.id.website_list)
        // Without measure and layout the list has no view holders to click.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleMain()
    }

    private fun MainActivity.analyse(text: String) {
        findViewById<EditText>(R.id.edit_text).setText(text)
        findViewById<TextView>(R.id.analysis).performClick()
        idleMain()
    }

    @Test
    fun launcherPlaysTheSplashIntoTheHomeGrid() {
        val main = Start.launch() as MainActivity
        assertEquals(16, main.findViewById<RecyclerView>(R.id.website_list).adapter!!.itemCount)
    }

    @Test
    fun tilesOpenTheirSiteWhoseButtonAnalysesThePage() {
        val main = main()
        // Tile 10's target app is missing, which the app_not_found toast reports.
        main.tapTile(10)
        assertEquals(main.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast())
        main.tapTile(0)
        val web = main.shown<WebViewFragment>().single()
        assertEquals("https://www.youtube.com/", shadowOf(web.webView).lastLoadedUrl)
        // The page's fab hands the loaded URL to the parsing sheet as its "string" argument.
        web.binding.fab.performClick()
        idleMain()
        val sheet = main.shown<ParsingBottomSheetDialogFragment>().single()
        assertEquals("https://www.youtube.com/", sheet.arguments!!.getCharSequence("string").toString())
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(main.shown<WebViewFragment>().isEmpty())
    }

    @Test
    fun pastedLinkIsAnalysedIntoTheResultSheet() {
        File(data.root, "files").mkdirs()
        // This needs ffmpeg on the PATH, and unlike DownloadTabsTest the exit code is not checked
        // here.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10",
            "-pix_fmt", "yuv420p", "files/v.mp4").directory(data.root).inheritIO().start().waitFor()
        StubServer(data.root).use { server ->
            MainActivity.parseTimes = 0
            val main = main()
            // With the text field empty, the Analysis button is disabled.
            assertFalse(main.findViewById<TextView>(R.id.analysis).isEnabled)
            // The URL sits among other words, as in a pasted message.
            main.analyse("watch ${server.url}files/v.mp4 now")
            // The counter rises on the tap itself, before any result arrives.
            assertEquals(1, MainActivity.parseTimes)
            // This allows up to a minute for the parse of the served clip to finish.
            idleUntil("the result sheet", 60_000) { main.shown<ParseBottomSheetDialogFragment>().isNotEmpty() }
            val result = main.shown<ParseBottomSheetDialogFragment>().single()
            val videos = result.sheetBinding.videoList
            assertEquals(1, videos.adapter!!.itemCount)
            // The result sheet's Download enqueues the checked format when there is room for it.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
            videos.measure(1080, 1920)
            videos.layout(0, 0, 1080, 1920)
            videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            result.sheetBinding.btnDownload.performClick()
            val tasks = ViewModelProvider(main).get(TaskViewModel::class.java).tasks
            idleUntil("the download", 30_000) { tasks.isNotEmpty() }
            assertEquals(1, tasks.size)
            resetSingletons()
        }
    }

    @Test
    fun captchaGatesTheParseAfterTwentyFive() {
        // At 25, the next analysis asks for the captcha first.
        MainActivity.parseTimes = 25
        val main = main()
        main.analyse("https://www.youtube.com/watch?v=x")
        val dialog = main.shown<VerificationDialog>().single()
        val submit = dialog.requireDialog().findViewById<TextView>(R.id.btn_captcha)
        val code = dialog.requireDialog().findViewById<EditText>(R.id.et_captcha)
        // An empty code is rejected with verify_incorrect.
        submit.performClick()
        assertEquals(main.getString(R.string.verify_incorrect), ShadowToast.getTextOfLatestToast())
        // The dialog's private captcha field is read by reflection to learn the expected code.
        val captcha = ReflectionHelpers.getField<Captcha>(dialog, "captcha")
        val first = captcha.code
        // Tapping the image draws a new code.
        dialog.requireDialog().findViewById<android.view.View>(R.id.iv_captcha).performClick()
        assertNotEquals(first, captcha.code)
        // The code is typed in upper case and is still accepted.
        code.setText(captcha.code!!.uppercase())
        submit.performClick()
        idleMain()
        assertTrue(main.shown<VerificationDialog>().isEmpty())
        // A passed captcha resets the counter, and this parse then counts as 1.
        assertEquals(1, MainActivity.parseTimes)
        assertEquals(1, main.shown<ParsingBottomSheetDialogFragment>().size)
    }

    @Test
    fun copiedLinkIsOfferedOnceAndAnalysed() {
        MainActivity.parseTimes = 0
        val main = main()
        val link = "https://www.youtube.com/watch?v=x"
        (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", "look: $link"))
        // The clipboard is read when the window gains focus.
        main.onWindowFocusChanged(true)
        idleMain()
        val sheet = main.shown<ClipboardBottomSheetDialog>().single()
        // Only the URL is taken from the clip text.
        assertEquals(link, sheet.sheetBinding.editQuery.text.toString())
        // The button ignores taps within a second of the clock's start, as of any tap before.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        sheet.sheetBinding.btnDownload.performClick()
        idleMain()
        assertEquals(link, main.shown<ParsingBottomSheetDialogFragment>().single().arguments!!.getCharSequence("string").toString())
        // Focus returns with the same clip, and it is not offered again.
        main.onWindowFocusChanged(true)
        idleMain()
        assertTrue(main.shown<ClipboardBottomSheetDialog>().isEmpty())
    }
}
