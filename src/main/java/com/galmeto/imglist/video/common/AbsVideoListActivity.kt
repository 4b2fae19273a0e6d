/*
 * Abstract activity that pages vertically through a list of videos, using one lazily created
 * player view for every page. initView runs in a fixed order: it adds the optional cover layout,
 * then calls the subclass's initAdapter, then sets up the RecyclerView, then calls afterInit.
 * After that, PagerLayoutManager reports page changes through onReloadPage. Each change goes to
 * switchPage, which moves the small controller to the new page's view and plays that item's
 * playUrl. currentPosition is shared by setupRecyclerView, onReloadPage and switchPage, and lets a
 * page that is already showing be skipped.
 */
package com.galmeto.imglist.video.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.OrientationHelper
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.PagerLayoutManager
import com.galmeto.imglist.R
import com.galmeto.base.videolsit.SmallVideoCtroller
import kotlinx.android.synthetic.main.activity_common_list.*

abstract class AbsVideoListActivity : SimpleBaseActivity() {

    private var videoController: SmallVideoCtroller? = null
    abstract fun initAdapter()
    open fun afterInit() {}
    private var currentPosition = 0

    // The view is inflated against flCoverContent without being attached, and it is registered as
    // a lifecycle observer only once, on first access.
    protected val mVideoPlayer by lazy {
        val inflate = layoutInflater.inflate(R.layout.video_view, flCoverContent, false)
        val lifecycleVideoView = inflate as LifecycleVideoView
        lifecycle.addObserver(lifecycleVideoView)
        lifecycleVideoView
    }
    // The layout manager is tied to the shared player, and its callback turns page events into
    // switchPage calls.
    protected val mLayoutManager by lazy {
        val pagerLinearLayoutManager = PagerLayoutManager(this, OrientationHelper.VERTICAL)
        pagerLinearLayoutManager.setViewGroup(mVideoPlayer,
            object : PagerLayoutManager.IreloadInterface {
                override fun onReloadPage(position: Int, isNext: Boolean, view: View?) {

                    // -1000 replays the current page
                    if (position == -1000) {
                        switchPage(currentPosition, view)
                        return
                    }
                    // A reported page equal to the current one is ignored, so only the -1000 case
                    // reloads the same page.
                    if (position == currentPosition) return
                    switchPage(position, view)
                }

                override fun onDestroyPage(isNext: Boolean, position: Int, view: View?) {
                }

                // Returns -1 for every scrolled position.
                override fun onScroll(position: Int) = -1

                override fun fillPageSelected(position: Int) {
                }
            })

        pagerLinearLayoutManager
    }

    abstract fun getMCommonVideoAdapter2(): CommonVideoAdapter<*>

    abstract fun getStartPosition(): Int

    override fun requestLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    // Final, so subclasses can only hook in through getCoverLayout, initAdapter and afterInit. The
    // adapter must be filled before setupRecyclerView scrolls to the start position.
    final override fun initView(contentView: View?) {
        super.initView(contentView)
        getCoverLayout(flCoverContent)?.run {
            flCoverContent.addView(this)
            flCoverContent.visibility = View.VISIBLE
        }
        initAdapter()
        setupRecyclerView()
        afterInit()
    }

    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }

    // For example, when moving from page 2 to page 3, the old controller is detached and
    // re-registered with false, and then page 3's controller is found and plays data[3].
    open fun switchPage(position: Int, view: View?) {
        currentPosition = position
        videoController?.detach()
        if (videoController != null) {
            mVideoPlayer.addPlayStatusListener(videoController!!, false)
        }

        // If view is null or has no smallVideoCtroller, the controller becomes null, nothing
        // plays, and the next switch has nothing to detach.
        videoController = view?.findViewById(R.id.smallVideoCtroller)
        videoController?.run {
            mVideoPlayer.addPlayStatusListener(this, true)
            attach(mVideoPlayer)
            val cover = getMCommonVideoAdapter2().data[position].videoCover
            val playUrl = getMCommonVideoAdapter2().data[position].playUrl
            // Throws if the item's playUrl is null.
            mVideoPlayer.setUp(playUrl!!, null, false)
            mVideoPlayer.startPlay()
        }
    }

    // Both scroll calls use the same start position, and the offset of 0 aligns that page to the
    // top. currentPosition is set to match, so later reload callbacks are compared against it.
    private fun setupRecyclerView() {
        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = getMCommonVideoAdapter2()
        rvVideoList.scrollToPosition(getStartPosition())
        mLayoutManager.scrollToPositionWithOffset(getStartPosition(), 0)
        currentPosition = getStartPosition()
    }
}
