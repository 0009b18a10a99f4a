// Stand-in for mobile-ffmpeg (not served by any registry): runs this machine's ffmpeg with the
// same arguments.
package com.arthenica.mobileffmpeg

object FFmpeg {
    @JvmStatic
    fun execute(arguments: Array<String>): Int {
        val command = listOf("ffmpeg", "-nostdin", "-hide_banner") + arguments
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        val rc = process.waitFor()
        Config.lastCommandOutput = output
        return rc
    }
}
