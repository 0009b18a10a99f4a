/*
 * Drives the feedback screen against a local server. One test covers field checks, a ticket that
 * arrives, and the upload of the app log. The other covers a log upload that the server answers
 * with an error. Each test first writes a line to the app logger, so a log file exists to be sent.
 */
package com.d4.videodownloader.setting

import android.view.View
import com.sun.net.httpserver.HttpServer
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.LogManager
import unnamed.ParamsProvider
import unnamed.StubServer
import unnamed.idleUntil

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @get:Rule
    val data = TemporaryFolder()

    /**
     * Opens a new activity, fills in both fields and presses submit. It returns the activity so
     * the caller can check what it shows or whether it closes.
     */
    private fun submit(email: String, content: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.binding.feedbackEmailEt.setText(email)
        activity.binding.feedbackContentEt.setText(content)
        activity.binding.feedbackSubmitBtn.performClick()
        return activity
    }

    @Test
    fun badEmailAndShortContentAreRefusedAndAGoodTicketArrivesWithTheLog() {
        DownloaderApp.appLogger!!.log("download failed: HTTP 404")
        // Taken before submitting, because a successful upload removes this file.
        val log = File(LogManager.getInstance().getLogFilePath()!!)
        // The stub server writes the tickets it receives to tickets.jsonl and the uploaded files
        // under uploads/ in this folder, as the checks below read them.
        StubServer(data.root).use {
            // An address with no at sign is refused with a toast asking for an email.
            val badEmail = submit("ann.example.com", "The download stops half way.")
            idleUntil("toast") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(badEmail.getString(R.string.recover_way1_input_email), ShadowToast.getTextOfLatestToast())
            // Content this short shows the count view instead of sending.
            assertEquals(View.VISIBLE, submit("ann@example.com", "It stops.").binding.feedbackCountTv.visibility)

            val good = submit("ann@example.com", "The download stops half way.")
            // The activity closes only once the ticket has been taken.
            idleUntil("thanks") { good.isFinishing }
            assertEquals(good.getString(R.string.thanks_feed_back), ShadowToast.getTextOfLatestToast())
        }
        val tickets = File(data.root, "tickets.jsonl").readLines()
        // Exactly one ticket arrives, so neither refused submit sent anything.
        assertEquals(1, tickets.size)
        assertTrue(tickets[0], "\"useremail\": \"ann@example.com\"" in tickets[0])
        assertTrue(File(data.root, "uploads/${log.name}").readText().contains("download failed: HTTP 404"))
        // After a successful upload the local log file is deleted.
        assertFalse(log.exists())
        // the upload's own fields went with it alone
        assertFalse("useremail" in ParamsProvider.getOrCreate().params)
    }

    @Test
    fun aLogUploadAnsweredWithAnErrorKeepsTheLog() {
        DownloaderApp.appLogger!!.log("download failed: HTTP 404")
        val log = File(LogManager.getInstance().getLogFilePath()!!)
        // the ticket is taken, the upload answered 500
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers 200 to paths ending in /feedback and 500 to every other request, such as the log
        // upload. The body is always read first.
        server.createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            val code = if (exchange.requestURI.path.endsWith("/feedback")) 200 else 500
            val body = """{"code": $code, "message": "m", "data": null}""".toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Points the d4.server property at this server.
        System.setProperty("d4.server", "http://127.0.0.1:${server.address.port}/")
        try {
            val activity = submit("ann@example.com", "The download stops half way.")
            idleUntil("closed") { activity.isFinishing }
        } finally {
            System.clearProperty("d4.server")
            server.stop(0)
        }
        // When the upload is refused, the log is kept.
        assertTrue(log.exists())
    }
}
