/*
 * Hosts the three tabs in one container and switches between them with show, which adds a fragment
 * on first use, hides the previously shown one and marks the matching tab. A web view opened
 * through openWebView takes Home's place under the Home tab until resetToHome or Back removes it.
 * Local broadcasts drive the download service: a downloading task starts it in the foreground, and
 * a finished task refreshes the downloaded list and stops the service once no task is Ready or
 * Downloading. When the window gains focus, a link found on the clipboard is offered in a bottom
 * sheet, once per distinct link.
 */
package com.d4.videodownloader

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.d4.base.component.BaseActivity
import com.d4.videodownloader.downloaded.DownloadedFragment
import com.d4.videodownloader.downloaded.DownloadedVM
import com.d4.videodownloader.downloading.DownloadingFragment
import com.d4.videodownloader.home.HomeFragment
import com.d4.videodownloader.service.DownloadService
import com.d4.videodownloader.service.TaskViewModel
import com.d4.videodownloader.sheet.ClipboardBottomSheetDialog
import com.d4.videodownloader.webview.WebViewFragment
import unnamed.AppPreferences
import unnamed.PermissionRequester
import unnamed.TaskState
import unnamed.UrlParser

/**
 * The tab host: Home (or the site web view opened from it), Downloading and Downloaded. It owns
 * the parse counter that gates the captcha, the downloads' TaskViewModel and the download service
 * (in the foreground while tasks download), and offers a copied link once.
 */
class MainActivity : BaseActivity() {
    val albumSync: PermissionRequester? = PermissionRequester()
    // A recreated activity takes the tabs that the FragmentManager restored, by their tags.
    private val home by lazy { restored { HomeFragment() } }
    private val downloading by lazy { restored { DownloadingFragment() } }
    private val downloaded by lazy { restored { DownloadedFragment() } }
    /**
     * Set in onCreate before the service is bound and the receiver registered, because both the
     * service listener and the receiver read it.
     */
    private lateinit var taskViewModel: TaskViewModel
    /**
     * Null until the binding connects and again after a disconnect; the receiver's safe call skips
     * stopForeground while unbound.
     */
    private var service: DownloadService? = null
    /**
     * While this is non-null, the Home tab shows the web view instead of home.
     */
    private var webViewFragment: WebViewFragment? = null
    /**
     * The fragment currently visible in the container; show hides it before showing another.
     */
    private var shown: Fragment? = null
    /**
     * Holds the last link offered during this activity's life, so copying the same link again does
     * not reopen the sheet, while a different link does.
     */
    private var offeredLink: String? = null

    companion object {
        /** Parses started since the last captcha was passed. */
        var parseTimes = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        albumSync?.attach(this)
        findViewById<View>(R.id.tab_home).setOnClickListener { show(webViewFragment ?: home) }
        findViewById<View>(R.id.tab_downloading).setOnClickListener { show(downloading) }
        findViewById<View>(R.id.tab_downloaded).setOnClickListener { show(downloaded) }
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)
        // The number of tasks is read from the settings preferences, with 3 used when it was never
        // saved.
        taskViewModel.config(getSharedPreferences("settings", MODE_PRIVATE).getInt("taskCount", 3), AppPreferences.isAutoResumeEnabled(this))
        // BIND_AUTO_CREATE creates the service if needed; binding only gives the activity a
        // reference, and the foreground start happens in the receiver.
        bindService(Intent(this, DownloadService::class.java), connection, BIND_AUTO_CREATE)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply {
            addAction("android.action.downloading_task")
            addAction("android.action.downloaded_task")
        })
        // The restored web view is found by the class-name tag that show gives it. After a
        // recreation, the last fragment in the container that is not hidden is shown again, or
        // home when there is none.
        webViewFragment = supportFragmentManager.findFragmentByTag(WebViewFragment::class.java.name) as WebViewFragment?
        show(supportFragmentManager.fragments.lastOrNull { it.id == R.id.main_container && !it.isHidden } ?: home)
    }

    /**
     * Looks a fragment up by its class name, the same tag show assigns when adding it, and creates
     * a new one only when the FragmentManager restored none.
     */
    private inline fun <reified T : Fragment> restored(create: () -> T): T =
        supportFragmentManager.findFragmentByTag(T::class.java.name) as T? ?: create()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast to the service's local binder, so the service has to run in this
            // process. When the app's task is removed, every download is paused.
            service = (binder as DownloadService.LocalBinder).getService().apply {
                setOnTaskRemovedListener { taskViewModel.pauseAll() }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A download starting puts the service in the foreground, so downloads keep going
            // while the activity is in the background.
            if (intent.action == "android.action.downloading_task") {
                ContextCompat.startForegroundService(context, Intent(context, DownloadService::class.java))
                return
            }
            ViewModelProvider(this@MainActivity).get(DownloadedVM::class.java).refreshTasks()
            // Any other action counts as a finished task. The service stays while any task is
            // still Ready or Downloading; with no such task its notification is removed and its
            // started state ends. The activity's own binding keeps the service alive until
            // onDestroy unbinds.
            if (taskViewModel.tasks.none { it.state == TaskState.Ready || it.state == TaskState.Downloading }) {
                service?.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE)
                stopService(Intent(context, DownloadService::class.java))
            }
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered before unbinding, so no late broadcast reaches a service
        // reference that is about to go.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        unbindService(connection)
        super.onDestroy()
    }

    private fun show(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Added with its class name as the tag, which restored() and onCreate later use to find it
        // after a recreation.
        if (!fragment.isAdded) transaction.add(R.id.main_container, fragment, fragment.javaClass.name)
        // The previous fragment is hidden only if it is a different fragment that is still added;
        // a web view removed just before this call is skipped.
        shown?.takeIf { it !== fragment && it.isAdded }?.let { transaction.hide(it) }
        // commitNow applies the change at once, so isAdded and visibility are already current when
        // the next show or lookup runs.
        transaction.show(fragment).commitNow()
        shown = fragment
        findViewById<View>(R.id.tab_home).isSelected = fragment === home || fragment === webViewFragment
        findViewById<View>(R.id.tab_downloading).isSelected = fragment === downloading
        findViewById<View>(R.id.tab_downloaded).isSelected = fragment === downloaded
    }

    fun openWebView(index: Int) {
        // Any earlier web view is removed first, so the container never holds two; the new one
        // gets the index in its arguments.
        webViewFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        webViewFragment = WebViewFragment().apply { arguments = Bundle().apply { putInt("index", index) } }
        show(webViewFragment!!)
    }

    fun resetToHome() {
        webViewFragment?.let {
            // The web view's saved state is cleared before it is removed; setting the field to
            // null afterwards makes the Home tab show home again.
            it.clearSavedState()
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        webViewFragment = null
        show(home)
    }

    /** Back goes through the web view's history first, then leaves the web view. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val web = webViewFragment
        // Back is taken over only while the web view is the visible fragment: it steps back
        // through the page history, and with none left it closes the web view. Either way the key
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && web != null && shown === web) {
            if (web.webView?.canGoBack() == true) web.webView?.goBack() else resetToHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The clipboard is read only on gaining focus, as recent Android versions let only the
        // focused app read it.
        if (!hasFocus) return
        val clip = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // Only the first clip item is used, coerced to text; an empty or missing clip ends the
        // check without an offer.
        val text = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString() ?: return
        val link = UrlParser.extractUrl(text) ?: return
        if (link != offeredLink) {
            offeredLink = link
            ClipboardBottomSheetDialog.newInstance(link).show(supportFragmentManager, "clipboard")
        }
    }
}
