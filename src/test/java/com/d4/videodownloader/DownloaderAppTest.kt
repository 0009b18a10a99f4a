/*
 * Checks what creating the application does on a first run under Robolectric. The "settings"
 * preferences count one start and mark install and album sync, Python is started and the app
 * logger exists. Firebase Analytics records a Start event with category "1" and a device-name
 * event.
 */
package com.d4.videodownloader

import android.content.Context
import com.chaquo.python.Python
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloaderAppTest {
    @Test
    fun firstLaunchCountsTheStartReportsOnceAndSyncsTheAlbum() {
        val app = RuntimeEnvironment.getApplication() as DownloaderApp
        val settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
        assertEquals(1, settings.getInt("startTimes", 0))
        assertTrue(settings.getBoolean("install", false))
        assertTrue(settings.getBoolean("synchronousToAlbum", false))
        assertTrue(Python.isStarted())
        assertNotNull(DownloaderApp.appLogger)
        val events = FirebaseAnalytics.getInstance(app).events
        val deadline = System.currentTimeMillis() + 5000
        // The Start event may be logged off the main thread, so this polls for up to five seconds.
        while (events.none { it.first == "Start" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("1", events.first { it.first == "Start" }.second.getString("item_category"))
        assertTrue(events.any { it.first == "Appinfo_Device_Name" })
    }
}
