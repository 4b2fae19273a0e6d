/*
 * Plays a single moment's video full screen and shows its author, text, counts and action buttons
 * for a `MomentModel` the router injects. `initView` injects `DynamicItem` and wires the
 * `SmallVideoCtroller` overlay to the player. It starts playback when `video_path` is non-empty
 * and fills the views. It then asks `DynamicVm` to count a view and to reload the moment, so
 * `updateStats` can refresh the numbers. Taps in `onClick` call view model actions or open
 * dialogs, while follow, unfollow and delete results come back through the observers in
 * `observeLiveData`. `DynamicItem` is the state every handler shares, so it must be injected
 * before any of them run.
 */
package com.quararen.moment.dynamic.baidu

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MyDynamicMoreDialog
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.quararen.toast.ToastUtil
import com.quararen.ut.OsInfoUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.videolsit.SmallVideoCtroller
import kotlinx.android.synthetic.main.activity_dynamic_video.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 动态视频播放页
 */
@Route(path = "/Dynamic/DynamicVideo")
class DynamicVideoActivity :BaseActivity<DynamicVm>(),View.OnClickListener {

    /**
     * Filled by the `ARouter` inject call in `initView`. Every later use dereferences it with
     * `!!`, so a launch without this extra throws as soon as `initView` reads it.
     */
    @Autowired(required = true)
    @JvmField
    var DynamicItem: MomentModel? = null
    /**
     * Overlay controller found in the layout during `initView`. It receives play status events
     * from the player and handles tap-to-pause.
     */
    private var videoController: SmallVideoCtroller? = null

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_dynamic_video
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun observeLiveData() {
        // Any delete result, whatever its value, shows a toast and closes the screen.
        viewModel.getDeleteLiveData2().observe(this, Observer {
            "".asToast()
            finish()
        })

        // Only a true result changes anything. Marking the local item as followed makes the next
        // `tvFollow` tap send an unfollow, because `onClick` sends the inverse of `isIsfollow`.
        viewModel.getBaiduFollowLiveData2().observe(this, Observer {
            if (it) {
                ToastUtil.show(this, "")
                DynamicItem!!.isIsfollow = true
                tvFollow.text = ""
                tvFollow.setTextColor(resources.getColor(R.color.color_d9d9d9))
                tvFollow.setBackgroundResource(R.drawable.bg_bfbfbf_r4)
            }
        })

        // Mirror of the follow observer: it clears `isIsfollow` and restores the red outlined
        // style, so the next tap follows again.
        viewModel.getBaiduCancelFollowLiveData2().observe(this, Observer {
            if (it) {
                ToastUtil.show(this, "取消关注成功")
                DynamicItem!!.isIsfollow = false
                tvFollow.text = ""
                tvFollow.setTextColor(resources.getColor(R.color.color_ff4444))
                tvFollow.setBackgroundResource(R.drawable.shape_stroke_ffff4444_4radius)
            }
        })
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Content is laid out behind the status bar. Where transparent bars are supported,
        // translucent navigation is also cleared and the layout is asked to extend full screen
        // with stable insets.
        StatusBarUtil.transparentStatusBar(this)

        if (OsInfoUtil.isTransparentBarSupported()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = option
        }
        // Must come before every `DynamicItem` access below, since the field is null until
        // injection.
        ARouter.getInstance().inject(this)
        // The player observes the activity lifecycle from here on.
        lifecycle.addObserver(mVideoPlayer)

        videoController?.detach()
        if (videoController != null) {
            mVideoPlayer.addPlayStatusListener(videoController!!,false)
        }
        videoController = findViewById(R.id.smallVideoController)

        // A tap pauses while playing and resumes while paused; in any other player state the tap
        // does nothing.
        smallVideoController.setOnClickListener {
            if (mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause()
            } else if (mVideoPlayer.isPaused()) {
                mVideoPlayer.resume()
            }
        }

        videoController?.let {
            // The controller is registered as a status listener before it attaches to the player,
            // so it is already listening when the player is set up and started below.
            mVideoPlayer.addPlayStatusListener(it,true)
            it.attach(mVideoPlayer)
            val videoPth = DynamicItem!!.video_path
            // An empty path skips setup and playback; the text and counts below are still filled.
            if (videoPth.length > 0) {
                //设置视频播放路径
                val playerUrl = Uri.parse(DynamicItem!!.video_path)
                mVideoPlayer.setUp(playerUrl, null, false)
                mVideoPlayer.startPlay()
            }
        }

        tvFollow.setOnClickListener(this)
        tvLike.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        tvGift.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        ivBack.setOnClickListener(this)


        tvName.text = DynamicItem!!.nickname
        tvContent.text = DynamicItem!!.content
        updateStats(DynamicItem!!)
        ivHead.setOnClickListener(this);
        ivHead.loadImage(DynamicItem!!.avatar, RequestOptions()
            .error(R.drawable.default_circle_small)
            .placeholder(R.drawable.default_circle_small))
        if (!TextUtils.isEmpty(DynamicItem!!.init_time)) {
            // `init_time` holds seconds, and multiplying by 1000 gives the milliseconds `Date`
            // expects, e.g. 1600000000 becomes 1600000000000. `toLong` throws if the string is not
            // numeric.
            val format = SimpleDateFormat("").format(Date(DynamicItem!!.init_time.toLong() * 1000))
            // The label is the formatted time followed by the address part. The address is
            // appended only when it is non-empty.
            tvNameCity.text = "$format " + if (TextUtils.isEmpty(DynamicItem!!.address)) "" else "" + DynamicItem!!.address
        }
        tv_view_num.text = "${DynamicItem!!.view_num}" + ""
        // Reports one view for this moment, keyed by `authid`.
        viewModel.countView(DynamicItem!!.authid)

        val authid = DynamicItem!!.authid
        // `LifeCircleCall` ties the callback to this activity. A null result leaves the stats
        // already shown from the injected item.
        viewModel.loadSingleMoment(authid, LifeCircleCall(this, {
            if (it != null) updateStats(it)
        }))
    }


    /**
     * Used for both the first fill and the reload result. The follow branch applies the same text
     * and colours as the follow and unfollow observers, so all three paths agree.
     */
    private fun updateStats(item: MomentModel) {
        tvLike.text = item!!.like_num.toString()
        tvLike.isSelected = item!!.isIs_like
        tvShare.text = item!!.share_num.toString()
        tvComment.text = item!!.comment_num.toString()
        tvGift.text = item!!.gift_num.toString()

        if (item!!.isIsfollow) {
            tvFollow.text = ""
            tvFollow.setTextColor(resources.getColor(R.color.color_d9d9d9))
            tvFollow.setBackgroundResource(R.drawable.bg_bfbfbf_r4)
        } else {
            tvFollow.text = ""
            tvFollow.setTextColor(resources.getColor(R.color.color_ff4444))
            tvFollow.setBackgroundResource(R.drawable.shape_stroke_ffff4444_4radius)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvFollow -> {
                // Sends the inverse of the current follow state. `uid` is a string, and `toInt`
                // throws `NumberFormatException` if it is not numeric.
                val isFollow = !DynamicItem!!.isIsfollow
                val uid = DynamicItem!!.uid
                viewModel.baiduFollow(isFollow, uid.toInt())
            }
            R.id.tvLike -> {
                // Only the like label and its selected state are refreshed from the returned
                // `momentModel`; `DynamicItem` itself keeps its old counts.
                viewModel.likeMoment(DynamicItem!!, LifeCircleCall(this, {
                    val item = it.momentModel
                    tvLike.text = item.like_num.toString()
                    tvLike.isSelected = item.isIs_like
                }))
            }
            R.id.tvShare -> {
                val shareDialog = CommonShareDialog()
                shareDialog.show(supportFragmentManager, "")
                // The listener is set after `show`. Only a `Platform` choice proceeds; any other
                // value is ignored.
                shareDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        if (any is Platform) {
                            // The server share call runs first. Its result supplies the title,
                            // description and image, and the web link is built from `HOST_WEB_URL`
                            // plus this moment's `authid` and `nickname`.
                            viewModel.shareMoment(DynamicItem!!, LifeCircleCall(this@DynamicVideoActivity, {
                                val share = UShareEntity(any)
                                share.webTitle = it.title
                                share.webDescription = it.desc
                                share.sDefaultImageUrl = it.avatar
                                share.webUrl = EnvironmentConfig.HOST_WEB_URL+"/shareDynamics?singleid="+ DynamicItem!!.authid +"&anchorName=" + DynamicItem!!.nickname
                                // Every callback is empty, so share success, error and cancel are
                                // not reported to the user.
                                UShare.share(this@DynamicVideoActivity, share,object : UShareListener {
                                    override fun onStart(platform: Platform?) {
                                    }

                                    override fun onResult(platform: Platform?) {
                                    }

                                    override fun onError(platform: Platform?, throwable: Throwable?) {
                                    }

                                    override fun onCancel(platform: Platform?) {
                                    }

                                })
                            }))
                        }
                    }
                })
            }
            R.id.tvComment -> {
                // Opens the comment list for this moment with a no-op listener. Comment count
                // changes reach this screen only through `updateCommentCount`.
                val dynamicCommentDialog = DynamicCommentDialog.newInstance(DynamicItem!!.authid, "")
                dynamicCommentDialog.commentListener = { _, _ -> }
                dynamicCommentDialog.show(supportFragmentManager, "")
            }
            R.id.tvGift -> {
                showGiftDialog()
            }
            R.id.ivMore -> {
                val dynamicMoreDialog = MyDynamicMoreDialog.newInstance(DynamicItem!!)
                // The delete request's result arrives at the delete observer, which closes this
                // screen.
                dynamicMoreDialog.deleteCallback = {
                                viewModel.delete(DynamicItem!!)
                }
                dynamicMoreDialog.show(
                    this@DynamicVideoActivity.supportFragmentManager,
                    ""
                )
            }

            R.id.ivHead->{
               // Opens the author's home page. `Integer.valueOf` throws if `uid` is not numeric.
               val card=  ARouter.getInstance().build("/userCenter/userHome").withInt("uid",Integer.valueOf(DynamicItem!!.uid))
                PRouter.navigate(this, card, null)
            }

        }
    }

    /**
     * Keeps the model and the label in step, so both show the same comment count.
     */
    fun updateCommentCount(count: Int) {
        DynamicItem!!.comment_num = count
        tvComment.text = DynamicItem!!.comment_num.toString()
    }

    private fun showGiftDialog() {
        // Compares the author's uid string with the current user's id as text, e.g. "42" against
        // 42 matches and blocks the gift.
        if (DynamicItem!!.uid == UserInfoManager.getUserId().toString()) {
            "不能给自己赠送礼物".asToast()
            return
        }
        // The gift dialog provider is looked up by route path and cast; the cast throws if the
        // provider is not an `IOutGifProvider`.
        val IGifProvider = PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider
        IGifProvider.newOutGiftDialog(DynamicItem!!.uid, "2", DynamicItem!!.authid).setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                // Each confirmed gift adds one to the local count without a reload and plays the
                // gift animation inside `clRoot`.
                DynamicItem!!.gift_num = DynamicItem!!.gift_num + 1
                tvGift.text = DynamicItem!!.gift_num.toString()
                OutGiftAniHelper(clRoot).onNewAnima(any.bean)
            }

        }).show(supportFragmentManager, "")
    }

}
