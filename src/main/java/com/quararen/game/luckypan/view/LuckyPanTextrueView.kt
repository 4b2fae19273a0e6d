/*
 * Draws a wheel bitmap and a pointer bitmap onto a TextureView, using the angle and pointer offset
 * held by the controller that GameManager returns for gameKey. When the surface becomes available,
 * the view installs a progressCallback on that controller and queues one frame on the controller's
 * executor; when the surface is destroyed, the callback is cleared. Lifecycle events and surface
 * events set flags that drawFrameAt checks before it touches the canvas. setGameKey, setBitmaps
 * and a measure pass must come before the first frame, because the lazy geometry below reads the
 * bitmaps and radius once.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.game.GameManager
import com.quararen.ut.ViewUtil

/**
 * 幸运转盘视图：在 TextureView 上绘制转盘和指针
 */
class LuckyPanTextrueView : TextureView, TextureView.SurfaceTextureListener, LifecycleObserver {
    private val bmPaint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }
    /**
     * Vertical strip reserved above the wheel; the wheel is shifted down by it and the view is
     * made this much taller.
     */
    private val topDiff by lazy {
        ViewUtil.dp2pxF(13f)
    }
    private var gameKey = ""
    //绘制转盘的画布
    private var canvas: Canvas? = null
    private var circleBitmap: Bitmap? = null

    private fun getGameController() = GameManager.getController(gameKey)

    /**
     * These flags are written by main-thread callbacks and read by drawFrameAt on the executor
     * thread, hence volatile.
     */
    @Volatile
    private var surfaceDestroyed = false
    @Volatile
    private var surfaceReady = false
    @Volatile
    private var paused = false

    fun setGameKey(gameKey: String) {
        this.gameKey = gameKey
    }

    override fun onDetachedFromWindow() {

        getGameController().isStopped = true

        super.onDetachedFromWindow()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(activity: LifecycleOwner) {
        Log.d("draw", "onPause ")
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        paused = false
        // A redraw is queued only when the controller is not running and the surface exists, so
        // the restored surface shows the stored angle and processY.
        if(!getGameController().isRunning && surfaceReady){
            getGameController().getExecutor()?.execute {
                drawFrameAt(getGameController().angle, getGameController().processY)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(activity: LifecycleOwner) {
        Log.d("draw", "onDestory ")
        getGameController().isStopped = true
        getGameController().progressCallback = null
    }

    private var pointBitmap: Bitmap? = null


    fun setBitmaps(circleBitmap: Bitmap, pointBitmap: Bitmap) {
        this.circleBitmap = circleBitmap
        this.pointBitmap = pointBitmap
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d("draw", "onSurfaceTextureDestroyed ")
        this.surfaceDestroyed = true
        this.surfaceReady = false
        getGameController().progressCallback = null
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("Surface","onSurfaceTextureAvailable")
        this.surfaceDestroyed = false
        this.surfaceReady = true
        // Undoes the stop set by onDetachedFromWindow or onDestory, which would otherwise make
        // drawFrameAt skip every frame.
        getGameController().isStopped = false
        getGameController().progressCallback = {
                angle, offset ->
            drawFrameAt(angle, offset)
        }
        //按当前角度先绘制一帧
        getGameController().getExecutor()?.execute {
            drawFrameAt(getGameController().angle, getGameController().processY)
        }

    }


    constructor(context: Context) : super(context){
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.keepScreenOn = true
        // Non-opaque so the cleared, transparent areas show whatever lies behind the view.
        this.isOpaque = false
        this.surfaceTextureListener = this
        gameKey = ""
    }


    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.keepScreenOn = true
        this.isOpaque = false
        this.surfaceTextureListener = this
        gameKey = ""
    }

    private var contentWidth: Int = 0
    var radius: Float = 0f
        private set
    var centerY: Float = 0f
        private set

    private var leftPadding = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square wheel area plus topDiff of extra height: for a 600x800 measure, size is
        // 600, radius 300, centerY 300 + topDiff/2, and the view becomes 600 wide and 600 +
        // topDiff tall.
        var size = Math.min(measuredWidth, measuredHeight)
        contentWidth = size - paddingLeft - paddingRight
        leftPadding = paddingLeft
        radius = size / 2f
        centerY = radius + topDiff / 2
        setMeasuredDimension(size, (size + topDiff).toInt())
    }


    private fun drawFrameAt(angle: Float, offset: Float) {
        Log.d("draw", "draw $angle$paused")
        // Returns early unless both bitmaps are set, GameManager.isReady is false, and the view is
        // neither stopped, paused nor destroyed.
        if(circleBitmap == null || pointBitmap == null || getGameController().isStopped || paused || surfaceDestroyed
            || GameManager.isReady) return
        var s =System.currentTimeMillis()
        Log.d("draw", "draw22222222222222 $angle$paused")
        //开始刷新，第一步就是擦除画布
        try {
            canvas = lockCanvas()
            if (canvas != null) {
                // The CLEAR mode wipes the previous frame, since a TextureView canvas keeps old
                // pixels.
                canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                //绕图片中心旋转
                //先绘制大圆
                var m = Matrix()
                // Rotate about the bitmap centre first, then shift down by topDiff, so the spin
                // does not move the wheel off its centre.
                m.postRotate(angle, circleX, circleY)
                m.postTranslate(0f, topDiff)
                canvas?.drawBitmap(circleBitmap!!, m, bmPaint)
                //再绘制上指针
                m = Matrix()
                // Pointer pivots on its top-centre; an offset of 10 gives a rotation of 350, i.e.
                // 10 degrees counter-clockwise.
                m.postRotate(360 - offset, pointX, 0f)
                // Shifts the pointer so its centre line sits at x = radius, over the wheel's
                // middle.
                m.postTranslate(mPintBmX, 0f)
                canvas?.drawBitmap(pointBitmap!!, m, bmPaint)
            }
        }catch(e:Exception){
            e.printStackTrace()
        }finally {
            //通知系统结束刷新
           canvas?.let {
               unlockCanvasAndPost(it)
           }
            Log.d("draw", "ffffffffff ${System.currentTimeMillis() - s}  ${Thread.currentThread().id}")
        }
    }

    /**
     * Computed once on first draw from the bitmaps set at that time; a later setBitmaps with other
     * sizes keeps these values.
     */
    private val circleX: Float by lazy {
        circleBitmap!!.width / 2f
    }
    private val circleY: Float by lazy {
        circleBitmap!!.height / 2f
    }
    private val pointX: Float by lazy {
        pointBitmap!!.width / 2f
    }
    /**
     * Reads radius at first access, so onMeasure must have run before the first frame.
     */
    private val mPintBmX: Float by lazy {
        radius - pointBitmap!!.width / 2f
    }



}
