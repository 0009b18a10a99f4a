// Stand-in for Chaquopy's PyObject (see com.chaquo.python.Python): a module of the app's Python
// source folder, whose functions run in this machine's /usr/bin/python3; the folder is the system
// property chaquopy.python.path, by default src/main/python of the working directory.
package com.chaquo.python

import com.google.gson.Gson

class PyObject internal constructor(private val text: String) {
    /** Runs function [name] of this module with [args] (JSON-encoded); null for None. */
    fun callAttr(name: String, vararg args: Any?): PyObject? {
        val path = System.getProperty("chaquopy.python.path", "src/main/python")
        val process = ProcessBuilder("/usr/bin/python3", "-c", DRIVER, path, text, name, Gson().toJson(args)).start()
        val out = process.inputStream.bufferedReader().readText()
        val err = process.errorStream.bufferedReader().readText()
        check(process.waitFor() == 0) { err }
        // Any result becomes its str(), unlike Chaquopy, which returns the object itself.
        return Gson().fromJson(out, String::class.java)?.let(::PyObject)
    }

    /** The module's name, or str() of a returned value. */
    override fun toString() = text

    private companion object {
        const val DRIVER = "import importlib, json, sys\n" +
            "sys.path.insert(0, sys.argv[1])\n" +
            "r = getattr(importlib.import_module(sys.argv[2]), sys.argv[3])(*json.loads(sys.argv[4]))\n" +
            "print(json.dumps(None if r is None else str(r)))"
    }
}
