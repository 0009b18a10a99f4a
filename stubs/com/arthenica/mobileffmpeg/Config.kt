// Stand-in for mobile-ffmpeg's Config (see FFmpeg.kt): the output of the last command.
package com.arthenica.mobileffmpeg

object Config {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255

    @Volatile
    internal var lastCommandOutput: String = ""

    @JvmStatic
    fun getLastCommandOutput(): String = lastCommandOutput
}
