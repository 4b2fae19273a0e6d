/*
 * Draws a lucky wheel on a translucent SurfaceView: a rotating disc bitmap, a fixed center bitmap
 * and a pointer bitmap swung around its top middle. Drawing is driven by the controller:
 * surfaceCreated registers drawFrame as the progressCallback of the GameController found by key,
 * and the controller supplies both angles. The paused and surfaceDestroyed flags, set by lifecycle
 * and surface events, suppress frames without unregistering the callback. setKey and setBitmaps
 * should run before the surface is created and before the first frame, because the controller is
 * looked up by the current key and the lazy offsets read the bitmaps once.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.game.GameManager
import com.quararen.ut.ViewUtil

/**
 * 描述　:幸运大转盘
 */
class LuckyPanView : SurfaceView, SurfaceHolder.Callback, LifecycleObserver {


    /**
     * Cached once; the same holder receives this view's surface callbacks and supplies every
     * locked canvas.
     */
    private val holder: SurfaceHolder = getHolder()
    private var canvas: Canvas? = null
    private var surfaceDestroyed = false
    private var circleBitmap: Bitmap? = null
    private var pointBitmap: Bitmap? = null
    private var centerBitmap: Bitmap? = null
    private var diameter = 0
    /**
     * Half the smaller measured side, used as the horizontal center for the center bitmap, the
     * pointer and tap hit-testing.
     */
    private var radius = 0f

    private var centerY = 0f

    private var paddingLeft = 0

    var onCenterClick: (() -> Unit)? = null

    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(p0: MotionEvent?) {
            }

            // Hit-tests the same inclusive rectangle the center bitmap is drawn into; with radius
            // 300 and a 100 px wide center bitmap, x must fall in [250, 350].
            override fun onSingleTapUp(p0: MotionEvent?): Boolean {
                if (centerBitmap != null && p0 != null) {
                    val touchX = p0.x
                    val touchY = p0.y

                    // 点击落在中间图片范围内时回调
                    if (touchX >= radius - centerBitmap!!.width / 2f && touchX <= radius + centerBitmap!!.width / 2f) {
                        if (touchY >= centerY - centerBitmap!!.height / 2f && touchY <= centerY + centerBitmap!!.height / 2f) {
                            onCenterClick?.invoke()
                            return true
                        }
                    }
                }


                return false
            }

            override fun onDown(p0: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(
                p0: MotionEvent?,
                p1: MotionEvent?,
                p2: Float,
                p3: Float
            ): Boolean {
                return false
            }

            override fun onScroll(
                p0: MotionEvent?,
                p1: MotionEvent?,
                p2: Float,
                p3: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(p0: MotionEvent?) {

            }

        })

    private val controller: GameController
        get() {
            // Looked up on every access, so a key change after surfaceCreated makes later calls
            // reach a different controller.
            return GameManager.getController(key)
        }
    // 默认抽奖key
    private var key: String = ""

    fun setKey(key: String) {
        this.key = key
    }

    /**
     * Only blocks drawing; the controller may keep calling progressCallback while paused.
     */
    private var paused =false
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(activity: LifecycleOwner) {
        paused =true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        paused =false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(activity: LifecycleOwner) {
        // Stopping and dropping the callback keeps the controller from calling back into this view
        // after its owner is destroyed.
        controller.isStopped = true
        controller.progressCallback = null
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {

        holder.addCallback(this)
        // An on-top translucent surface lets the transparent clear in drawFrame show the window
        // content around the wheel.
        this.setZOrderOnTop(true)
        this.holder.setFormat(PixelFormat.TRANSLUCENT)
        this.setFocusable(true)
        this.setFocusableInTouchMode(true)
        this.setKeepScreenOn(true)
        setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // An empty click listener makes the view clickable, so its onTouchEvent consumes
        // ACTION_DOWN and the rest of the gesture still reaches the detector even though onDown
        // returns false.
        setOnClickListener { }


    }

    fun setBitmaps(circleBitmap: Bitmap, pointBitmap: Bitmap, centerBitmap: Bitmap) {
        this.circleBitmap = circleBitmap
        this.centerBitmap = centerBitmap
        this.pointBitmap = pointBitmap

    }

    /**
     * Computed on first use and never refreshed; a later re-measure or new bitmaps leave these
     * offsets unchanged.
     */
    private val bmPaint by lazy {
        Paint()
    }

    /**
     * 默认偏移值
     */
    private val topDiff by lazy {
        // Extra height added below the square; the disc is shifted down by it, leaving the top
        // strip for the pointer.
        ViewUtil.dp2pxF(13f)

    }

    /**
     * 中间瞄点距离左侧的位置
     */
    private val mCenterBitMapL by lazy {
        radius - centerBitmap!!.width / 2f
    }
    /**
     * 中间瞄点距离顶部的位置
     */
    private val mCenterBitMapR by lazy {
        centerY - centerBitmap!!.height / 2f
    }

    /**
     * 上面的指针相对于左侧的位置
     */
    private val mPintBmX by lazy {
        radius - pointBitmap!!.width / 2f

    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 600x800 measure with topDiff of 39 px gives a 600x639 view, radius 300 and
        // centerY 319.5.
        val min = Math.min(measuredWidth, measuredHeight)
        diameter = min - getPaddingLeft() - paddingRight
        paddingLeft = getPaddingLeft()
        radius = min / 2f
        centerY = radius + topDiff / 2f
        setMeasuredDimension(
            min, (min + topDiff).toInt()
        )
    }


    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceDestroyed = true
        // Detaching here stops the controller from drawing into a dead surface; surfaceCreated
        // reattaches it.
        controller.progressCallback = null

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceDestroyed = false
        controller.isStopped = false
        controller.progressCallback = { p1, p2 ->
            drawFrame(p1, p2)
        }


    }

    /**
     * 根据偏移值绘制canvas
     */
    private fun drawFrame(degree1: Float, degree2: Float) {
        Log.d("draw", "draw $degree1")
        val circleBitmap = this.circleBitmap ?: return
        val centerBitmap = this.centerBitmap ?: return
        val pointBitmap = this.pointBitmap ?: return
        if (paused) {
            return
        }
        if (surfaceDestroyed) {
            return
        }
        try {
            // lockCanvas can return null; the early return still runs finally, which skips
            // unlocking because canvas is null.
            canvas = holder.lockCanvas()
            if (canvas == null) {
                return
            }


            // Clearing is needed because the translucent surface would otherwise keep the previous
            // frame's pixels.
            canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val matrix3 = Matrix()

            /*
             *绘制大圆图
             */

            matrix3.apply {
                // Rotation pivots in bitmap coordinates first, then the translate moves the
                // rotated disc down by topDiff; reversing the order would move the pivot.
                postRotate(
                    degree1,
                    circleBitmap.width / 2f,
                    circleBitmap.height / 2f
                )
                postTranslate(0f, topDiff)
            }
            canvas?.drawBitmap(
                circleBitmap,
                matrix3,
                bmPaint
            )

            canvas?.drawBitmap(
                centerBitmap,
                mCenterBitMapL,
                mCenterBitMapR,
                bmPaint
            )
            val pointerMatrix = Matrix()
            pointerMatrix.apply {
                // Rotates by 360 - degree2 around the pointer's top middle, so degree2 of 30 gives
                // 330 degrees, then places that top middle at x = radius, y = 0.
                postRotate(-(degree2 - 360), pointBitmap.width / 2f, 0f)
                postTranslate(mPintBmX, 0f)
            }

            canvas?.drawBitmap(pointBitmap, pointerMatrix, bmPaint)


        } catch (e: Exception) {
            e.printStackTrace()
        } finally {


            // Posting in finally hands the canvas back even when a draw call throws.
            canvas?.let {
                holder.unlockCanvasAndPost(it)
            }
        }


    }


}
