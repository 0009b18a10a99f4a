// Stand-in for mobile-ffmpeg (not served by any registry): runs this machine's ffmpeg with the
// same argument string, split the way the library splits it (spaces, with quoted parts kept).
package com.arthenica.mobileffmpeg

object FFmpeg {
    @JvmStatic
    fun execute(arguments: String): Int {
        val command = listOf("ffmpeg", "-nostdin", "-hide_banner") + parseArguments(arguments)
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        val rc = process.waitFor()
        Config.lastCommandOutput = output
        return rc
    }

    private fun parseArguments(arguments: String): List<String> {
        val list = ArrayList<String>()
        val current = StringBuilder()
        var quote: Char? = null
        for (c in arguments) {
            when {
                quote != null && c == quote -> quote = null
                quote == null && (c == '\'' || c == '"') -> quote = c
                quote == null && c == ' ' -> if (current.isNotEmpty()) { list.add(current.toString()); current.clear() }
                else -> current.append(c)
            }
        }
        if (current.isNotEmpty()) list.add(current.toString())
        return list
    }
}
