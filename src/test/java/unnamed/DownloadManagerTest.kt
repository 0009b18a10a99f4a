/*
 * Drives the download manager end to end. A helper builds and starts a manager and copies each
 * task event it emits into a shared list, and waitFor polls that list. Files come from the Python
 * stub server or from an in-process https server that can stall a body at its midpoint. That stall
 * lets the tests pause mid-transfer, check the ranges asked for on resume, and show that a task
 * limit of one runs two tasks one after the other. One test drives DownloadTask's connection
 * permits directly.
 */
package unnamed

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import retrofit2.Call

/** The engine against stubs/server/server.py, and against a server that holds a body half-sent. */
class DownloadManagerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The collector thread writes to this list while test threads read it, hence a copy-on-write
     * list.
     */
    private val events = CopyOnWriteArrayList<TaskEvent>()
    private var stub: StubServer? = null
    private var held: HttpsServer? = null

    @After
    fun stop() {
        stub?.close()
        // Stops at once, without waiting for exchanges still blocked on their gate.
        held?.stop(0)
    }

    private fun manager(maxCount: Int, verifyOnStart: Boolean) =
        DownloadManager.DownloadManagerBuilder().setMaxCount(maxCount).setVerifyOnStart(verifyOnStart).build().also {
            // The events flow is collected without end on a daemon thread, so it cannot keep the
            // JVM alive.
            thread(isDaemon = true) { runBlocking { it.events.asFlow().collect { e -> events += e } } }
            it.start()
        }

    private fun states(taskId: Int) = events.filter { it.taskId == taskId }.map { it.state }

    /**
     * Polls every 10 ms, and on timeout the failure message lists every event seen so far.
     */
    private fun waitFor(what: String, millis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: $events" }
            Thread.sleep(10)
        }
    }

    /** Serves DATA/files/<name> for each file given; returns the base url of /files/. */
    private fun startStub(files: Map<String, ByteArray>): String {
        val data = tmp.newFolder("data")
        files.forEach { (name, bytes) -> File(data, "files/$name").apply { parentFile.mkdirs() }.writeBytes(bytes) }
        return StubServer(data).also { stub = it }.url + "files/"
    }

    /**
     * Answers each GET with the range asked for; a body asked from 0 stops half-way until [gate]
     * opens. Records "path range" per request. It speaks https only, with the stub server's
     * certificate: the engine upgrades the http url it is given.
     */
    private fun startHeld(content: ByteArray, gate: CountDownLatch, requests: MutableList<String>): String {
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val password = "stubpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File("target/stub-key.p12").inputStream().use { load(it, password) } }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, password) }.keyManagers, null, null)
        })
        server.createContext("/") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")
            requests += "${exchange.requestURI.path} $range"
            // Only the first number of a bytes=N- header is read, and with no header the body
            // starts at 0.
            val start = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
            // For a 200,000-byte body asked from 0 this is 100,000, so half is sent and the rest
            // waits on the gate. A request from 100,000 gives half equal to start, so nothing is
            // held back.
            val half = maxOf(start, content.size / 2)
            // Write failures, as when the client cancels the call, are swallowed so the exchange
            // still gets closed.
            try {
                // The declared length always covers the whole remainder from start, even while
                // half of it is held.
                exchange.sendResponseHeaders(if (range != null) 206 else 200, (content.size - start).toLong())
                exchange.responseBody.write(content, start, half - start)
                exchange.responseBody.flush()
                // Only requests from 0 block, and for at most 20 seconds.
                if (start == 0) gate.await(20, TimeUnit.SECONDS)
                exchange.responseBody.write(content, half, content.size - half)
            } catch (ignored: Exception) {
            }
            exchange.close()
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
        held = server
        return "http://127.0.0.1:${server.address.port}"
    }

    @Test
    fun twoPartsDownloadWholeThenDoneAndCallback() {
        val a = Random(1).nextBytes(300_000)
        val b = Random(2).nextBytes(70_000)
        val base = startStub(mapOf("a.bin" to a, "b.bin" to b))
        val out = tmp.newFolder("out")
        val callback = CountDownLatch(1)
        val id = manager(2, true).submit(arrayOf(base + "a.bin", base + "b.bin"),
                arrayOf("$out/a.part", "$out/b.part"), 0, null, true, Runnable { callback.countDown() })

        // The completion callback must run within 20 seconds. Done is awaited separately because
        // events arrive on another thread.
        assertTrue(callback.await(20, TimeUnit.SECONDS))
        waitFor("Done") { TaskStatus.DoneStatus in states(id) }
        assertTrue(states(id).first() is TaskStatus.ProgressStatus)
        assertArrayEquals(a, File(out, "a.part").readBytes())
        assertArrayEquals(b, File(out, "b.part").readBytes())
    }

    @Test
    fun missingPartFailsTheTask() {
        val base = startStub(mapOf("a.bin" to Random(1).nextBytes(1000)))
        val out = tmp.newFolder("out")
        val id = manager(2, true).submit(arrayOf(base + "a.bin", base + "gone.bin"),
                arrayOf("$out/a.part", "$out/gone.part"), 0, null, true, null)

        waitFor("failure") { states(id).any { it is TaskStatus.FailureStatus } }
        // The missing file must surface as a 404 code on the task's last failure state.
        assertEquals(404, (states(id).last() as TaskStatus.FailureStatus).code)
        assertFalse(TaskStatus.DoneStatus in states(id))
    }

    @Test
    fun pauseCancelsTheCallAndResumeAsksForTheRest() {
        val content = Random(3).nextBytes(200_000)
        val gate = CountDownLatch(1)
        val requests = CopyOnWriteArrayList<String>()
        val base = startHeld(content, gate, requests)
        val file = File(tmp.root, "v.part")
        val manager = manager(1, false)
        val id = manager.submit(arrayOf("$base/v"), arrayOf(file.path), 0, null, true, null)

        // The held server stops at exactly half, so this length means the first request is now
        // stalled.
        waitFor("half the bytes on disk") { file.length() == content.size / 2L }
        assertTrue(manager.pause(id))
        // well before the client's 15 s read timeout could end the held call
        waitFor("paused", 3_000) { TaskStatus.PausedStatus in states(id) }
        gate.countDown()
        // The resumed request starts at the midpoint, so it would not wait on the gate in any
        // case.
        assertTrue(manager.resume(id))
        waitFor("Done") { TaskStatus.DoneStatus in states(id) }

        // There must be exactly two requests, from 0 and from the midpoint, so no byte was fetched
        // twice.
        assertEquals(listOf("/v bytes=0-", "/v bytes=${content.size / 2}-"), requests)
        assertArrayEquals(content, file.readBytes())
    }

    @Test
    fun aFreedConnectionLetsOneWaiterIn() {
        val task = DownloadTask.Builder().setUrls(arrayOf("u")).setPaths(arrayOf("p")).setState(DownloadTaskState.Downloading).build()
        // The task is built by hand and never submitted. This first acquire must succeed so that
        // both threads below block.
        assertTrue(task.acquire(1))
        val entered = AtomicInteger()
        val waiters = List(2) { thread { if (task.acquire(1)) entered.incrementAndGet() } }
        waitFor("both waiting") { waiters.all { it.state == Thread.State.WAITING } }
        // Removing a connection, here one that does nothing, must free exactly one permit.
        task.removeCall(object : Connection("u") {
            override fun cancel() {}
            override fun onCallCreated(call: Call<ResponseBody>) {}
        })
        waitFor("one in") { entered.get() > 0 }
        // The extra 300 ms shows that the second waiter stays blocked.
        Thread.sleep(300)
        assertEquals(1, entered.get())
        // Pause must release the remaining waiter, or the joins below would hang.
        task.pause()
        waiters.forEach { it.join() }
    }

    @Test
    fun maxTaskCountHoldsBackTheSecondTask() {
        val content = Random(4).nextBytes(100_000)
        val gate = CountDownLatch(1)
        val requests = CopyOnWriteArrayList<String>()
        val base = startHeld(content, gate, requests)
        val manager = manager(1, false)
        val first = manager.submit(arrayOf("$base/1"), arrayOf("${tmp.root}/1.part"), 0, null, true, null)
        val second = manager.submit(arrayOf("$base/2"), arrayOf("${tmp.root}/2.part"), 0, null, true, null)

        waitFor("first request") { requests.isNotEmpty() }
        // Gives the second task half a second in which it must send nothing while the first is
        // stalled.
        Thread.sleep(500)
        assertEquals(listOf("/1 bytes=0-"), requests)
        gate.countDown()
        waitFor("both Done") { TaskStatus.DoneStatus in states(first) && TaskStatus.DoneStatus in states(second) }
        // The second task's request comes only after the gate lets the first one finish.
        assertEquals(listOf("/1 bytes=0-", "/2 bytes=0-"), requests)
    }
}
