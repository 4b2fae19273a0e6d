/*
 * Runs a vertical feed of moment short videos and keeps it in step with a page-visibility flag
 * shared through the host activity. Each result from MomentVideoVm either resets or extends
 * momentVideoList and the refresh helper, and may start a draw-ad load whose callback inserts an
 * extra row into the adapter. Adapter callbacks open a live room or user home, or show comment,
 * gift and share dialogs, and report changed counts back through the call lambdas they receive.
 * momentVideoList is lateinit and only created in initData, so the feed observer needs initData to
 * have run first.
 */
package com.quararen.moment.dynamic.page

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.prouter.PRouter
import com.quararen.readerAds.draw.DrawVideoAdHelper
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.MultipleMomentVideoBean
import java.io.Serializable

class MomentVideoFragment : AbsVideoListFragment<MomentVideo>() {
    private lateinit var mEnterRoomVm: EnterRoomVm

    lateinit var momentVideoList: ArrayList<MomentVideo>

    /**
     * Lazy, so requireContext is only reached on the first loadAd call; the callback receives the
     * loaded ad view as it.
     */
    private val mDrawAdHelper: DrawVideoAdHelper by lazy {
        DrawVideoAdHelper(
            requireContext(),
            lifecycle,
            EnvironmentConfig.AD_MESSAGE_VIDEO
        ) {
            if (momentVideoAdapter.data.size < 2) {
                return@DrawVideoAdHelper
            }
            // Insert the ad view at the first free one of every fifth position, starting at index 2;
            // a view can stand in one row only
            for (index in 2 until momentVideoAdapter.data.size) {
                // Example: with 10 rows and row 2 already holding an ad, the view goes in at row 7
                // and later rows shift down one, so each later ad is checked against the shifted
                // positions.
                if ((index - 2) % 5 == 0 && momentVideoAdapter.data.get(index).adView == null) {
                    // An otherwise empty MomentVideo carries the ad view so the adapter can show
                    // it as a normal row.
                    val element = MomentVideo()
                    element.adView = it
                    momentVideoAdapter.addData(index, element)
                    break
                }
            }
        }
    }
    /**
     * Reset to -1 on a result that is not a load-more and raised by one per page while ads are
     * enabled, so the first page after a refresh leaves it at 0.
     */
    var adIndex: Int = -1
    override fun observeLiveData() {
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = supportFM
        // startEnterRoom posts to this LiveData, so a room is only opened after the view model
        // delivers an EnterRoomWrap; the room list passed along is always empty.
        mEnterRoomVm.entenModelLiveData.observe(this, Observer {
            it?.let {
                val entranceRoomWrap: EnterRoomVm.EnterRoomWrap = it
                val roomLists = ArrayList<Any>()
                PRouter.navigation(
                    context,
                    ARouter.getInstance()
                        .build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", entranceRoomWrap.liveModel as Parcelable?)
                        .withSerializable("entenModel", entranceRoomWrap.entenModel as Serializable?)
                        .withSerializable("ROOM_LIST", roomLists as Serializable?),
                    null
                )
            }
        })
        mMomentVideoVm.momentVideoLiveData.observe(this, Observer {

            // A null helper compares unequal to false and skips the reset. Clearing happens before
            // the null check, so a failed refresh still empties momentVideoList.
            if (smartRefreshHelper?.isLoadMoreing == false) {
                adIndex = -1
                momentVideoList.clear()
            }
            if (it == null) {
                smartRefreshHelper?.onFetchDataError()
                return@Observer
            }
            // A last_id of "-1" marks the final page and turns further loading off.
            smartRefreshHelper?.onFetchDataFinish(it.list, it.last_id != "-1")
            momentVideoList.addAll(it.list)
            it.list?.let {
                // The indicator colour only changes while this page is the one shown.
                if (mDynamicPageVm?.pageLiveData?.value == true) {
                    mDynamicPageVm?.changeIndicationColor?.value = 2
                }
            }

            // One ad load per delivered page, and only while the global ad flag is on.
            if (ConstantCacha.isAdShowTotal){
                adIndex++
                mDrawAdHelper.loadAd()
            }

        })

        // True means this page is visible: playback resumes and the indicator colour is set once
        // rows exist. Any other value, including null, pauses the player.
        mDynamicPageVm?.pageLiveData?.observe(this, Observer {
            if (it == true) {
                if (!mVideoPlayer.isPlaying()) {
                    mVideoPlayer.startPlay()
                }
                if (momentVideoAdapter.data.isNotEmpty()) {
                    mDynamicPageVm!!.changeIndicationColor.value = 2
                }
            } else {
                mVideoPlayer.pause()
            }
        })
    }


    /**
     * Keeps the input order and gives each moment the fixed arguments 0 and null.
     */
    private fun toMultipleBeans(list: List<MomentVideo>): ArrayList<MultipleMomentVideoBean> {
        return ArrayList<MultipleMomentVideoBean>(
            list.map {
                MultipleMomentVideoBean(0, null, it)
            }
        )
    }

    /**
     * Built on first use, which is the addObserver call in initData, so recyContent is read only
     * from then on.
     */
    private val outGiftAniHelper by lazy {
        OutGiftAniHelper(recyContent)
    }
    override fun initAdapter() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The adapter shares mVideoPlayer with the base list so that rows and playback stay linked.
     */
    private val momentVideoAdapter: MomentVideoAdapter by lazy {
        MomentVideoAdapter(mVideoPlayer).apply {
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.ivOwerAvatar) {
                    val momentVideo = data[position]
                    momentVideo?.let {
                        if (momentVideo.isOn_live) {
                            mEnterRoomVm.startEnterRoom(momentVideo.uid.toInt())
                        } else {
                            val path = "/userCenter/userHome"
                            val postcard = ARouter.getInstance().build(path).withInt("uid", momentVideo.uid.toInt())
                            PRouter.open(mContext, postcard)
                        }
                    }
                }
            }
            // Follow and like go straight to view-model methods through function references.
            followListener = mMomentVideoVm::follow
            likeListener = mMomentVideoVm::fcLikeOrUnlike
            // The dialog's reported comment count is handed on through call, so the adapter can
            // refresh the row.
            commentListener = { moment, call ->
                LogUtil.d("")
                val dialog = DynamicCommentDialog.newInstance(moment.authid.toString(), "")
                dialog.commentListener = { authId: Int, commentNum: Int -> call(authId, commentNum) }
                dialog.show(childFragmentManager)
            }

            // The gift dialog comes from a provider looked up by route. Only a positive click
            // raises gift_num locally, plays the gift animation over the list and hands the moment
            // back through call.
            giftListener = { moment, call ->
                BuryPointHelper.buryStatistic(47)
                (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
                    moment.uid,
                    "5", moment.authid.toString()

                ).setDefaultListener(
                    object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                            moment.gift_num = moment.gift_num + 1
                            outGiftAniHelper.onNewAnima(any.bean)
                            call(moment)
                        }

                    }
                ).show(
                    childFragmentManager
                )

            }
            // Share data is fetched first, tied to this fragment's lifecycle. Its title and
            // description then fill the share entity, while the image and link come from the
            // moment's avatar and path.
            shareListener = { moment, call ->

                mMomentVideoVm.shareShortVideo(
                    moment.id,
                    LifeCircleCall<VideoShare>(
                        this@MomentVideoFragment,
                        call = { bean ->

                            CommonShareDialog(

                            ).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                    super.onDialogPositiveClick(dialog, any)
                                    // The dialog reports the chosen Platform; any other value does
                                    // nothing.
                                    if (any is Platform) {
                                        UShareEntity(any).let {
                                            it.webTitle = bean.title
                                            it.webDescription = bean.desc
                                            it.sDefaultImageUrl = moment.avatar
                                            it.webUrl = moment.path

                                            // context is cast to Activity, so this assumes the
                                            // fragment is attached when sharing.
                                            UShare.share(context as Activity, it, object : UShareListener {
                                                override fun onCancel(platform: Platform?) {

                                                }

                                                override fun onStart(platform: Platform?) {

                                                }

                                                override fun onError(platform: Platform?, throwable: Throwable?) {

                                                }

                                                // Of the four callbacks, only a finished share
                                                // raises share_num and refreshes the row.
                                                override fun onResult(platform: Platform?) {
                                                    moment.share_num = moment.share_num + 1
                                                    call(moment)
                                                }
                                            })

                                        }
                                    }
                                }
                            }).show(childFragmentManager)

                        }

                    )
                )
            }
        }
    }

    /**
     * Hands the lazily built adapter to the base list class.
     */
    override fun getMCommonVideoAdapter(): CommonVideoAdapter<MomentVideo> = momentVideoAdapter

    override fun initData(argments: Bundle?) {

        lifecycle.addObserver(outGiftAniHelper)
        momentVideoList = ArrayList<MomentVideo>()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val mMomentVideoVm by lazy {
        ViewModelProviders.of(this).get(MomentVideoVm::class.java)
    }

    /**
     * Scoped to the activity so that sibling pages see the same state. It is null when no activity
     * is attached, and then every ?. use of it is skipped.
     */
    private val mDynamicPageVm by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }



    /**
     * The page value from the base class goes to the view model unchanged.
     */
    override fun getData(page: Int) {
        mMomentVideoVm.loadShortVideos(page)
    }

    /**
     * Playback always starts from the first row.
     */
    override fun getStartPosition(): Int {
        return 0
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
