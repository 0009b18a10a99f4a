/*
 * Settings are chained setters on an instance from builder. Reading image runs draw, which picks
 * the text and stores it in code. draw then places each character at a jittered position and
 * overlays random lines.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.random.Random

/**
 * Draws a code of random characters with noise lines. Each read of image draws a new code, which
 * code then holds.
 */
class Captcha private constructor() {
    enum class Mode { CHARS }

    private var width = 200
    private var height = 90
    private var background = Color.WHITE
    private var length = 4
    private var fontSize = 20
    private var noise = 50
    private var baseLeft = 20
    private var rangeLeft = 20
    private var baseTop = 45
    private var rangeTop = 15

    /**
     * Stays null until image is first read. Each later read replaces it, so it matches only the
     * last bitmap produced.
     */
    var code: String? = null
        private set

    val image: Bitmap
        get() = draw()

    fun mode(mode: Mode) = this
    fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }
    fun backgroundColor(color: Int) = apply { background = color }
    fun length(length: Int) = apply { this.length = length }
    fun fontSize(size: Int) = apply { fontSize = size }
    fun noise(count: Int) = apply { noise = count }

    /** Each character goes baseLeft plus up to rangeLeft right of the last, at baseTop plus up to rangeTop. */
    fun padding(baseLeft: Int, rangeLeft: Int, baseTop: Int, rangeTop: Int) = apply {
        this.baseLeft = baseLeft; this.rangeLeft = rangeLeft; this.baseTop = baseTop; this.rangeTop = rangeTop
    }

    private fun draw(): Bitmap {
        val text = String(CharArray(length) { CHARS[Random.nextInt(CHARS.length)] })
        code = text
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = fontSize * 1.5f; isFakeBoldText = true }
        var left = 0
        for (c in text) {
            // x advances from the last character: with the defaults 20 and 20, each one moves 20
            // to 39 pixels, so four characters end between 80 and 156 inside the 200-pixel width.
            // rangeLeft and rangeTop must be above 0, or nextInt throws.
            left += baseLeft + Random.nextInt(rangeLeft)
            paint.color = randomColor()
            canvas.drawText(c.toString(), left.toFloat(), (baseTop + Random.nextInt(rangeTop)).toFloat(), paint)
        }
        paint.strokeWidth = 2f
        // One line is drawn per ten units of noise, rounded down: the default 50 gives 5 lines,
        // and anything under 10 draws none.
        repeat(noise / 10) {
            paint.color = randomColor()
            canvas.drawLine(Random.nextInt(width).toFloat(), Random.nextInt(height).toFloat(),
                Random.nextInt(width).toFloat(), Random.nextInt(height).toFloat(), paint)
        }
        return bitmap
    }

    /**
     * Each channel stays below 160, keeping the colours darker than a white background.
     */
    private fun randomColor() = Color.rgb(Random.nextInt(160), Random.nextInt(160), Random.nextInt(160))

    companion object {
        private const val CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"

        fun builder() = Captcha()
    }
}
