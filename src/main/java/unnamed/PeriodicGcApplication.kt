/*
 * A base Application that asks for a garbage collection every 15 seconds but runs it only when the
 * main thread's message queue goes idle. A single low-priority scheduler thread sets the shared
 * gcPending flag and queues an idle handler. The handler collects, clears the flag, and returns
 * false so it is removed after one run. Subclasses do their setup in onAppCreated, which is called
 * after scheduling starts.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

abstract class PeriodicGcApplication: Application() {

    /**
     * Volatile because the scheduler thread sets this flag and the main thread clears it.
     */
    @Volatile
    private var gcPending = false

    private val gcIntervalMs = 15_000L // 15s

    private val gcExecutor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(::newGcThread)

    companion object {
        private class LowPriorityThread(runnable: Runnable) : Thread(runnable) {
            override fun run() {
                // The priority is set inside run so that it applies to the new thread itself.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST)
                super.run()
            }
        }

        private fun newGcThread(runnable: Runnable): Thread {
            return LowPriorityThread(runnable)
        }

        private fun runGc(app: PeriodicGcApplication): Boolean {
            Runtime.getRuntime().gc()
            app.gcPending = false
            return false
        }

        private fun requestGcOnIdle(app: PeriodicGcApplication) {
            if (app.gcPending) {
                return
            }

            app.gcPending = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // MessageQueue access through Looper.getQueue needs API 23, hence the version
                // check.
                Looper.getMainLooper().queue.addIdleHandler {
                    runGc(app)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        gcExecutor.scheduleWithFixedDelay({requestGcOnIdle(this@PeriodicGcApplication)}, gcIntervalMs, gcIntervalMs, TimeUnit.MILLISECONDS)

        onAppCreated()
    }

    abstract fun onAppCreated()
}
