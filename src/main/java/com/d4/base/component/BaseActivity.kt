/*
 * Hides the title bar, lets the layout extend under a transparent status bar, and wraps every
 * subclass layout inside the FrameLayout view_content of a shared base layout. onCreate must run
 * before any setContentView overload, because they all go through tempContentView, which fails
 * while contentView is still null. Messages go through ToastHelper or CenterToast, and centered
 * toasts are dismissed when the activity is destroyed. UiHost gets a main-thread Handler and an
 * ActivityController built on first use.
 */
package com.d4.base.component

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityController
import unnamed.CenterToast
import unnamed.ToastHelper
import com.d4.base.R
import unnamed.UiHost

/**
 * 通用类
 */
open class BaseActivity: AppCompatActivity(), UiHost {

    override val isInvalid: Boolean
        get() = isDestroyed

    val lazyController by lazy { ActivityController(this) }
    override val controller: ActivityController
        get() = lazyController

    override val handler: Handler = Handler(Looper.getMainLooper())

    var contentView: FrameLayout? = null

    /**
     * Each read removes contentView's children without requesting layout, so every setContentView
     * call replaces earlier content instead of adding to it; the !! throws if used before
     * onCreate.
     */
    val tempContentView
        get() = contentView!!.apply {
            removeAllViewsInLayout()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        //去掉标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                //去掉透明沉浸式
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                //布局延伸到状态栏下方
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                //告诉系统，需要绘制系统栏背景
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //设置为透明色
                statusBarColor = Color.TRANSPARENT
            }
        }
        //隐藏标题栏
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        // The superclass version is called directly so the base layout becomes the real window
        // content; the overrides below would try to put it into contentView, which is still null
        // here.
        super.setContentView(R.layout.layout_activity)
        contentView = findViewById(R.id.view_content)
        // Below API 23 the light status bar flag is unavailable, so base_space is made visible
        // instead; from API 23 the flag is added to the existing ones so the status bar icons are
        // drawn dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //实现假透明沉浸式
            findViewById<View>(R.id.base_space).visibility = View.VISIBLE
        } else {
            //设置状态栏字体颜色为黑色
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissToasts()
    }

    /**
     * Also called by BaseFragment when it detaches from this activity.
     */
    fun dismissToasts() {
        CenterToast.dismiss(this)
    }

    override fun setContentView(layoutResID: Int) {
        LayoutInflater.from(this).inflate(layoutResID, tempContentView)
        onContentChanged()
    }

    /**
     * Like the other two overloads, this one puts the view into contentView.
     */
    override fun setContentView(view: View?) {
        tempContentView.addView(view)
        onContentChanged()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        tempContentView.addView(view, params)
        onContentChanged()
    }

    fun showMessage(content: String) {
        ToastHelper.show(this, content)
    }

    /**
     * 居中显示
     * @param content String
     */
    fun showToast(content: String) {
        CenterToast.show(this, content, 0, 0, 0, 0)
    }

    /**
     * 清空居中显示
     */
    fun showBlankToast() {
        showToast("")
    }

    fun showToastRes(@StringRes res: Int) {
        // The resolved string goes to ToastHelper through showMessage, not to the centered toast.
        getString(res).also { showMessage(it) }
    }
}
