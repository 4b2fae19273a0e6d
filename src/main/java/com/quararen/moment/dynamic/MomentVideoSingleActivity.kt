/*
 * Shows one short video, chosen by momentId, in a single-item list over a shared player view, and
 * handles taps on that item. setViewData injects the route argument and asks the view model for
 * the video. When the video arrives it sets up the player, fills the adapter, attaches it, and
 * then starts playback. Adapter callbacks delegate follow and like to the view model and open
 * gift, comment and share dialogs, which report new counts back through callbacks. Avatar taps on
 * a live owner go through enterRoomVm, whose LiveData, observed in observeLiveData, opens the live
 * room.
 */
package com.quararen.moment.dynamic

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.player.video.LifecycleVideoView
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.page.MomentVideoAdapter
import com.quararen.moment.dynamic.page.MomentVideoVm
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.SmallVideoCtroller

/**
 * The route path must match the one callers build with ARouter, or the activity cannot be reached.
 */
@Route(path = "/Moment/MomentVideoSingleActivity")
class MomentVideoSingleActivity : BaseActivity<MomentVideoVm>() {

    /**
     * Filled by ARouter.inject in setViewData; it stays empty until then.
     */
    @Autowired(required = true)
    @JvmField
    var momentId = ""

    /**
     * One instance is shared by the RecyclerView and the post-layout lookup of position 0, so both
     * see the same laid-out rows.
     */
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * Assigned only in observeLiveData; an avatar tap on a live item before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var enterRoomVm: EnterRoomVm

    /**
     * Built on first use from the recyContent view; it plays the animation for a gift sent through
     * the gift dialog.
     */
    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(findViewById(com.quararen.moment.R.id.recyContent))
    }

    /**
     * Built lazily on first access in setViewData; it is handed the same player view that
     * setViewData sets up and starts.
     */
    val mCommonVideoAdapter: CommonVideoAdapter<MomentVideo> by lazy {
        val adapter = MomentVideoAdapter(findViewById(com.quararen.moment.R.id.mVideoPlayer))

        adapter.isNeedNotMaxItem = true
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                com.quararen.moment.R.id.ivOwerAvatar -> {
                    // The position indexes adapter.data directly; uid is converted with toInt for
                    // both the live-room and user-home paths.
                    val item = (adapter.data[position] as MomentVideo)

                    // A live owner opens their room through enterRoomVm; any other owner opens the
                    // user home page.
                    if (item.isOn_live) {
                        enterRoomVm.startEnterRoom(item.uid.toInt())
                    } else {
                        ARouter.getInstance().build("/userCenter/userHome")
                                .withInt("uid", item.uid.toInt())
                                .apply {
                                    PRouter.navigation(this@MomentVideoSingleActivity, this)
                                }
                    }

                }
            }
        }

        // Follow and like are delegated unchanged to the view model through function references.
        adapter.followListener = viewModel::follow
        adapter.likeListener = viewModel::fcLikeOrUnlike
        // Looks up the gift dialog provider by route and opens it for the item's uid and authid.
        // On a positive click it increments gift_num locally, plays the animation and passes the
        // item back so the row can refresh.
        adapter.giftListener = { item, callback ->

            val outGifProvider = PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider
            outGifProvider.newOutGiftDialog(item.uid, "5", "${item.authid}")
                    .setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                        override fun onDialogPositiveClick(dialog: DialogFragment, data: OutGiftWrap) {
                            item.gift_num += 1
                            outGiftAniHelper.onNewAnima(data.bean)
                            callback.invoke(item)
                        }
                    })
                    .show(supportFragmentManager)
        }
        // Opens the comment dialog keyed by authid and forwards the id and count it reports to the
        // adapter's callback.
        adapter.commentListener = { item, callback ->
            LogUtil.d("")
            val dialog = DynamicCommentDialog.newInstance("${item.authid}", "")
            dialog.commentListener = { id, num ->
                callback.invoke(id, num)
            }
            dialog.show(supportFragmentManager)
        }

        // Share content is fetched from the view model first. The share dialog opens only when
        // that result arrives, and LifeCircleCall ties the call to this activity; the title and
        // description come from that result.
        adapter.shareListener = { item, callback ->
            viewModel.shareShortVideo(item.id, LifeCircleCall(this, {
                val dialog = CommonShareDialog()
                dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        super.onDialogPositiveClick(dialog, data)
                        // Only a Platform choice starts a share; any other data closes the dialog
                        // without sharing.
                        if (data is Platform) {
                            val entity = UShareEntity(data)
                            entity.webTitle = it.title
                            entity.webDescription = it.desc
                            entity.setsDefaultImageUrl(item.avatar)
                            entity.webUrl = item.path

                            UShare.share(this@MomentVideoSingleActivity, entity, object : UShareListener {
                                // Only onResult bumps share_num and refreshes the row; cancel,
                                // error and start leave the count unchanged.
                                override fun onResult(target: Platform?) {
                                    item.share_num += 1
                                    callback.invoke(item)
                                }

                                override fun onCancel(platform: Platform?) {}

                                override fun onError(platform: Platform?, e: Throwable?) {}

                                override fun onStart(platform: Platform?) {}
                            })
                        }
                    }
                })
                dialog.show(supportFragmentManager)
            }))
        }

        adapter
    }

    override fun observeLiveData() {
        // Scoped to this activity, so it lives as long as the activity does.
        enterRoomVm = ViewModelProviders.of(this@MomentVideoSingleActivity).get(EnterRoomVm::class.java)
        enterRoomVm.supportFM = supportFM
        enterRoomVm.entenModelLiveData.observe(this@MomentVideoSingleActivity, Observer {

            val enterRoomWrap = it
            // Null emissions are ignored; the live room is opened with an empty ROOM_LIST.
            enterRoomWrap?.let {
                val list = ArrayList<Any>()
                ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", enterRoomWrap.liveModel)
                        .withSerializable("entenModel", enterRoomWrap.entenModel)
                        .withSerializable("ROOM_LIST", list)
                        .apply {
                            PRouter.navigation(this@MomentVideoSingleActivity, this, null)
                        }

            }


        })


    }

    /**
     * Supplies the layout that holds the views every findViewById in this class relies on.
     */
    override fun requestLayoutId(): Int {
        return com.quararen.moment.R.layout.activity_moment_video_single
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(com.quararen.moment.R.id.ivBack).setOnClickListener {
            finish()
        }
        // Must run before singleShortVideo below, which reads momentId.
        ARouter.getInstance().inject(this)
        // The player follows the activity lifecycle as an observer.
        lifecycle.addObserver(findViewById<LifecycleVideoView>(com.quararen.moment.R.id.mVideoPlayer))

        // Load-more is off because the list only ever holds the single requested video.
        mCommonVideoAdapter.setEnableLoadMore(false)

        findViewById<RecyclerView>(com.quararen.moment.R.id.recyclerView).layoutManager = layoutManager

        viewModel.singleShortVideo(momentId, LifeCircleCall(this, {
            // A null result leaves the list empty, sets no adapter and starts no playback.
            if (it != null) {
                findViewById<LifecycleVideoView>(com.quararen.moment.R.id.mVideoPlayer).setUp(Uri.parse(it.path), null, false)
                mCommonVideoAdapter.addData(it)
                findViewById<RecyclerView>(com.quararen.moment.R.id.recyclerView).adapter = mCommonVideoAdapter
                // Once the first item is laid out, bind its controller to the player and start playback
                findViewById<RecyclerView>(com.quararen.moment.R.id.recyclerView).post {

                    // findViewByPosition returns null if row 0 is not laid out yet; playback then
                    // starts without a controller attached.
                    val smallVideoCtroller = layoutManager.findViewByPosition(0)?.findViewById<SmallVideoCtroller>(com.quararen.moment.R.id.smallVideoCtroller)
                    smallVideoCtroller?.let {
                        findViewById<LifecycleVideoView>(com.quararen.moment.R.id.mVideoPlayer).addPlayStatusListener(it, true)
                        it.attach(findViewById(com.quararen.moment.R.id.mVideoPlayer))
                    }
                    findViewById<LifecycleVideoView>(com.quararen.moment.R.id.mVideoPlayer).startPlay()

                }
            }
        }))
    }

    /**
     * Returning false turns off the base activity's toolbar, since the layout has its own back
     * button.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
