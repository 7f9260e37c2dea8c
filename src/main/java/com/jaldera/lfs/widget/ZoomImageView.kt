/*
 * Shows an image the user can pan with one finger, pinch-zoom between 1× and 30×, and double-tap
 * to switch between the fitted view and 2×. Every gesture edits one Matrix that is handed to the
 * ImageView as its image matrix under the MATRIX scale type. fitImageToView sets a base fit
 * centred in the view, and saveScale tracks zoom relative to that fit. After each pan or zoom,
 * fixTrans keeps the content within bounds using the fitted size times saveScale. The touch
 * listener passes every event to both gesture detectors before it handles dragging itself.
 */
package com.jaldera.lfs.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class ZoomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val matrix = Matrix()
    /**
     * NONE or DRAG; only DRAG lets ACTION_MOVE pan.
     */
    private var mode: Int = NONE
    /**
     * Previous pointer position, so each move pans by the change since the last event.
     */
    private var last: PointF = PointF()
    private var start: PointF = PointF()
    private var minScale: Float = 1f
    private var maxScale: Float = 30f
    private var matrixValues: FloatArray
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Zoom relative to the fitted image; 1 means fitted, and onScale keeps it within
     * minScale..maxScale.
     */
    private var saveScale: Float = 1f
    /**
     * On-screen size of the fitted image, set by fitImageToView.
     */
    private var origWidth: Float = 0f
    private var origHeight: Float = 0f

    private val scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector

    init {
        // Add the gesture listeners to the constructor

        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, GestureListener())

        super.setClickable(true)
        this.scaleType = ScaleType.MATRIX
        matrixValues = FloatArray(9)
        imageMatrix = matrix

        // Returning true consumes every event, so the view's own onTouchEvent does not run.
        setOnTouchListener { v: View?, event: MotionEvent ->
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event) // Process gestures here
            val curr = PointF(event.x, event.y)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Indexed assignment calls PointF.set, so this stores the touch point.
                    last[curr.x] = curr.y
                    start[last.x] = last.y
                    mode = DRAG
                }

                MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
                    val deltaX = curr.x - last.x
                    val deltaY = curr.y - last.y
                    matrix.postTranslate(deltaX, deltaY)
                    fixTrans()
                    last[curr.x] = curr.y
                }

                // A second finger starts a pinch, which the scale detector handles alone.
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> mode = NONE
            }

            // Assigned after every event, which is also how pinch changes made in onScale reach
            // the view.
            imageMatrix = matrix
            invalidate()
            true
        }
    }


    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        fitImageToView()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        fitImageToView()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitImageToView()
    }

    private fun fitImageToView() {
        if (this.drawable == null) return

        val drawableWidth = this.drawable.intrinsicWidth
        val drawableHeight = this.drawable.intrinsicHeight
        // The size comes from the last measure, which onMeasure records before it refits.
        val scaleX = viewWidth.toFloat() / drawableWidth
        val scaleY = viewHeight.toFloat() / drawableHeight
        // A 540×540 drawable in a 1080×1920 view: scale min(2, 3.56) = 2, giving 1080×1080 with dx
        // 0 and dy 420, so origWidth and origHeight are both 1080.
        val scale = min(scaleX, scaleY)

        matrix.setScale(scale, scale)
        val redundantYSpace = viewHeight - drawableHeight * scale
        val redundantXSpace = viewWidth - drawableWidth * scale
        val dy = redundantYSpace / 2
        val dx = redundantXSpace / 2
        matrix.postTranslate(dx, dy)

        origWidth = (viewWidth - 2 * dx)
        origHeight = (viewHeight - 2 * dy)

        this.imageMatrix = matrix
        // The matrix now holds only the base fit, so zoom is back to 1.
        saveScale = 1f
    }

    private fun fixTrans() {
        matrix.getValues(matrixValues)
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]
        val fixTransX: Float = getFixTrans(transX, viewWidth.toFloat(), origWidth * saveScale)
        val fixTransY: Float = getFixTrans(transY, viewHeight.toFloat(), origHeight * saveScale)
        // Moves back only by the overshoot and leaves the matrix as it is when the content is in
        // range.
        if (fixTransX != 0f || fixTransY != 0f) matrix.postTranslate(fixTransX, fixTransY)
    }


    private fun getFixTrans(trans: Float, viewSize: Float, contentSize: Float): Float {
        val minTrans: Float
        val maxTrans: Float

        // Content smaller than the view may move only within it; larger content must keep covering
        // it, so its edges may not come inside the view's edges.
        if (contentSize <= viewSize) {
            minTrans = 0f
            maxTrans = viewSize - contentSize
        } else {
            minTrans = viewSize - contentSize
            maxTrans = 0f
        }

        // View 1080, content 2160: the allowed range is −1080..0, so trans 100 returns −100 and
        // trans −1200 returns 120.
        if (trans < minTrans) return -trans + minTrans
        if (trans > maxTrans) return -trans + maxTrans
        return 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Every measure pass refits, dropping any zoom and pan.
        fitImageToView()
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // onScale never lets saveScale fall below minScale, so the else branch runs only at
            // 1×, and setting saveScale to 2 matches the 2× post-scale.
            if (saveScale > minScale) {
                // Zoomed in state, double-tap should reset the zoom
                matrix.setScale(minScale, minScale)
                fitImageToView()
            } else {
                // Default state, double-tap should zoom in to a predefined level (e.g., 2x)
                val zoomScale = 2f
                matrix.postScale(
                    zoomScale,
                    zoomScale,
                    e.x,
                    e.y
                ) // Zoom around the tap point
                saveScale = zoomScale
                fixTrans()
            }
            imageMatrix = matrix
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            var mScaleFactor: Float = detector.scaleFactor
            val origScale = saveScale
            // The factor is recomputed so that the applied step lands exactly on the limit. At
            // 25×, a factor of 1.5 would give 37.5, so saveScale becomes 30 and the factor becomes
            // 30/25 = 1.2.
            saveScale *= mScaleFactor
            if (saveScale > maxScale) {
                saveScale = maxScale
                mScaleFactor = maxScale / origScale
            } else if (saveScale < minScale) {
                saveScale = minScale
                mScaleFactor = minScale / origScale
            }

            // Scaling about the pinch focus keeps that point fixed on screen.
            matrix.postScale(
                mScaleFactor, mScaleFactor, detector.focusX, detector.focusY
            )
            fixTrans()
            return true
        }
    }


    companion object {
        private const val NONE = 0
        private const val DRAG = 1
    }


}
