// Stand-in for Chaquopy's embedded Python (not served by any registry): the app starts it once at
// launch; the module calls run this machine's python3.
package com.chaquo.python

class Python private constructor(val platform: Platform) {
    /** A module of the app's Python source folder (see PyObject). */
    fun getModule(name: String): PyObject = PyObject(name)

    /** What hosts a Python: AndroidPlatform on the device. */
    open class Platform

    companion object {
        private var instance: Python? = null

        @JvmStatic
        @Synchronized
        fun isStarted(): Boolean = instance != null

        @JvmStatic
        @Synchronized
        fun start(platform: Platform) {
            check(instance == null) { "Python already started" }
            instance = Python(platform)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): Python = checkNotNull(instance) { "Python not started" }
    }
}
