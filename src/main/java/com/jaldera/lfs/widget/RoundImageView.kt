/*
 * Draws its image clipped to a circle or a rounded rectangle by filling that shape with a
 * BitmapShader instead of letting ImageView draw. Attributes read in init set the radius, circle
 * mode and scale type, and onMeasure forces a square of the circle's diameter in circle mode. On
 * each draw, setUpShader turns the current drawable into a bitmap, builds a local matrix that
 * places it by the scale type (or by a cover fit for the circle), and puts the shader on the
 * shared paint that onDraw fills with. With no drawable, or with neither circle mode nor a
 * positive radius, the base ImageView draws instead.
 */
package com.jaldera.lfs.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jaldera.lfs.R
import kotlin.math.min

class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Anti-aliased in init; setUpShader replaces its shader on each draw that has a drawable.
     */
    private val mPaint = Paint()
    private var mBitmap: Bitmap? = null
    /**
     * Written only by the circle branch of setUpShader, where it holds the last cover-fit factor.
     */
    private var mScale = 1f
    /**
     * Kept alongside the base class's value so getScaleType reports the custom attribute; init and
     * both setters update the two together.
     */
    private var mScaleType: ScaleType = ScaleType.CENTER_CROP
    /**
     * In pixels; 0 means no rounding unless circle mode derives it in onMeasure.
     */
    private var mRadius = 0f
    private var mCropToCircle = false

    init {
        mPaint.isAntiAlias = true

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.RoundImageView, 0, 0
        )

        mRadius = typedArray.getDimension(R.styleable.RoundImageView_radius, 0f)
        mCropToCircle = typedArray.getBoolean(R.styleable.RoundImageView_cropToCircle, false)
        // A missing or unknown attribute string falls back to CENTER_CROP.
        mScaleType = parseScaleType(typedArray.getString(R.styleable.RoundImageView_customScaleType)) ?: ScaleType.CENTER_CROP
        typedArray.recycle()

        // Sets the base class's type so super.onDraw, used in the fallback paths, scales the same
        // way.
        super.setScaleType(mScaleType)
    }

    /**
     * A null scale type is ignored. A non-null one updates mScaleType and the base class's, which
     * super.onDraw goes by, and redraws.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        scaleType?.let {
            mScaleType = it
            super.setScaleType(it)
            invalidate()
        }
    }

    override fun getScaleType(): ScaleType {
        return mScaleType
    }

    fun setScaleTypeAndRefresh(scaleType: ScaleType) {
        mScaleType = scaleType
        super.setScaleType(scaleType)
        invalidate()
    }

    private fun parseScaleType(scaleTypeString: String?): ScaleType? {
        // Matching ignores case and accepts names with or without the underscore, so "centerCrop"
        // and "CENTER_CROP" both give CENTER_CROP; FIT_START and FIT_END have no entry and give
        // null.
        return when (scaleTypeString?.lowercase()) {
            "matrix" -> ScaleType.MATRIX
            "fit_xy", "fitxy" -> ScaleType.FIT_XY
            "fit_center", "fitcenter" -> ScaleType.FIT_CENTER
            "center" -> ScaleType.CENTER
            "center_crop", "centercrop" -> ScaleType.CENTER_CROP
            "center_inside", "centerinside" -> ScaleType.CENTER_INSIDE
            else -> null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, heightMeasureSpec
        )
        // 如果 mCropToCircle 为 true，且未指定半径，则取宽高中的较小值作为直径
        if (mCropToCircle && mRadius == 0f) {
            // A measured 200×120 view gives size 120, mRadius 60 and a 120×120 view. mRadius is
            // then no longer 0, so later measure passes take the next branch and keep this
            // diameter.
            val size = min(measuredWidth, measuredHeight)
            mRadius = size / 2f
            setMeasuredDimension(size, size)
        } else if (mCropToCircle) {
            // An explicit radius fixes the size at twice the radius, truncated, whatever the
            // parent allows; a 30.3 px radius gives 60×60.
            val diameter = (mRadius * 2).toInt()
            setMeasuredDimension(diameter, diameter)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (this.drawable == null) {
            super.onDraw(canvas)
            return
        }
        // The shader is rebuilt on every draw, so drawable and size changes take effect without
        // another hook, at the cost of a new bitmap per draw for non-bitmap drawables.
        setUpShader()
        // The circle is centred at (mRadius, mRadius), inside the top-left square that
        // setUpShader's circle translation targets.
        if (mCropToCircle) {
            // 绘制圆形裁剪
            canvas.drawCircle(
                /* cx = */ mRadius,
                /* cy = */ mRadius,
                /* radius = */ mRadius,
                /* paint = */ mPaint
            )
        } else {
            // With neither circle mode nor a positive radius, the shader built above goes unused.
            if (mRadius > 0) {
                // 绘制圆角矩形
                canvas.drawRoundRect(
                    /* rect = */ RectF(
                        /* left = */ 0f,
                        /* top = */ 0f,
                        /* right = */ width.toFloat(),
                        /* bottom = */ height.toFloat()
                    ),
                    /* rx = */ mRadius,
                    /* ry = */ mRadius,
                    /* paint = */ mPaint
                )
            } else {
                super.onDraw(canvas)
            }
        }
    }

    private fun setUpShader() {
        val drawable = this.drawable ?: return
        // Other drawables are rasterised at their intrinsic size. One without it, for example a
        // ColorDrawable that reports -1, takes the view's size, and at least 1 px.
        mBitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth.takeIf { it > 0 } ?: maxOf(width, 1),
                drawable.intrinsicHeight.takeIf { it > 0 } ?: maxOf(height, 1),
                Bitmap.Config.ARGB_8888
            ).apply {
                val c = Canvas(this)
                drawable.setBounds(0, 0, c.width, c.height)
                drawable.draw(c)
            }
        }

        // Reached only when a BitmapDrawable holds no bitmap.
        if (mBitmap == null) return

        // CLAMP repeats edge pixels wherever the scaled bitmap falls short of the shape, such as
        // the FIT_CENTER margins.
        val shader = BitmapShader(
            mBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
        )

        val matrix = Matrix()
        val bitmapWidth = mBitmap!!.width.toFloat()
        val bitmapHeight = mBitmap!!.height.toFloat()

        if (mCropToCircle) {
            val viewWidth = mRadius * 2
            val viewHeight = mRadius * 2
            // Cover fit: the relatively shorter side is scaled to the diameter. A 400×200 bitmap
            // in a 120 px circle: 400·120 > 120·200, so the scale is 120/200 = 0.6, giving
            // 240×120, shifted −60 px horizontally and 0 vertically.
            mScale = if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                viewHeight / bitmapHeight
            } else {
                viewWidth / bitmapWidth
            }
            matrix.setScale(mScale, mScale)
            matrix.postTranslate(
                (viewWidth - bitmapWidth * mScale) / 2, (viewHeight - bitmapHeight * mScale) / 2
            )
        } else {
            // These branches use the laid-out width and height, not the radius.
            when (mScaleType) {
                ScaleType.CENTER_CROP -> {
                    // The larger ratio wins, so the bitmap covers the view and the overflow is
                    // split evenly between opposite edges.
                    val scale = maxOf(width / bitmapWidth, height / bitmapHeight)
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(
                        (width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2
                    )
                }

                ScaleType.FIT_CENTER -> {
                    // A 400×200 bitmap in a 300×300 view scales by min(0.75, 1.5) = 0.75 to
                    // 300×150, moved 75 px down.
                    val scale = minOf(width / bitmapWidth, height / bitmapHeight)
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(
                        (width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2
                    )
                }

                ScaleType.FIT_XY -> {
                    // The two axes scale separately, so the aspect ratio is not kept.
                    matrix.setScale(width / bitmapWidth, height / bitmapHeight)
                }

                ScaleType.CENTER -> {
                    matrix.postTranslate(
                        (width - bitmapWidth) / 2, (height - bitmapHeight) / 2
                    )
                }

                ScaleType.CENTER_INSIDE -> {
                    // This is FIT_CENTER capped at 1: a 100×100 bitmap in a 300×300 view stays at
                    // 100×100, 100 px in from each edge.
                    val scale = minOf(1f, minOf(width / bitmapWidth, height / bitmapHeight))
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(
                        (width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2
                    )
                }

                // The local matrix stays identity, so the bitmap draws at pixel size from the
                // top-left corner.
                ScaleType.MATRIX -> {
                    // 保持原始 Matrix
                }

                else -> {
                    // FIT_START, FIT_END and any other type get the CENTER_CROP placement.
                    val scale = maxOf(width / bitmapWidth, height / bitmapHeight)
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(
                        (width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2
                    )
                }
            }
        }
        shader.setLocalMatrix(matrix)
        mPaint.shader = shader
    }
}
