/*
 * Shows one site, chosen by the "index" argument, in a WebView, and offers a button that sends the
 * current page URL to a parsing bottom sheet. Once MainActivity.parseTimes reaches 25, the button
 * opens VerificationDialog instead, and a correct answer resets the counter before parsing. Page
 * history lives in savedState between view recreations: a fresh load creates an empty bundle,
 * onStop fills it, and going back past the first page or going home drops it, so the next view
 * loads the site's start URL. When a page finishes loading, the button shows only if the URL has a
 * path beyond the site root.
 */
package com.d4.videodownloader.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.d4.base.component.BaseFragmentVB
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.databinding.FragmentWebviewBinding
import com.d4.videodownloader.sheet.ParsingBottomSheetDialogFragment
import com.d4.videodownloader.view.VerificationDialog
import unnamed.SiteRegistry
import unnamed.Analytics

class WebViewFragment : BaseFragmentVB<FragmentWebviewBinding>() {
    var webView: WebView? = null
    private var savedState : Bundle? = null
    /**
     * Used with clickIntervalMs to debounce the button.
     */
    private var lastClickTime = 0L
    private val clickIntervalMs = 1000
    /**
     * Null only when the fragment has no arguments, in which case setupWebView is skipped.
     */
    private var siteIndex : Int? = 0

    private fun onFabClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // For example, if the last accepted press was at 10 000 ms, a press at 10 800 is ignored,
        // while one at 11 001 is handled and becomes the new reference time.
        if ((currentTime - lastClickTime) > clickIntervalMs) {
            lastClickTime = currentTime
            // After 25 parses, the URL is analysed only after the verification dialog succeeds;
            // below that, it is analysed straight away.
            if (MainActivity.parseTimes >= 25) {
                showVerificationDialog()
            } else {
                analyzeUrl()
            }
        }
    }

    private fun onBackClick(v: View) {
        (activity as MainActivity).onKeyDown(KeyEvent.KEYCODE_BACK, null)
        // Once the WebView has no history left, the saved bundle is dropped so the next view
        // starts from the site's start URL.
        if (!webView!!.canGoBack()) {
            savedState = null
        }
    }

    private fun onHomeClick(v: View) {
        (activity as MainActivity).resetToHome()
        // Going home also forgets this site's history.
        savedState = null
    }

    private fun analyzeUrl() {
        val url = webView!!.url
        // The analytics event and the bottom sheet need both a URL and an index; the verbose log
        // below is written either way.
        if (url != null && siteIndex != null) {
            Analytics.logEventWithCategory(requireContext(), "URL_Add", "N")
            ParsingBottomSheetDialogFragment.newInstance(siteIndex!!, url).show(requireActivity().supportFragmentManager, "bottomFragment")
        }
        DownloaderApp.verboseLogger?.log("WebViewFragment click analyze url: ${webView!!.url}")
    }

    /**
     * Lets other code force a fresh load the next time the view is created.
     */
    fun clearSavedState() {
        savedState = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment pauses its WebView, and showing it again resumes the WebView.
        if (hidden) {
            webView?.onPause()
        } else {
            webView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This bundle is restored first in setupWebView, ahead of savedState.
        webView?.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Saves only while savedState exists, that is after setupWebView ran and nothing has
        // cleared it since.
        savedState?.let {
            webView?.saveState(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt falls back to 0 when the key is missing, so only null arguments give null.
        siteIndex = arguments?.getInt("index", 0)
        siteIndex?.let {
            setupWebView(it, savedInstanceState)
            // siteNames and siteUrls share the same index.
            binding.websiteName.text = SiteRegistry.siteNames[it]
        }
        binding.fab.setOnClickListener { v -> onFabClick(v) }
        binding.back.setOnClickListener { v -> onBackClick(v) }
        binding.home.setOnClickListener { v -> onHomeClick(v) }
    }

    private fun showVerificationDialog() {
        val dialog = VerificationDialog()
        dialog.setListener {
            // Resetting the counter to 0 makes onFabClick's check of 25 or more fail until the
            // counter reaches 25 again.
            MainActivity.parseTimes = 0
            analyzeUrl()
        }
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    private fun setupWebView(siteIndex: Int, savedInstanceState: Bundle?) {
        webView = binding.webView
        // Restore order: system state first, then this fragment's savedState, and otherwise load
        // the start URL and create an empty bundle for onStop to fill.
        if (savedInstanceState != null) {
            webView?.restoreState(savedInstanceState)
        } else {
            if (savedState != null) {
                webView?.restoreState(savedState!!)
            } else {
                webView?.loadUrl(SiteRegistry.siteUrls[siteIndex])
                savedState = Bundle()
            }
        }
        val settings = webView!!.settings
        //设置支持javascript脚本
        settings.javaScriptEnabled = true
        //任意比例缩放
        settings.useWideViewPort = true
        //自适应屏幕
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowFileAccess = true //设置可以访问文件
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true //支持自动加载图片
        settings.defaultTextEncodingName = "utf-8" //设置编码格式
        settings.domStorageEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Each navigation is loaded once, in this same view, instead of being passed to
                // another app.
                view?.loadUrl(request?.url.toString())
                return true
            }

            // Runs at the start of every page; the replace changes nothing once "; wv" is already
            // gone.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 从 UA 中去掉 WebView 标记 "; wv"
                webView!!.settings.userAgentString =
                    settings.userAgentString.replace("; wv", "")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100% the progress bar hides and the button's visibility is decided from the
                // final URL.
                if (newProgress == 100) {
                    binding.loadingProgress.visibility = View.GONE
                    val url = view.url ?: return
                    // url 尾部有时会带多一个?
                    val checkUrl = if (url.last() == '?') {
                        url.substring(0, url.length - 1)
                    } else {
                        url
                    }
                    val index = checkUrl.indexOf('/', startIndex = 9)
                    if (index > 0) {
                        if (index == checkUrl.length - 1) {
                            binding.fab.visibility = View.INVISIBLE
                        } else {
                            binding.fab.visibility = View.VISIBLE
                        }
                    } else {
                        binding.fab.visibility = View.INVISIBLE
                    }
                } else {
                    // Below 100% the bar is shown and follows the load progress.
                    binding.loadingProgress.visibility = View.VISIBLE
                    binding.loadingProgress.progress = newProgress
                }
            }
        }
    }
}
