package unnamed

import java.io.File

/**
 * Runs stubs/server/server.py on a free port with [dataDir] and points the app at it through the
 * system property d4.server until [close]; it answers https too, with the build's certificate
 * (scripts/resources.sh) that the test JVM trusts. A [rate] (bytes a second) slows the files it sends.
 */
class StubServer(dataDir: File, rate: Int = 0) : AutoCloseable {
    /**
     * Port 0 lets the server pick a free port, which it reports on its first line.
     */
    private val process = ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--data", dataDir.path, "--rate", "$rate",
        "--cert", "target/stub-cert.pem", "--key", "target/stub-key.pem")
        .redirectError(File(dataDir, "server.log"))
        .start()
    val url: String

    init {
        // Blocks until the server prints "PORT <n>"; null means it exited first.
        val firstLine = process.inputStream.bufferedReader().readLine()
            ?: error("server did not start, see ${File(dataDir, "server.log")}")
        url = "http://127.0.0.1:${firstLine.removePrefix("PORT ")}/"
        System.setProperty("d4.server", url)
    }

    override fun close() {
        System.clearProperty("d4.server")
        // Waits for the process to end before the next server starts.
        process.destroy()
        process.waitFor()
    }
}
