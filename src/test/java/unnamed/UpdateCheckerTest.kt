package unnamed

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** UpdateChecker against the stub server's version check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckerTest {
    @get:Rule
    val data = TemporaryFolder()

    /**
     * Runs the check against a latest release of [version] and [upgradeType] and returns the saved
     * version and the number of update broadcasts. The answers carry no DownloadURL, so no dialog
     * is offered (that needs DownloaderApp.instance).
     */
    private fun check(upgradeType: Int, version: String = "1.2.0"): Pair<String?, Int> {
        // The server answers the version check with this file from its data folder.
        File(data.root, "version.json").writeText(
            """{"code":200,"message":"ok","data":{"Version":"$version","upgrade_type":$upgradeType}}"""
        )
        val context = RuntimeEnvironment.getApplication()
        var broadcasts = 0
        // Each call registers its own receiver, and only this call's counter is returned.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter("android.action.update"))
        StubServer(data.root).use {
            runBlocking { UpdateChecker.checkUpdate(context, showToast = false, listener = null) }
        }
        // LocalBroadcastManager delivers on the main looper, so run it before counting.
        shadowOf(Looper.getMainLooper()).idle()
        return AppPreferences.getSavedVersionCode(context) to broadcasts
    }

    @Test
    fun forcedAndOptionalUpgradesSaveVersionAndBroadcast() {
        // Upgrade types 101 and 102 each save the version and broadcast once.
        assertEquals("1.2.0" to 1, check(101))
        assertEquals("1.2.0" to 1, check(102))
    }

    @Test
    fun upToDateDoesNeither() {
        // The latest release is the app's own version.
        assertEquals(null to 0, check(102, "1.1.7"))
    }
}
