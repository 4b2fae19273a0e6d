/*
 * Shows one moment passed in the "DynamicItem" extra: an image pager with an indicator, the
 * author, the text, the time and place, and counters for likes, shares, comments, gifts and views.
 * initView reads the injected extra and fills the screen. observeLiveData then shows the like,
 * delete, follow and unfollow results that come back from DynamicVm. onClick sends each tap to the
 * view model, to the share, comment, gift or more dialogs, or to the author's home page. The
 * moment object is shared state: the follow, comment and gift handlers change its fields in place,
 * so later taps read the updated values.
 */
package com.quararen.moment.dynamic.baidu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicCommentDialog
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MyDynamicMoreDialog
import com.quararen.moment.dynamic.widget.IndicatorView
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.quararen.toast.ToastUtil
import com.quararen.widget.GlideImageView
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
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reached through ARouter by this path; the caller must put a MomentModel under "DynamicItem".
 */
@Route(path = "/Dynamic/DynamicImg")
class DynamicActivity : BaseActivity<DynamicVm>(), View.OnClickListener {
    override fun requestLayoutId(): Int {
        return R.layout.activity_dynamic
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // This must run before anything reads moment, because the injector fills it from the
        // intent; every moment!! below throws if the extra was absent.
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFollow).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        findViewById<TextView>(R.id.tvComment).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGift).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
        findViewById<GlideImageView>(R.id.ivHead).setOnClickListener(this)

        val headViewId = R.id.ivHead
        val ivHead = findViewById<GlideImageView>(headViewId)
        ivHead.loadImage(moment!!.avatar, RequestOptions().error(R.drawable.default_circle_small).placeholder(R.drawable.default_circle_small))
        // Everything in this block, including the name, text, counters and view-count request,
        // runs only when the moment has at least one picture path; otherwise those views keep
        // their layout defaults.
        if (moment!!.pic_path.isNotEmpty()) {
            val indicator = findViewById<IndicatorView>(R.id.imgIndicator)
            imgAdapter = ImgPageAdapter(moment!!.pic_path, this)
            findViewById<ViewPager>(R.id.ivContent).adapter = imgAdapter
            // The indicator tracks the pager, so the adapter is attached first.
            indicator.setViewPager(findViewById(R.id.ivContent))
            findViewById<ViewPager>(R.id.ivContent).currentItem = 0
            findViewById<TextView>(R.id.tvName).text = moment!!.nickname
            findViewById<TextView>(R.id.tvContent).text = moment!!.content
            updateStats(moment!!)
            if (!TextUtils.isEmpty(moment!!.init_time)) {
                val timeFormat = SimpleDateFormat("")
                // init_time holds seconds as a string, so it is scaled to milliseconds:
                // "1700000000" becomes 1,700,000,000,000 ms. The address follows after a space
                // when present; otherwise the text ends with that space.
                findViewById<TextView>(R.id.tvNameCity).text = timeFormat.format(Date(moment!!.init_time.toLong()*1000L)) + " " + if (TextUtils.isEmpty(moment!!.address)) "" else (moment!!.address)
            }
            findViewById<TextView>(R.id.tv_view_num).text = "${moment!!.view_num}"
            // Reports a view for this moment, then reloads it so the counters first drawn from the
            // passed extra are redrawn from the fresh copy; a null result leaves them as they are.
            viewModel.countView(moment!!.authid)
            viewModel.loadSingleMoment(moment!!.authid, LifeCircleCall(this) { moment1 -> moment1?.apply { updateStats(moment1) } })
        }
    }

    override fun observeLiveData() {
        // Makes the same update as the like-click callback, driven here by the view model's like
        // result.
        viewModel.getMomentLike2().observe(this, Observer<DynamicVm.MomentLikeWrap> {
            findViewById<TextView>(R.id.tvLike).text = it.momentModel.like_num.toString()
            findViewById<TextView>(R.id.tvLike).isSelected = it.momentModel.isIs_like
        })
        // Fires once a delete started from the more dialog succeeds; the screen closes because its
        // moment no longer exists.
        viewModel.getDeleteLiveData2().observe(this, Observer<MomentModel> {
            "".asToast()
            finish()
        })
        // Only a true result changes anything; setting the follow flag makes the next tvFollow tap
        // send an unfollow, and the button takes the grey style that updateStats uses for followed
        // authors.
        viewModel.getBaiduFollowLiveData2().observe(this, Observer { f ->
            if (f) {
                ToastUtil.show(this, "")
                moment!!.isIsfollow = true
                findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_d9d9d9))
                findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_bfbfbf_r4)
            }
        })

        // Mirrors the follow observer: it clears the flag and restores the highlighted button
        // style.
        viewModel.getBaiduCancelFollowLiveData2().observe(this, Observer { f ->
            if (f) {
                ToastUtil.show(this, "取消关注成功")
                moment!!.isIsfollow = false
                findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_btn_ff6844_ff4444)
            }
        })
    }

    /**
     * Assigned only when the moment has pictures.
     */
    private lateinit var imgAdapter: ImgPageAdapter

    /**
     * Writes every counter and the follow-button style from the given model. It runs with the
     * extra at start and again with the reloaded moment, but never touches the view count or the
     * texts.
     */
    private fun updateStats(moment: MomentModel) {
        findViewById<TextView>(R.id.tvLike).text = moment.like_num.toString()
        findViewById<TextView>(R.id.tvLike).isSelected = moment.isIs_like
        findViewById<TextView>(R.id.tvShare).text = moment.share_num.toString()
        findViewById<TextView>(R.id.tvComment).text = moment.comment_num.toString()
        findViewById<TextView>(R.id.tvGift).text = moment.gift_num.toString()

        if (moment.isIsfollow) {
            findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.color_d9d9d9))
            findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_bfbfbf_r4)
        } else {
            findViewById<TextView>(R.id.tvFollow).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tvFollow).setBackgroundResource(R.drawable.bg_btn_ff6844_ff4444)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Filled by DynamicActivityARouterAutowired.inject from the intent; it stays null if the extra
     * is absent.
     */
    @Autowired(name = "DynamicItem", required = true)
    @JvmField
    var moment: MomentModel? = null
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // Sends the opposite of the current follow state, so one button both follows and
            // unfollows; the outcome arrives through the follow or unfollow LiveData observed
            // above.
            R.id.tvFollow -> viewModel.baiduFollow(!moment!!.isIsfollow, moment!!.uid.toInt())
            R.id.tvLike -> viewModel.likeMoment(moment!!, LifeCircleCall(this) {
                val moment1 = it.momentModel
                findViewById<TextView>(R.id.tvLike).text = moment1.like_num.toString()
                findViewById<TextView>(R.id.tvLike).isSelected = moment1.isIs_like
            })
            R.id.tvShare -> {
                var dynamicShareDialog = CommonShareDialog()
                dynamicShareDialog.show(supportFragmentManager, "")
                dynamicShareDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        if (any is Platform) {
                            // Share data is fetched through the view model first; only then is the
                            // entity built for the platform picked in the dialog.
                            viewModel.shareMoment(moment!!, LifeCircleCall(this@DynamicActivity) { share ->
                                var entity = UShareEntity(any as Platform?)
                                entity.setWebTitle(share.title)
                                entity.setWebDescription(share.desc)
                                entity.setsDefaultImageUrl(share.avatar)
                                // The link points at the web host, with the moment id and the
                                // author nickname as query values.
                                entity.setWebUrl(EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + moment!!.authid + "&anchorName=" + moment!!.nickname)
                                UShare.share(this@DynamicActivity, entity, object : UShareListener {
                                    override fun onError(platform: Platform?, throwable: Throwable?) {
                                    }

                                    override fun onStart(platform: Platform?) {
                                    }

                                    override fun onCancel(platform: Platform?) {
                                    }

                                    override fun onResult(platform: Platform?) {
                                    }
                                })
                            })
                        }
                    }
                })
            }
            R.id.tvComment -> {
            // The comment listener here does nothing, so this dialog's callback never changes the
            // count shown.
            DynamicCommentDialog.newInstance(moment!!.authid, "").apply {
                    commentListener = { _, _ -> }

                }.show(supportFragmentManager, "")
            }
            R.id.tvGift -> {
                showGiftDialog()
            }
            R.id.ivMore -> {
                MyDynamicMoreDialog.newInstance(moment!!).apply {
                    // The delete goes through the view model, and success reaches the delete
                    // observer, which closes the screen.
                    deleteCallback = { viewModel.delete(moment!!) }
                }.show(supportFragmentManager, "")
            }
            R.id.ivHead -> {
                // Opens the author's home page, passing uid converted to an int.
                PRouter.navigate(
                    this,
                    ARouter.getInstance()
                        .build("/userCenter/userHome").withInt("uid", moment!!.uid.toInt()), null
                )
            }
        }
    }

    /**
     * Public so code outside this activity can set the comment count; it updates both the model
     * and tvComment.
     */
    public fun setCommentNum(commentNum: Int) {
        moment!!.comment_num = commentNum
        findViewById<TextView>(R.id.tvComment).text = moment!!.comment_num.toString()
    }

    /**
     * 打开礼物面板
     */
    private fun showGiftDialog() {
        // uid is a string, so the current user id is converted before comparing; trying to gift
        // oneself stops here with a toast.
        if (moment!!.uid == UserInfoManager.userId.toString()) {
            "不能给自己赠送礼物".asToast()
            return
        }
        (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(moment!!.uid, "2", moment!!.authid).setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
            override fun onDialogPositiveClick(fragment: DialogFragment, any1: OutGiftWrap) {
                val outGiftWrap = any1
                // Each confirmed gift adds one locally without a reload, so 4 becomes 5, and then
                // the gift animation plays over the clRoot layout.
                moment!!.gift_num = moment!!.gift_num + 1
                findViewById<TextView>(R.id.tvGift)?.text = moment!!.gift_num.toString()
                val outGiftAniHelper = OutGiftAniHelper(findViewById<ConstraintLayout>(R.id.clRoot))
                outGiftAniHelper.onNewAnima(outGiftWrap.bean)
            }
        }).show(supportFragmentManager, "")
    }
}
