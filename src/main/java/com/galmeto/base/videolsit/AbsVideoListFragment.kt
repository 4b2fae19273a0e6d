/*
 * Base fragment for a vertically paged video feed in which one player is shared across pages.
 * initView wires a SmartRefreshHelper that loads pages through getData, adds an optional cover,
 * lets the subclass build its adapter, installs the PagerLayoutManager and then starts an
 * automatic refresh. The manager's callbacks drive onSelect, which moves the player to the
 * selected page's SmallVideoCtroller and loads that item's playUrl.
 */
package com.galmeto.base.videolsit

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.PlayAble
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class AbsVideoListFragment<T : PlayAble> : SimpleBaseFragment() {
    /**
     * Controller of the page the player is currently bound to; onSelect detaches it before binding
     * the next page's controller.
     */
    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    var smartRefreshHelper: SmartRefreshHelper<T>? = null

    protected val recyContent: FrameLayout by lazy {
        requireView().findViewById(R.id.flRecyContent) as FrameLayout
    }

    /**
     * Read by onSelect: true makes a selection stop playback and false makes it start. Reloads of
     * the current page set it true, and moves to another page set it false.
     */
    var isFirstEnter = true
    /**
     * Created on first access, which also happens when mLayoutManager is built. The view is
     * inflated without being attached, then added as a lifecycle observer so the player follows
     * the fragment's lifecycle.
     */
    protected val mVideoPlayer: LifecycleVideoView by lazy {
        // The parent is only used for layout params; it may be absent
        var videoView: LifecycleVideoView = layoutInflater.inflate(
            R.layout.video_view, view?.findViewById<FrameLayout>(R.id.flCoverContent), false) as LifecycleVideoView
        lifecycle.addObserver(videoView)
        videoView
    }
    protected val mLayoutManager: PagerLayoutManager by lazy {
        val pagerLayoutManager =
            PagerLayoutManager(context, RecyclerView.VERTICAL)
        pagerLayoutManager.setViewGroup(mVideoPlayer, object : PagerLayoutManager.IreloadInterface {
            override fun onDestroyPage(isTop: Boolean, pageIndex: Int, view: View?) {
                if (mVideoPlayer.isPlaying()) {
                    mVideoPlayer.pause()
                }
            }

            override fun onReloadPage(pageIndex: Int, isBottom: Boolean, view: View?) {
                // -1000 reloads the current page
                if (pageIndex == -1000) {
                    // Reselects the stored page with isFirstEnter true, so onSelect sets the
                    // source up again but stops rather than plays.
                    val current = currentPositon
                    isFirstEnter = true
                    onSelect(current, view, isBottom)
                } else {
                    if (pageIndex != currentPositon) { //排除重复加载
                        isFirstEnter = false
                        onSelect(pageIndex, view, isBottom)
                    }
                }
            }

            override fun fillPageSelected(pageIndex: Int) {

            }

            override fun onScroll(isMoven: Int): Int {
                // Applies only while isXBCharge is set and isReCharge is not. A positive isMoven
                // with the manager's position above 1 (for example 2) shows the charge dialog and
                // returns 0; every other case returns -1.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    val itemCount = pagerLayoutManager.position
                    if (isMoven > 0 && itemCount > 1) {
                        showCharge()
                        return 0
                    }
                    return -1
                }
                return -1
            }

        })
        pagerLayoutManager
    }
    var isFirstDialogShow = 1//1  正常  2 不显示
    var isUrlNull = false
    private val firstChargeDialog = FirstChargeDialog()

    open fun initOtherView() {}

    protected override fun requestLayoutId(): Int {
        return R.layout.activity_common_refresh_list
    }

    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).scrollToPosition(0)
    }

    abstract fun getData(page: Int)

    protected final override fun initView(contentView: View?) {

        // Built before initAdapter runs, so getMCommonVideoAdapter must already return the adapter
        // at this point. The helper forwards each requested page number to getData.
        smartRefreshHelper =
            (SmartRefreshHelper(
                getMCommonVideoAdapter() as BaseQuickAdapter<*, *>,
                requireView().findViewById(R.id.rvVideoList),
                requireView().findViewById(R.id.refresh_layout),
                requireView().findViewById(
                    R.id.emptyView
                ),
                1,
                0,
                true,
                { pageIndex: Int -> getData(pageIndex) })
                    )
        // The cover container is only filled and shown when the subclass returns a view.
        val coverView = getCoverLayout(requireView().findViewById(R.id.flCoverContent))

        if (coverView != null) {
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).addView(coverView!!)
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).visibility =
                View.VISIBLE
        }
        // This runs before initRecyView, which installs getMCommonVideoAdapter on the list. The
        // automatic refresh goes last and triggers the first load.
        initAdapter()
        initRecyView()

        initOtherView()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh();
    }

    protected override fun setViewData(savedInstanceState: Bundle?) {
    }

    private var currentPositon = 0

    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }


    open fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        currentPositon = position
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {
            // The previous controller is passed with false, and the new page's controller is
            // passed with true further down.
            mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, false)
        }
        lastSmallVideoCtroller = v?.findViewById(R.id.smallVideoCtroller)
        // Nothing is bound when the page has no SmallVideoCtroller or its item has no playUrl.
        // isUrlNull records this case so onSelectsStartPlayWithCheck can skip starting.
        if (lastSmallVideoCtroller != null && getMCommonVideoAdapter().data[position].playUrl != null) {
            isUrlNull = false
            mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer!!)

            // Wraps the position by the list size; for example, position 7 with 5 items reads item
            // 2.
            val currentIndex: Int = position % (getMCommonVideoAdapter().data.size)
            val picUrl = getMCommonVideoAdapter().data[currentIndex].videoCover
            val uri: Uri? = getMCommonVideoAdapter().data[currentIndex].playUrl
            if (uri != null) {
                mVideoPlayer.setUp(uri, null, false)
            }

            if (!isFirstEnter) onSelectsStartPlay() else onSelectsStopPlay()
        } else {
            isUrlNull = true
        }
    }


    open fun onSelectsStartPlayWithCheck() {
        if (!isUrlNull) mVideoPlayer.startPlay()
    }

    open fun onSelectsStartPlay() {
        mVideoPlayer.startPlay()
    }

    open fun onSelectsStopPlay() {
        mVideoPlayer.stopPlay()
    }


    abstract fun initAdapter()
    abstract fun getMCommonVideoAdapter(): CommonVideoAdapter<T>

    abstract fun getStartPosition(): Int

    private fun initRecyView() {
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).layoutManager = mLayoutManager
        ((requireView().findViewById(R.id.rvVideoList)) as RecyclerView).setAnimation(null)
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).adapter = getMCommonVideoAdapter()
        // A non-zero start position is applied to both the RecyclerView and the pager manager with
        // zero offset; position 0 needs no scroll.
        currentPositon = getStartPosition()
        if (currentPositon != 0) {
            requireView().findViewById<RecyclerView>(R.id.rvVideoList).scrollToPosition(getStartPosition())
            mLayoutManager.scrollToPositionWithOffset(getStartPosition(), 0)
        }
    }


    /**
     * State 2 blocks further calls until the dialog's realDismiss callback sets it back to 1, so
     * only one charge dialog is opened at a time.
     */
    internal fun showCharge() {
        if (isFirstDialogShow == 1) {
            isFirstDialogShow = 2
            if (!firstChargeDialog.isAdded) {
                firstChargeDialog.show(childFragmentManager, "")
                firstChargeDialog.setDismissCallback(object : FirstChargeDialog.DismissCallback {

                    override fun realDismiss() {
                        isFirstDialogShow = 1
                    }

                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
