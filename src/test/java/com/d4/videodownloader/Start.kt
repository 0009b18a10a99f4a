package com.d4.videodownloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import android.content.ComponentName
import android.content.Intent
import com.d4.videodownloader.service.DownloadService
import unnamed.StubServer

/**
 * The start: runs the app in Robolectric from its launcher against the stub server, lets the
 * splash play until MainActivity opens, prints what the screen shows and saves a screenshot as
 * target/start.png. Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * A JUnit test only so the runner can execute it.
     */
    @Test
    fun start() {
        val main = launch()
        println("Screen of ${main.javaClass.simpleName}:")
        describe(main.window.decorView, "  ")
        val root = main.window.decorView
        // The decor view has its size once setup has laid it out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    private fun describe(view: View, indent: String) {
        // Hidden and gone views are skipped with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) " #" + view.resources.getResourceEntryName(view.id) else ""
        // Views without text or id are not printed, but their children still are.
        if (text.isNotEmpty() || id.isNotEmpty()) println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), "$indent  ")
    }

    companion object {
        private lateinit var server: StubServer

        /** Before Robolectric creates the application, so that its launch update check reaches the server. */
        @JvmStatic
        @BeforeClass
        fun serve() {
            // Started before any application exists, so the launch update check finds it.
            server = StubServer(File("target/start-server").apply { mkdirs() })
        }

        @JvmStatic
        @AfterClass
        fun stopServing() = server.close()

        /** What the system does for a bound service: hands the activity the service's binder. */
        fun hostService() {
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(DownloadService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, DownloadService::class.java), service.onBind(Intent(app, DownloadService::class.java)))
        }

        /** Starts the launcher activity and plays the splash until the activity it opens is up. */
        fun launch(): Activity {
            hostService()
            val context = RuntimeEnvironment.getApplication()
            // The launcher activity comes from the manifest, so no splash class is named here.
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val splash = Robolectric.buildActivity(Activity::class.java.classLoader!!
                .loadClass(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup()
            // The system makes a resumed activity's window visible; Robolectric leaves it hidden.
            ReflectionHelpers.callInstanceMethod<Any>(splash.get().window.decorView.parent, "dispatchAppVisibility",
                ClassParameter.from(Boolean::class.java, true))
            // Twenty seconds of real time for the splash to finish.
            val deadline = System.currentTimeMillis() + 20_000
            var next = shadowOf(splash.get()).nextStartedActivity
            while (next == null && System.currentTimeMillis() < deadline) {
                // Advances the fake clock so the splash's timers fire, then lets real threads run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
                next = shadowOf(splash.get()).nextStartedActivity
            }
            checkNotNull(next) { "the splash did not open the next screen" }
            // Robolectric only records the started intent; the next activity is built from it by
            // hand.
            return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
                .setup().get()
        }
    }
}
