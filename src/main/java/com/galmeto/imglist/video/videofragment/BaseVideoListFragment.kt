/*
 * Base fragment for a vertically paged video list that plays every page in one shared
 * LifecycleVideoView. initView adds an optional cover view, then runs initAdapter,
 * setupRecyclerView and setupListeners in that order, so the subclass adapter is ready before the
 * RecyclerView gets it. When the pager layout manager calls onReloadPage, the callback sets
 * autoPlay and passes the page to playPage. playPage then loads that item's playUrl into the
 * shared player. currentPosition and autoPlay are the state shared by the callback and playPage.
 */
package com.galmeto.imglist.video.videofragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.OrientationHelper
import com.fenrinor.player.video.LifecycleVideoView
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PlayAble
import com.galmeto.base.videolsit.PagerLayoutManager
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.MyVerticalAdapter
import kotlinx.android.synthetic.main.activity_common_list.*

abstract class BaseVideoListFragment : BaseFragment<BaseViewModel>() {


    // Null until initView assigns the myfragemnt view.
    var frameLayout: MyFrameLayout? = null
    // Index of the page last handed to the player; seeded by setupRecyclerView and updated by
    // playPage.
    private var currentPosition = 0
    var pageStatus: Int = 1
    var autoPlay = true


    abstract val adapter: MyVerticalAdapter<*>

    // Built on first access, which reads flCoverContent, so it is only usable once the fragment
    // view exists; inflated with flCoverContent for layout params but not attached to it.
    val mVideoPlayer by lazy {
        var mVideoView =
            layoutInflater.inflate(R.layout.video_view, flCoverContent, false) as
                LifecycleVideoView
        lifecycle.addObserver(mVideoView)
        mVideoView
    }
    // Building this forces mVideoPlayer to be created; of the callbacks only onReloadPage does
    // work, and onScroll always returns -1.
    val mLayoutManager  by lazy {
        var pagerLayoutManager = PagerLayoutManager(context, OrientationHelper.VERTICAL)
        pagerLayoutManager.setViewGroup(mVideoPlayer,
            object : PagerLayoutManager.IreloadInterface {
                override fun fillPageSelected(page: Int) {

                }

                override fun onScroll(dy: Int): Int {
                    return -1
                }

                override fun onReloadPage(page: Int, idle: Boolean, guestureEmpty: View?) {
                    // -1000 replays the current page
                    if (page == -1000) {
                        // The replay keeps autoPlay true, so playPage skips the startPlay() call.
                        val position=currentPosition;
                        autoPlay=true
                        playPage(position,guestureEmpty)
                    } else if(page!=currentPosition) {
                        // Any other page plays with autoPlay false, so playPage calls startPlay() after
                        // loading. A reload of the page already current does nothing.
                        autoPlay=false
                        playPage(page,guestureEmpty)
                    }

                }

                override fun onDestroyPage(isIdel: Boolean, page: Int, guestureEmpty: View?) {
                }

            })
        pagerLayoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun initData(argments: Bundle?) {

    }

    override fun observeLiveData() {

    }

    override fun initView(rootView: View?) {
        frameLayout = myfragemnt
        createCoverView(flCoverContent)
            ?.also { covers ->
                flCoverContent.addView(covers)
                flCoverContent.visibility = View.VISIBLE
            }

        initAdapter()
        setupRecyclerView()
        setupListeners()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    abstract fun initAdapter()

    open fun playPage(page: Int, guestureEmpty: View?) {
        // An empty list ignores the request and leaves currentPosition unchanged.
        if (adapter.data.size > 0) {
            currentPosition = page

            // Precondition: page is a valid index and the item is a PlayAble with non-null
            // playUrl, otherwise the cast or !! throws.
            mVideoPlayer.setUp((adapter.data[page] as PlayAble).playUrl!!, null, false)
            if (!autoPlay)
                mVideoPlayer.startPlay()
        }

    }

    private fun setupRecyclerView() {
        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        (rvVideoList?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvVideoList.adapter = adapter
        rvVideoList.scrollToPosition(getInitialPosition())
        mLayoutManager.scrollToPositionWithOffset(getInitialPosition(), 0)
        // Because currentPosition already equals the initial page, a later onReloadPage for that
        // page is skipped; only -1000 replays it.
        currentPosition = getInitialPosition()
    }

    open fun setupListeners() {
    }

    // Hook for subclasses: a returned view is added to flCoverContent and made visible, while null
    // leaves the container as it is.
    open fun createCoverView(frameLayout: ViewGroup?): View? {
        return null
    }

    abstract fun onPageSelected(viewTag: Int)
    abstract fun getInitialPosition(): Int
    abstract fun getItemType(position: Int): Int




}
