/*
 * Draws a spinner of eight round-capped spokes whose opacities shift every frame, so the brightest
 * spoke appears to rotate. An endlessly repeating 700 ms integer animator steps a frame counter
 * from 0 to 7 and invalidates the view on each update. onDraw reads that counter, and onMeasure
 * works out the spoke geometry from the measured width. The animator is built in init but runs
 * only after startAnimation, and detaching from the window cancels it.
 */
package com.d4.base.widget.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.d4.base.R

/**
 * 转圈的等待视图
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private var frame: Int = 0
    private var paint: Paint? = null
    /**
     * Created once in init and cancelled on detach; a view that is attached again stays still
     * until startAnimation is called again.
     */
    private var animator: ValueAnimator? = null

    private var radius: Int = 0

    private var lineLength: Int = 0

    init {
        paint = Paint().apply {
            color = context.resources.getColor(R.color.white)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = context.resources.getDimension(R.dimen.line_width)
        }
        setupAnimator()
    }

    private fun setupAnimator() {
        animator = ValueAnimator.ofInt(0, 7).apply {
            duration = 700
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE

            addUpdateListener { animation ->
                frame = animation.animatedValue as Int
                invalidate()
            }
        }
    }

    fun startAnimation() {
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画8条线
        for (i in 0..7) {
            //动态设置透明度，这里需要的值是0-255，但计算结果有可能超出这个范围，所以要取余数
            paint!!.alpha = (frame + i) * (255 / 8) % 255
            val f = i * (Math.PI / 4)//三角函数运算的参数是弧度制，所以要把角度转换成弧度
            // The centre coordinate radius + 8 equals half the measured width, so the spokes are
            // centred on that axis.
            val x = radius + 8 + lineLength * Math.cos(f)//线段起点的x坐标
            val y = radius + 8 - lineLength * Math.sin(f)//线段起点的y坐标
            val x2 = radius + 8 + radius * Math.cos(f)//线段终点的x坐标
            val y2 = radius + 8 - radius * Math.sin(f)//线段终点的y坐标
            canvas.drawLine(x.toFloat(), y.toFloat(), x2.toFloat(), y2.toFloat(), paint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 增加边界值以确保动画全部被绘制
        radius = measuredWidth / 2 - 8
        // Example: width 100 gives radius 42 and lineLength 42 / 3 * 2 = 28, so each spoke runs
        // from 28 to 42 px out from the centre; only the width feeds this.
        lineLength = radius / 3 * 2
    }

}
