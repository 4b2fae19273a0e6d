/*
 * Base screen for a vertical, paged list of videos that shares one LifecycleVideoView between
 * pages. PagerLayoutManager reports page changes through onReloadPage, which calls onSelect.
 * onSelect moves the player from the previous page's SmallVideoCtroller to the one in the new
 * page's view and starts playback from the adapter item. Subclasses supply the adapter, start
 * index and an optional cover layout. initView fixes the setup order: cover, adapter, list, then
 * other views.
 */
package com.galmeto.base.videolsit

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.PlayAble
import kotlinx.android.synthetic.main.activity_common_list.*

abstract class AbsVideoListActivity<T : PlayAble> : SimpleBaseActivity() {

    // Controller of the page now bound to the player; null before the first selection or when a
    // page view has no smallVideoCtroller.
    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    private var currentPositon = 0

    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }

    // Created on first access and added to the lifecycle then, so the player follows the
    // activity's lifecycle.
    protected val mVideoPlayer by lazy {
        (layoutInflater.inflate(R.layout.video_view, flCoverContent, false) as LifecycleVideoView).also {
            lifecycle.addObserver(it)
        }
    }


    protected val mLayoutManager by lazy {
        PagerLayoutManager(this, androidx.recyclerview.widget.OrientationHelper.VERTICAL).also { manager ->
            manager.setViewGroup(mVideoPlayer as ViewGroup, object : PagerLayoutManager.IreloadInterface {
                // Returns -1 for every scroll distance.
                override fun onScroll(dy: Int): Int = -1
                override fun onReloadPage(position: Int, isBottom: Boolean, view: View?) {
                    // -1000 asks to reload the current page
                    if (position == -1000) {
                        onSelect(currentPositon, view)
                        return
                    }
                    // A report for the page already selected is skipped. Because currentPositon
                    // starts at startPosition, only the -1000 request replays the start page.
                    if (position != currentPositon) {
                        onSelect(position, view)
                    }
                }

                override fun fillPageSelected(position: Int) {

                }

                override fun onDestroyPage(isNext: Boolean, position: Int, view: View?) {
                }
            })
        }
    }

    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>

    abstract val startPosition: Int

    override fun requestLayoutId(): Int = R.layout.activity_common_list


    // Final, so subclasses cannot change the order; initAdapter runs before initRecyView reads
    // mCommonVideoAdapter.
    final override fun initView(contentView: View?) {
        super.initView(contentView)
        val coverLayout = getCoverLayout(flCoverContent)
        coverLayout?.let {
            flCoverContent.addView(coverLayout)
            flCoverContent.visibility=View.VISIBLE
        }
        initAdapter()
        initRecyView()
        initOtherView()
    }

    open fun initOtherView() {

    }

    abstract fun initAdapter()

    private fun initRecyView() {
        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = mCommonVideoAdapter
        rvVideoList.scrollToPosition(startPosition)
        mLayoutManager.scrollToPositionWithOffset(startPosition, 0)
        currentPositon = startPosition
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    open fun onSelect(position: Int, v: View?) {
        this.currentPositon = position
        // The old controller is detached and unbound before the new one is bound, so only one
        // controller receives player status.
        lastSmallVideoCtroller?.detach()
        lastSmallVideoCtroller?.let {
            mVideoPlayer.bindPlayerStatusListener(it, false)
        }
        // When v is null or lacks the controller view, nothing plays, though currentPositon has
        // already moved.
        lastSmallVideoCtroller = v?.findViewById(R.id.smallVideoCtroller)
        lastSmallVideoCtroller?.let {
            mVideoPlayer.bindPlayerStatusListener(it, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            // position indexes the adapter data directly and must be within its range.
            val cover: Uri? = mCommonVideoAdapter.data[position].videoCover
            val playUrl: Uri? = mCommonVideoAdapter.data[position].playUrl
            // A null playUrl skips setUp, but startPlay still runs on whatever source was set
            // last.
            if (playUrl != null) {
                mVideoPlayer.setUp(playUrl, null, false)
            }
            mVideoPlayer.startPlay()
        }
    }
    override fun isToolBarEnable():Boolean=false
}
