/*
 * Robolectric shadows that replace the native methods of glide's WebpImage and WebpFrame. Creating
 * an image walks the RIFF chunks for the canvas size, loop count, background and each ANMF frame's
 * placement. It then decodes every frame with ImageIO and stores the frames under a new handle,
 * which becomes the image's native pointer. Getting a frame registers its decoded picture under a
 * further handle, which rendering reads and frame disposal drops. One counter issues every handle.
 */
package unnamed

import android.graphics.Bitmap
import java.awt.image.BufferedImage
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/**
 * glide's webp decoder decodes in a native library built for phones only. These shadows stand in
 * for its native methods here: the frames are decoded with the JDK's ImageIO (TwelveMonkeys' WebP
 * reader) and placed as the file's ANMF chunks say.
 */
private class Frame(val x: Int, val y: Int, val width: Int, val height: Int, val duration: Int,
                    val blend: Boolean, val dispose: Boolean, val image: BufferedImage)

/**
 * Frames by image handle, removed when the image is disposed.
 */
private val frames = ConcurrentHashMap<Long, List<Frame>>()
/**
 * Decoded picture by frame handle, removed when that frame is disposed.
 */
private val frameImages = ConcurrentHashMap<Long, BufferedImage>()
private val pointers = AtomicLong(1)

@Implements(className = "com.bumptech.glide.integration.webp.WebpImage", isInAndroidSdk = false)
class ShadowWebpImage {
    @RealObject
    private lateinit var image: Any

    /**
     * Relies on the real object keeping the handle given to its constructor in mNativePtr.
     */
    private val pointer get() = ReflectionHelpers.getField<Long>(image, "mNativePtr")

    @Implementation
    fun nativeGetFrame(index: Int): Any {
        val frame = frames.getValue(pointer)[index]
        // Each call gets a fresh handle, so two frame objects for the same index are disposed
        // independently.
        val framePointer = pointers.getAndIncrement()
        frameImages[framePointer] = frame.image
        return Class.forName("com.bumptech.glide.integration.webp.WebpFrame").getDeclaredConstructor(
            Long::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
            Int::class.java, Boolean::class.java, Boolean::class.java
        ).apply { isAccessible = true }.newInstance(
            framePointer, frame.x, frame.y, frame.width, frame.height, frame.duration, frame.blend, frame.dispose
        )
    }

    @Implementation
    fun nativeGetSizeInBytes(): Int = frames.getValue(pointer).sumOf { it.width * it.height * 4 }

    @Implementation
    fun nativeDispose() {
        frames.remove(pointer)
    }

    @Implementation
    fun nativeFinalize() = Unit

    companion object {
        @JvmStatic
        @Implementation
        fun nativeCreateFromDirectByteBuffer(buffer: ByteBuffer): Any {
            // Copies from the buffer's position to its limit, consuming it.
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val chunks = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            var width = 0
            var height = 0
            var loopCount = 0
            var background = 0
            val placed = ArrayList<IntArray>()
            // Skips the 12-byte RIFF header. Each chunk then has a 4-byte ASCII type and a 4-byte
            // little-endian size.
            var at = 12
            while (at + 8 <= bytes.size) {
                val type = String(bytes, at, 4, Charsets.US_ASCII)
                val size = chunks.getInt(at + 4)
                val body = at + 8
                // Reads an unsigned 24-bit little-endian value, so bytes 0x3F, 0x01, 0x00 give
                // 319.
                fun u24(offset: Int) = (bytes[body + offset].toInt() and 0xff) or
                    ((bytes[body + offset + 1].toInt() and 0xff) shl 8) or ((bytes[body + offset + 2].toInt() and 0xff) shl 16)
                // VP8X holds canvas width and height less one at offsets 4 and 7. ANMF holds x and
                // y halved, width and height less one, a 24-bit duration, then a flags byte.
                when (type) {
                    "VP8X" -> { width = u24(4) + 1; height = u24(7) + 1 }
                    "ANIM" -> { background = chunks.getInt(body); loopCount = chunks.getShort(body + 4).toInt() and 0xffff }
                    "ANMF" -> placed.add(intArrayOf(u24(0) * 2, u24(3) * 2, u24(6) + 1, u24(9) + 1, u24(12), bytes[body + 15].toInt()))
                }
                // Bodies are padded to even length, so a 13-byte body moves the cursor 22 bytes
                // past the chunk start.
                at = body + size + (size and 1)
            }
            val reader = ImageIO.getImageReadersByFormatName("webp").next()
            reader.input = ImageIO.createImageInputStream(bytes.inputStream())
            // With no ANMF chunk the file is one still image, and its decoded size replaces any
            // VP8X size.
            val list = if (placed.isEmpty()) {
                val still = reader.read(0)
                width = still.width
                height = still.height
                listOf(Frame(0, 0, width, height, 0, false, false, still))
            } else {
                // Frame i is the reader's image i, so the ANMF order must match it. Flag bit 1
                // clear means blend, and bit 0 set means dispose.
                placed.mapIndexed { i, f ->
                    Frame(f[0], f[1], f[2], f[3], f[4], f[5] and 2 == 0, f[5] and 1 != 0, reader.read(i))
                }
            }
            val pointer = pointers.getAndIncrement()
            frames[pointer] = list
            // The constructor takes the handle, canvas size, frame count, total duration,
            // per-frame durations, loop count and background.
            return Class.forName("com.bumptech.glide.integration.webp.WebpImage").getDeclaredConstructor(
                Long::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                IntArray::class.java, Int::class.java, Int::class.java
            ).apply { isAccessible = true }.newInstance(
                pointer, width, height, list.size, list.sumOf { it.duration }, list.map { it.duration }.toIntArray(),
                loopCount, background
            )
        }
    }
}

@Implements(className = "com.bumptech.glide.integration.webp.WebpFrame", isInAndroidSdk = false)
class ShadowWebpFrame {
    @RealObject
    private lateinit var frame: Any

    @Implementation
    fun nativeRenderFrame(width: Int, height: Int, bitmap: Bitmap) {
        val image = frameImages.getValue(ReflectionHelpers.getField(frame, "mNativePtr"))
        val pixels = IntArray(width * height)
        // Nearest-pixel sampling scales the picture to the requested size, so drawing 200 columns
        // into 100 takes every second column.
        for (y in 0 until height) for (x in 0 until width) {
            pixels[y * width + x] = image.getRGB(x * image.width / width, y * image.height / height)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    @Implementation
    fun nativeDispose() {
        frameImages.remove(ReflectionHelpers.getField(frame, "mNativePtr"))
    }

    @Implementation
    fun nativeFinalize() = Unit
}
