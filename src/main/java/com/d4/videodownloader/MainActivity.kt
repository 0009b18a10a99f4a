package com.d4.videodownloader

import android.content.ClipboardManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.d4.base.component.BaseActivity
import com.d4.videodownloader.home.HomeFragment
import com.d4.videodownloader.sheet.ClipboardBottomSheetDialog
import com.d4.videodownloader.webview.WebViewFragment
import unnamed.PermissionRequester
import unnamed.UrlParser

/**
 * The tab host: Home (or the site web view opened from it), Downloading and Downloaded. It owns
 * the parse counter that gates the captcha and offers a copied link once.
 */
class MainActivity : BaseActivity() {
    val albumSync: PermissionRequester? = PermissionRequester()
    private val home = HomeFragment()
    private var webViewFragment: WebViewFragment? = null
    private var shown: Fragment? = null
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
        show(home)
    }

    private fun show(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) transaction.add(R.id.main_container, fragment)
        shown?.takeIf { it !== fragment && it.isAdded }?.let { transaction.hide(it) }
        transaction.show(fragment).commitNow()
        shown = fragment
        findViewById<View>(R.id.tab_home).isSelected = fragment === home || fragment === webViewFragment
    }

    fun openWebView(index: Int) {
        webViewFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        webViewFragment = WebViewFragment().apply { arguments = Bundle().apply { putInt("index", index) } }
        show(webViewFragment!!)
    }

    fun resetToHome() {
        webViewFragment?.let {
            it.clearSavedState()
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        webViewFragment = null
        show(home)
    }

    /** Back goes through the web view's history first, then leaves the web view. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val web = webViewFragment
        if (keyCode == KeyEvent.KEYCODE_BACK && web != null && shown === web) {
            if (web.webView?.canGoBack() == true) web.webView?.goBack() else resetToHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return
        val clip = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        val text = clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString() ?: return
        val link = UrlParser.extractUrl(text) ?: return
        if (link != offeredLink) {
            offeredLink = link
            ClipboardBottomSheetDialog.newInstance(link).show(supportFragmentManager, "clipboard")
        }
    }
}
