/*
 * Serves as a pull-to-refresh header for SmartRefreshLayout that shows one animated WebP image
 * from the inflated layout. While the user pulls, onMoving fades the image in and scales it with
 * the pull percent. onStateChanged starts playback once the pull is released into a refresh and
 * stops it when the layout goes back to idle. The only state these callbacks share is the inflated
 * contentView and the alpha fields.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.galmeto.base.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class MyRefreshHeader : LinearLayout, RefreshHeader {
    /**
     * Each constructor loads the drawable with autoplay off and alpha set to startAlpha, so the
     * image stays still and transparent until a pull begins. startAlpha is already 0 here because
     * property initializers run before a secondary constructor's body.
     */
    constructor(context: Context) : super(context) {
        contentView  = LayoutInflater.from(context).inflate(R.layout.view_refresheader,this)
        contentView.findViewById<SimpleWebpView>(R.id.animation_view).loadRes(R.drawable.refresh_loding)
        contentView.findViewById<SimpleWebpView>(R.id.animation_view).setAutoPlay(false)
        contentView.findViewById<SimpleWebpView>(R.id.animation_view).setAlpha(startAlpha)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contentView  = LayoutInflater.from(context).inflate(R.layout.view_refresheader,this)
            contentView.findViewById<SimpleWebpView>(R.id.animation_view).loadRes(R.drawable.refresh_loding)
        contentView.findViewById<SimpleWebpView>(R.id.animation_view).setAutoPlay(false)
        contentView.findViewById<SimpleWebpView>(R.id.animation_view).setAlpha(startAlpha)
    }

    private lateinit var contentView: View

    override fun getSpinnerStyle(): SpinnerStyle {
       return SpinnerStyle.Translate
    }

    override fun getView(): View {
       return this
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    private var startAlpha = 0f
    private var dAlpha = 0f

    /**
     * Alpha grows in a straight line from startAlpha to 1 over the first full pull: percent 0.5
     * with startAlpha 0 gives 0.5. Scale equals percent up to 1.35, so the image starts near zero
     * size. Past either limit, the last value set is kept.
     */
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        if(percent <=1){
            dAlpha =  startAlpha+(1-startAlpha)*percent
            contentView.findViewById<SimpleWebpView>(R.id.animation_view).setAlpha(dAlpha)
        }
        if(percent<=1.35){
            contentView.findViewById<SimpleWebpView>(R.id.animation_view).setScaleX(percent)
            contentView.findViewById<SimpleWebpView>(R.id.animation_view).setScaleY(percent)
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
return  0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Playback is only started when isRuning() reports false, so a repeated RefreshReleased
        // does not start it again.
        if(newState==RefreshState.RefreshReleased){
            if(!contentView.findViewById<SimpleWebpView>(R.id.animation_view).isRuning()){
                contentView.findViewById<SimpleWebpView>(R.id.animation_view).start()
            }

        }
        if(newState==RefreshState.None){
            contentView.findViewById<SimpleWebpView>(R.id.animation_view).stop()
        }

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }
}
