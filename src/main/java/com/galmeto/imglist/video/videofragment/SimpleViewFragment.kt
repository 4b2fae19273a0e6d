/*
 * Shows a paged list of video items and, for users under a play limit, counts down how many more
 * may be watched. Startup requests the recharge state and a switch. Each answer lands in an
 * observer that calls updateResidueView, and the second answer fetches the first page. The picture
 * observer appends that page to videoList and wrapList before notifying the adapter. The remaining
 * count and its timestamp are kept per user id in shared preferences: reset to 10 once a day has
 * passed, decremented in onPageSelected, saved again in playPage, and compared through pageLimit
 * in getItemType to block pages.
 */
package com.galmeto.imglist.video.videofragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.PictureBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.SmallVideoCtroller
import com.galmeto.imglist.R
import com.galmeto.imglist.dialog.BlockDialogFragment
import com.galmeto.imglist.video.SmallVideoWrap
import com.galmeto.imglist.video.VideoVm
import com.galmeto.imglist.video.bean.DateInformationBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import java.text.SimpleDateFormat
import java.util.Date

class SimpleViewFragment : BaseVideoListFragment() {
    /**
     * Counts answers from the switch and recharge requests; updateResidueView requests the first
     * page when this reaches 2.
     */
    var loadCount = 0 //加载次数
    /**
     * Size of wrapList already reported to the adapter, so the next batch is notified from this
     * index.
     */
    var previousSize = 0
    /**
     * Latest selected page; playPage can only lower it, and getItemType compares it with
     * pageLimit.
     */
    var playPosition = 0
    /**
     * Returned by getInitialPosition as the starting page; it starts at 0.
     */
    var maxCount = 0
    private var pageNumber = 0
    private var videoController: SmallVideoCtroller? = null
    /**
     * Stored remaining count read in playPage; it keeps its previous value when nothing is stored
     * for the user.
     */
    var remainingNum = 0
    /**
     * canMove blocks the cover's moves only while this equals 2.
     */
    var currentPage = 1

    /**
     * Highest playPosition still playable for limited users, set from the stored count in setNum.
     */
    var pageLimit = 10
    /**
     * Remaining count shown in tv_residuenum; onPageSelected clamps it at 0 and playPage writes it
     * back.
     */
    var residueNum = 10
    /**
     * Kept index-for-index with wrapList, so a blacklist removal drops the same position from
     * both.
     */
    var videoList = ArrayList<IsmallVideoPlayAble>()
    private val pageLength = 10
    /**
     * Both ids are passed unchanged to every getAnchorPicture request.
     */
    var startId = "0"
    var endId = "0"
    val wrapList: ArrayList<SmallVideoWrap> = arrayListOf()
    /**
     * Furthest page already counted, so returning to an earlier page does not use up another play.
     */
    var maxPosition = -1
    /**
     * Scoped to this fragment through the provider, so every observer and request here shares one
     * instance.
     */
    private val videoVm by lazy<VideoVm> {
        ViewModelProviders.of(this).get(VideoVm::class.java)
    }

    override val adapter: MyVideoAdapter
        get() = mCommonVideoAdapter

    /**
     * Routes item actions to the view model, and routes the more button to blockAnchor with the
     * anchor id and row position.
     */
    val mCommonVideoAdapter: MyVideoAdapter by lazy {
        MyVideoAdapter(mVideoPlayer).apply {
            onLikeClick = videoVm::setRedHeart
            onBeforeLike = {

            }
            onPlayCallback = videoVm::follow
            onPreloadCallback = videoVm::enterVideo
            onMoreClick = this@SimpleViewFragment::blockAnchor
        }
    }
    /**
     * Last position passed to getItemType, read by onPageSelected.
     */
    var selectedIndex = -1
    override fun observeLiveData() {
        super.observeLiveData()
        // Receives the position sent to addToBlackList by blockAnchor; resetting previousSize
        // after removal keeps later inserts starting at the new end.
        videoVm.blackListAddLiveData.observe(this, androidx.lifecycle.Observer { t ->
            videoList.removeAt(t!!)
            wrapList.removeAt(t)
            previousSize = wrapList.size
            mCommonVideoAdapter.notifyDataSetChanged()
        })
        videoVm.pictureListLiveData.observe(this, androidx.lifecycle.Observer { t: List<PictureBean>? ->
            if (t != null) {
                videoList.addAll(t)
                if (videoList.size == 0) {
                    pageNumber = 0
                } else {
                    // For example, 25 items give 25 / 10 + 1 = 3.
                    pageNumber = videoList.size / pageLength + 1
                    t.forEach {
                        wrapList.add(SmallVideoWrap(it, null))
                    }
                }
                // Ends the load-more state started by the listener in setupListeners.
                view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh).finishLoadMore(true)
                // Only the newly appended rows are notified as inserted, e.g. previousSize 10 and
                // wrapList 20 inserts rows 10 to 19.
                mCommonVideoAdapter.notifyItemRangeInserted(previousSize, wrapList.size - previousSize)
                previousSize = wrapList.size
            }
        }
        )
     // Both state observers share updateResidueView, so the order of the two answers does not
     // matter for the first page load.
     videoVm.xiaobaoSwitchLiveData.observe(this, androidx.lifecycle.Observer { t: Switch? ->
            if (t != null) {
                ConstantCacha.isXBCharge = t.isSwitchs
                updateResidueView()
            }
        })
        videoVm.isRechargeLiveData.observe(this, androidx.lifecycle.Observer { t: IsRechargeModel? ->
            if (t != null) {
                ConstantCacha.isReCharge = t.isRecharge
                updateResidueView()
            }
        })
    }


    /**
     * Also installs canMove as the frame's touch filter; the cover is inflated without attaching
     * it to parent.
     */
    override fun createCoverView(parent: ViewGroup?): View? {
        frameLayout?.interceptFilter = this::canMove
        return LayoutInflater.from(context).inflate(R.layout.layout_small_act_cover, parent, false)
    }

    /**
     * The base list starts at maxCount.
     */
    override fun getInitialPosition(): Int {
        return maxCount
    }


    /**
     * Does nothing while the list is empty, so no empty player is started.
     */
    fun resumeVideo() {
        if (mVideoPlayer != null && wrapList.size > 0) {
            mVideoPlayer.startPlay()
        }
    }

    fun pauseVideo() {
        if (mVideoPlayer != null && wrapList.size > 0) {
            mVideoPlayer.stopPlay()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills this fragment's ARouter-injected fields before the view is built.
        ARouter.getInstance().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Their answers come back through the observers registered in observeLiveData.
        videoVm.isRecharge()
        videoVm.getSwitchs()
    }


    /**
     * Parses both timestamps with the minute-precision pattern that formatNowTime writes, then
     * lets the caller derive the result from the two dates.
     */
    fun compareDays(nowTime: String, headTime: String, isYeasterDay: (nowDay: Date, headDay: Date) -> Int): Int {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var nowDay: Date? = null
        var yeasDay: Date? = null
        try {
            nowDay = format.parse(nowTime)
            yeasDay = format.parse(headTime)
        } catch (e: Exception) {
        }
        return isYeasterDay(nowDay!!, yeasDay!!)
    }

    /**
     * Uses the default time zone and drops seconds, so stored times are only precise to the
     * minute.
     */
    fun formatNowTime(): String {
        val now = System.currentTimeMillis()
        val date = Date(now)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    fun blockAnchor(anchorId: String, position: Int) {
        val blockDialogFragment: BlockDialogFragment = BlockDialogFragment()
        blockDialogFragment.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                // anchorId must be numeric text, since toInt throws otherwise.
                videoVm.addToBlackList(anchorId.toInt(), position)
            }
        })
        // The dialog is shown only while a fragment manager is available.
        fragmentManager?.let {
            blockDialogFragment.show(it, "blockDialogFragment")
        }
    }

    override fun setupListeners() {
        // Only load-more is used; pull-to-refresh stays off.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh).setOnLoadMoreListener(OnLoadMoreListener {
            videoVm.getAnchorPicture("video", endId, startId)
        })
    }

    fun updateResidueView() {
        // the first page is requested once both the switch and the recharge state have arrived
        loadCount++
        if (loadCount == 2) {
            videoVm.getAnchorPicture("video", endId, startId)
        }
        // A play limit applies only when the switch is on and the user has not recharged.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            view!!.findViewById<TextView>(R.id.tv_residue_num).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_residuenum).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.img_numbg).visibility = View.VISIBLE
            setNum()
        } else if (view?.findViewById<TextView>(R.id.tv_residuenum) != null) {
            view!!.findViewById<TextView>(R.id.tv_residue_num).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_residuenum).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.img_numbg).visibility = View.GONE
        }
    }

    fun setNum() {
        // One record per user id, holding the remaining count and the time it was saved.
        val userdatas = SpUtil.getInstance(SPConstant.User.spName).getString(UserInfoManager.userId.toString(), "")
        // No record means first use, so a fresh count of 10 is stored with the current time.
        if (userdatas.equals("")) {
            val temp = DateInformationBean(10, formatNowTime())
            val json = JsonUtil.toJson(temp)
            SpUtil.getInstance(SPConstant.User.spName).putString(UserInfoManager.userId.toString(), json)
            residueNum = 10
            pageLimit = 10
            view!!.findViewById<TextView>(R.id.tv_residuenum).setText(residueNum.toString())
        } else {
            val dBean = Gson().fromJson(userdatas, DateInformationBean::class.java) as DateInformationBean
            val now = formatNowTime()
            val yesterday = dBean.time
            // For example, a record saved at 10:30 and checked at 10:30 the next day differs by
            // exactly 86,400,000 ms, so the result is 0.
            val where = compareDays(now, yesterday) { nowDay: Date, yeasDay: Date ->
                val nowMillis = nowDay.time
                val headMillis = yeasDay.time
                // 0 once at least a day has passed since the stored time
                if (nowMillis - headMillis >= 1000 * 60 * 60 * 24) {
                    0
                } else {
                    1
                }
            }
            // After a day the count goes back to 10, and the new time starts the next day-long
            // window.
            if (where == 0) {
                residueNum = 10
                pageLimit = 10
                val temp = DateInformationBean(residueNum, formatNowTime())
                val json = JsonUtil.toJson(temp)
                SpUtil.getInstance(SPConstant.User.spName).putString(UserInfoManager.userId.toString(), json)
            } else {
                // A record under a day old restores the saved count, e.g. remnentNum 4 makes
                // pageLimit 4.
                residueNum = dBean.remnentNum
                pageLimit = residueNum
            }
            view!!.findViewById<TextView>(R.id.tv_residuenum).setText(residueNum.toString())
        }
    }


    override fun initAdapter() {
        // Paging comes from SmartRefreshLayout, so the adapter's own load-more is off; the
        // observers change wrapList in place and then only notify.
        mCommonVideoAdapter.setEnableLoadMore(false)
        mCommonVideoAdapter.setNewData(wrapList)
    }

    override fun playPage(position: Int, itemView: View?) {
        // Keeps the smaller of playPosition and position, e.g. 5 and 3 give 3.
        if (playPosition >= position) {
            playPosition = position
        }

        // The outgoing controller is detached and passed with false; the controller found in the
        // new item is passed with true and attached to the shared player.
        videoController?.detach()
        if (videoController != null) {
            mVideoPlayer.addPlayStatusListener(videoController!!, false)
        }
        videoController = itemView?.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        if (videoController != null) {
            mVideoPlayer.addPlayStatusListener(videoController!!, true)
            videoController?.attach(mVideoPlayer)
        }
        // stores the remaining play count with the current time for limited users
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            val userdatas = SpUtil.getInstance(SPConstant.User.spName).getString(UserInfoManager.userId.toString(), "")
            if (!userdatas.equals("")) {
                remainingNum = (Gson().fromJson(userdatas, DateInformationBean::class.java) as DateInformationBean).remnentNum
            }
            // A stored count of 0 is not overwritten here, so playing pages cannot rewrite an
            // exhausted record with a new time.
            if (remainingNum != 0) {
                val temp = DateInformationBean(residueNum, formatNowTime())
                val json = JsonUtil.toJson(temp)
                SpUtil.getInstance(SPConstant.User.spName).putString(UserInfoManager.userId.toString(), json)
            }
        }

        // Playback starts in the base class only after the controller swap.
        super.playPage(position, itemView)

    }

    override fun onPageSelected(position: Int) {
        playPosition = position
        // selectedIndex stays -1 or 0 until getItemType has seen a position above 0, so no page is
        // counted before that.
        if (selectedIndex > 0) {
            if (maxPosition < position) {
                maxPosition = position
                // For example, moving from page 1 to page 2 with residueNum 9 sets maxPosition 2
                // and shows 8.
                residueNum--
                if (residueNum <= 0) {
                    residueNum = 0
                }
                view!!.findViewById<TextView>(R.id.tv_residuenum).setText(residueNum.toString())
            }
        }
    }

    // 0 blocks the page for limited users, -1 leaves it playable
    override fun getItemType(position: Int): Int {
        // Records the position for onPageSelected before any limit check.
        selectedIndex = position
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            // A negative layout position blocks the page in both branches.
            val currentPosition = mLayoutManager.position
            return if (position > 0) {
                if (currentPosition < 0
                        || playPosition > pageLimit) {
                    onPlayLimitReached()
                    0
                } else {
                    -1
                }
            } else {
                if (currentPosition < 0) {
                    onPlayLimitReached()
                    0
                } else {
                    -1
                }
            }
        } else {
            return -1
        }

    }



    /**
     * Used as the frame's intercept filter set in createCoverView.
     */
    fun canMove(): Boolean {
        return currentPage != 2
    }

    private fun onPlayLimitReached() {
    }


}
