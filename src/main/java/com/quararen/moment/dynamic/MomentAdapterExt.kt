/*
 * Builds the two moment-feed adapters and wires the row clicks they handle to actions: the photo
 * viewer, topic page, user home, live room, more/delete dialog, comments, hot-value web page,
 * sharing and the out-of-room gift dialog. Both functions take the same path. A child click is
 * resolved by position to the row's MomentModel. The request goes through DynamicVm or a dialog.
 * The reply callback writes new counts into that same model, the clicked TextView and its sibling
 * tvHotValue. Because the model object is the one held in the adapter data, later rebinding shows
 * the changed counts. The like reply also plays a coin webp and then a floating label, but only
 * while the row is bound and visible.
 */
package com.quararen.moment.dynamic

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.quararen.toast.ToastUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView

import web.WebDialogFragment

/**
 * Returns a DynamicAdapter whose rows are plain MomentModel items. type only chooses which
 * statistic a gift click records, and hideComment is passed straight to the adapter. context is
 * used for navigation and, when sharing, is cast to Activity.
 */
fun createAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment:Boolean,
    type: String = ""
): DynamicAdapter {
    // lifecycleOwner goes to the adapter and is reused in every LifeCircleCall below, so the
    // adapter and the request callbacks share one owner.
    val adapter = DynamicAdapter(lifecycleOwner)
    adapter.hideComment = hideComment

    // Cover taps open the album viewer with the moment's images and forward position unchanged as
    // the start position. A moment whose mine_type is "2" opens nothing.
    adapter.onCoverClick = { momentModel, position ->
        if (momentModel.mine_type != "2") {
            PRouter.navigate(
                context, ARouter.getInstance().build("/ImgList/albumPhotoList")
                    .withSerializable("img_lists", momentModel.toImgWatchAble())
                    .withInt("position", position))
        }
    }

    // Topic taps build a TopicBean holding only the name and id, and open TopicDetailsActivity
    // with it.
    adapter.onTopicClick = { topicName, topicId ->
        val topicBean = TopicBean()
        topicBean.setContent(topicName)
        topicBean.setId(topicId)
        TopicDetailsActivity.launch(context, topicBean)
    }

    // Each child click looks its row up by adapter position at click time. The callbacks created
    // below capture this position and the clicked view.
    adapter.setOnItemChildClickListener { _, view, position ->
        val model = adapter.data[position] as MomentModel
        when (view.id) {
            R.id.ivAvatar -> {
                // uid is a string that is turned into the route argument. A uid of 0 or below
                // opens nothing, and a non-numeric uid makes toInt throw.
                val uid = (adapter.data[position] as MomentModel).uid.toInt()
                if (uid > 0) {
                    PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", (adapter.data[position] as MomentModel).uid.toInt()))
                }
            }
            R.id.llLiving -> {
                // The live badge enters the room only while isOn_live is true; entering the room
                // itself is left to the caller's enterRoomCall.
                if (model.isOn_live) {
                    enterRoomCall(model)
                }
            }
            R.id.tvLike -> {
                // The reply wraps the updated moment (momentModel) and the like result
                // (momontLike). The tvLike selected state and count come from the reply, while the
                // hot value is read from the row's own model.
                viewModel.likeMoment(model, LifeCircleCall(lifecycleOwner, { wrap ->
                    val momentModel = wrap.momentModel
                    view.isSelected = momentModel.isIs_like
                    (view as TextView).text = momentModel.like_num.toString()
                    //需要改变热度
                    val parent = view.parent as ViewGroup?
                    parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                        text = model.heat_num.toString()
                    }
                    if (momentModel.isIs_like) {
                        // The coin animation plays only when the like earned coins and the row is
                        // still bound. An unlike, or a like worth 0 coins, only updates the count.
                        if (wrap.momontLike.addcoin > 0) {
                            // getViewByPosition gives null once the row is no longer bound, and
                            // the safe cast gives null for any other view type. Either way the
                            // callback ends after the count update.
                            val webp = adapter.getViewByPosition(position, R.id.like_animation) as? SimpleWebpView ?: return@LifeCircleCall
                            webp.visibility = View.VISIBLE
                            webp.loadRes(R.drawable.moments_icon_like_coin)
                            // This listener gets the coin animation's start and stop. Start checks
                            // visibility; stop hides the coin and launches the label.
                            webp.setAutoPlay(true, object : AnimationListener {
                                override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                                    // If the row is outside the visible range when playback
                                    // starts, the webp is stopped at once. Example: first visible
                                    // 3, last 7, position 9 fails lp >= position, so stop() runs;
                                    // position 5 returns early and plays.
                                    val fp: Int = layoutManager.findFirstVisibleItemPosition()
                                    val lp: Int = layoutManager.findLastVisibleItemPosition()
                                    if (fp <= position && lp >= position) {
                                        return
                                    }
                                    webp.stop()
                                }
                                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                    // When playback ends the webp is cleared and set GONE, so the
                                    // coin no longer covers the row before the label appears.
                                    webp.stop()
                                    webp.clearAnimation()
                                    webp.visibility = View.GONE

                                    var anima2 = adapter.getViewByPosition(position, R.id.tvLikeAnimation)
                                    if (anima2 != null) {
                                        (anima2 as TextView).visibility = View.VISIBLE
                                        // The label shows the earned coins: addcoin 5 gives "+5"
                                        // followed by the coin suffix.
                                        anima2.text = "+" + wrap.momontLike.addcoin + "金币"
                                        val v = anima2.getAlpha()
                                        // Both animators run together for 800 ms with the same
                                        // easing. The label rises 30 px from rest while alpha goes
                                        // from 1 to 0. Because start values are given, each run
                                        // first resets translationY to 0 and alpha to 1.
                                        val animator = ObjectAnimator.ofFloat(
                                            anima2, "translationY", *floatArrayOf(0f, -30f))
                                        val animator1 = ObjectAnimator.ofFloat(
                                            anima2, "alpha", *floatArrayOf(1f, 0f))
                                        animator.duration = 800
                                        animator1.duration = 800
                                        animator1.interpolator = AccelerateDecelerateInterpolator()
                                        animator.interpolator = AccelerateDecelerateInterpolator()
                                        val set = AnimatorSet()
                                        set.play(animator).with(animator1)
                                        set.start()
                                    }
                                }
                                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                                }
                                override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                                }
                                override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                                }
                            })
                        }
                    }
                }))
            }
            R.id.follow_webp -> {
                // followUser2 gets true, the author's uid as an Int and the list position. This
                // handler itself changes no view.
                viewModel.followUser2(true, model.uid.toInt(), position)
            }
            R.id.flMore -> {
                // The more dialog gets the row's moment. Choosing delete in it calls
                // viewModel.delete with the model captured at click time.
                val dynamicMoreDialog = MyDynamicMoreDialog.newInstance(
                    adapter.data[position] as MomentModel
                )
                dynamicMoreDialog.deleteCallback = {
                    viewModel.delete(model)
                }
                dynamicMoreDialog.show(childFragmentManager)
            }
            R.id.tvComment -> {
                val authId = (adapter.data[position] as MomentModel).authid
                // The comment dialog is keyed by the moment's authid. commentListener passes the
                // heat gained and the new comment total; the total replaces comment_num and the
                // gain is added to heat_num, e.g. heat "40" and hotNum 2 give "42".
                val dynamicCommentDialog = DynamicCommentDialog.newInstance(authId, "1")
                dynamicCommentDialog.commentListener = { hotNum, comment_nums ->
                    model.comment_num = comment_nums
                    model.heat_num = (model.heat_num.toInt() + hotNum).toString()
                    (view as TextView).text = model.comment_num.toString()
                    //需要改变热度
                    val parent = view.parent as ViewGroup?
                    parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                        text = model.heat_num
                    }
                }
                dynamicCommentDialog.show(childFragmentManager)
            }
            R.id.tvHotValue -> {
                val momentRulesModel = WebTransportModel()
                // The hot value opens a WebDialogFragment whose URL is DEVOTE_LIST with the
                // moment's authid as the query, e.g. authid "88" gives DEVOTE_LIST?authid=88.
                momentRulesModel.url = WebUrlConfig.DEVOTE_LIST+"?authid="+(adapter.data[position] as MomentModel).authid
                val momentRulesDialog = WebDialogFragment.newInstance()
                momentRulesDialog.setTransportModel(momentRulesModel)
                momentRulesDialog.show(childFragmentManager)
            }
            R.id.tvShare -> {
                // Only status 2 may be shared. Any other status shows a toast and returns from the
                // click listener before the share dialog exists.
                if (model.status != 2) {
                    ToastUtil.showToast(context,"未审核通过的动态不能进行分享")
                    return@setOnItemChildClickListener
                }
                var commonShareDialog =  CommonShareDialog()
                commonShareDialog.setDefaultListener(object:
                    BaseDialogFragment.BaseDialogListener {

                    override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(fragment, any)
                        // Only a Platform choice goes on. The share data is then requested, so the
                        // title, description and image come from shareMoment's MomentShare reply.
                        if(any is Platform){
                            viewModel.shareMoment(model,LifeCircleCall(lifecycleOwner, { momentShare ->
                                val entity = UShareEntity(any)
                                entity.setWebTitle(momentShare.title)
                                entity.setWebDescription(momentShare.desc)
                                entity.setsDefaultImageUrl(momentShare.avatar)
                                // The link is HOST_WEB_URL plus /shareDynamics, with singleid set
                                // to authid and anchorName set to nickname, joined as plain
                                // strings.
                                entity.setWebUrl(EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + model.authid + "&anchorName=" + model.nickname)

                                // context is cast to Activity here, so this handler needs an
                                // Activity context.
                                UShare.share(context as Activity, entity, object : UShareListener {
                                    override fun onStart(platform: Platform?) {

                                    }

                                    override fun onResult(platform: Platform?) {
                                        // Only a successful result counts. confirmShare reports
                                        // the share with the same MomentShare and share_num rises
                                        // by one locally; cancel and error change nothing. The hot
                                        // text is rewritten with the unchanged heat_num.
                                        shareConfirm(momentShare)
                                        model.share_num = model.share_num + 1
                                        (view as TextView).text = model.share_num.toString()
                                        //需要改变热度
                                        val parent = view.parent as ViewGroup?
                                        parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                                            text = model.heat_num.toString()
                                        }
                                    }

                                    override fun onCancel(platform: Platform?) {

                                    }

                                    override fun onError(platform: Platform?, throwable: Throwable?) {

                                    }

                                })
                            }))
                        }
                    }

                    // Declared on the dialog listener object so the inner UShareListener can call
                    // it. Its result callback is empty, so the local count never waits on it.
                    fun shareConfirm(momentShare: MomentShare) {
                        viewModel.confirmShare(model,momentShare.authRandStr,LifeCircleCall(lifecycleOwner){

                        })
                    }
                })
                commonShareDialog.show(childFragmentManager)
            }
            R.id.tvGift -> {
                // "hot" records statistic 46 and "new" records 48; any other type, including the
                // default "", records nothing.
                if (type=="hot")
                    BuryPointHelper.buryStatistic(46)
                if (type=="new")
                    BuryPointHelper.buryStatistic(48)
               // The author's uid string is compared with the signed-in user id in string form.
               // Gifting oneself shows a toast and stops before any dialog opens.
               if (model.uid.equals(UserInfoManager.getUserId().toString())){
                   "不能给自己赠送礼物".asToast()
                   return@setOnItemChildClickListener
               }
                // The gift dialog comes from the service registered at this route, cast to
                // IOutGifProvider. Its arguments are the author uid, "2" and the moment's authid.
                var dialog = (PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider)
                    .newOutGiftDialog(model.uid,"2",model.authid)
                dialog.setDefaultListener(object: BasePNdialogFragment.BasePNdialogListener<OutGiftWrap>{
                    override fun onDialogPositiveClick(fragment: DialogFragment, any: OutGiftWrap) {
                        // Each confirmation adds one to gift_num and adds result.addHeat to
                        // heat_num, with a null heat_num counted as "0". For example, addHeat "10"
                        // with heat "25" gives "35", and with null heat gives "10".
                        model.gift_num  = model.gift_num+1
                        model.heat_num = (any.result.addHeat.toInt() + (model.heat_num?:"0").toInt()).toString()

                        //需要改变热度
                        val parent = view.parent as ViewGroup?
                        parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                            text = model.heat_num.toString()
                        }
                        (view as TextView).text = model.gift_num.toString()
                        // The gift animation gets the bean from the same OutGiftWrap, after the
                        // counts are redrawn.
                        outGiftAniHelper.onNewAnima(any.bean)
                    }
                }).show(childFragmentManager)
            }
        }
    }

    return adapter
}

/**
 * Same wiring as createAdapter, for AdDynamicAdapter. Here each row is a MultipleMomentBean that
 * wraps a MomentModel. Gift clicks record no statistic.
 */
fun adCreateAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment:Boolean,
    type: String = ""
): AdDynamicAdapter {
    // The owner is shared as in createAdapter; only the listener names and the row type differ.
    val adapter = AdDynamicAdapter(lifecycleOwner)
    adapter.hideComment = hideComment
    // momentClickListener receives the unwrapped MomentModel and forwards position unchanged to
    // the viewer. Here too, mine_type "2" opens nothing.
    adapter.momentClickListener = { model, position ->
        if (model.mine_type != "2") {
            PRouter.navigate(
                context, ARouter.getInstance().build("/ImgList/albumPhotoList")
                    .withSerializable("img_lists", model.toImgWatchAble())
                    .withInt("position", position))
        }
    }

    adapter.topicClickListener = { topicName, topicId ->
        val topicBean = TopicBean()
        topicBean.setContent(topicName)
        topicBean.setId(topicId)
        TopicDetailsActivity.launch(context, topicBean)
    }

    adapter.setOnItemChildClickListener { _, view, position ->
        val model = (adapter.data[position] as MultipleMomentBean).momentModel!!
        val clickId = view.id
        when (clickId) {
            R.id.ivAvatar -> {
                // Every branch reads from this one unwrapped model, fetched once per click.
                val uid = model.uid.toInt()
                if (uid > 0) {
                    PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", model.uid.toInt()))
                }
            }
            R.id.llLiving -> {
                if (model.isOn_live) {
                    enterRoomCall(model)
                }
            }
            // As in createAdapter, the view model likes or unlikes on the server and moves the state,
            // the count and heat_num once it accepts; the row is redrawn then.
            R.id.tvLike -> viewModel.likeMoment(model, LifeCircleCall(lifecycleOwner) {
                // The reply value is not used in this callback.
                view.isSelected = model.isIs_like
                (view as TextView).text = model.like_num.toString()
                //需要改变热度
                val parent = view.parent as ViewGroup?
                parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                    text = model.heat_num.toString()
                }
                // Here the coin animation plays on every like while the row is bound. The label text
                // is never set, so it shows whatever tvLikeAnimation already holds.
                if (model.isIs_like) {
                    // This is the same bound-row guard: no bound view, or a different view type,
                    // ends the callback before any animation.
                    val webp = adapter.getViewByPosition(position, R.id.like_animation) as? SimpleWebpView ?: return@LifeCircleCall
                    webp.visibility = View.VISIBLE
                    webp.loadRes(R.drawable.moments_icon_like_coin)
                    webp.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            val fp: Int = layoutManager.findFirstVisibleItemPosition()
                            val lp: Int = layoutManager.findLastVisibleItemPosition()
                            // This is the same visible-range check: with visible rows 0 to 4,
                            // position 6 stops the webp as soon as it starts.
                            if (fp <= position && lp >= position) {
                                return
                            }
                            webp.stop()
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            webp.stop()
                            webp.clearAnimation()
                            webp.visibility = View.GONE

                            // If the label view is not bound when the coin stops, the listener
                            // returns, leaving only the hidden webp.
                            var anima2 = adapter.getViewByPosition(position, R.id.tvLikeAnimation) ?: return
                            (anima2 as TextView).visibility = View.VISIBLE
                            val v = anima2.getAlpha()
                            // This is the same 800 ms rise of 30 px and fade from 1 to 0, run
                            // together by one AnimatorSet.
                            val animator = ObjectAnimator.ofFloat(
                                anima2, "translationY", *floatArrayOf(0f, -30f))
                            val animator1 = ObjectAnimator.ofFloat(
                                anima2, "alpha", *floatArrayOf(1f, 0f))
                            animator.duration = 800
                            animator1.duration = 800
                            animator1.interpolator = AccelerateDecelerateInterpolator()
                            animator.interpolator = AccelerateDecelerateInterpolator()
                            val set = AnimatorSet()
                            set.play(animator).with(animator1)
                            set.start()
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }
                    })
                }
            })
            R.id.follow_webp -> {
                // The follow call is the same; position is the adapter position over the
                // MultipleMomentBean rows.
                viewModel.followUser2(true, model.uid.toInt(), position)
            }
            R.id.flMore -> {
                val dynamicMoreDialog = MyDynamicMoreDialog.newInstance(
                    model
                )
                // Delete hands the unwrapped model to viewModel.delete, not the MultipleMomentBean
                // row.
                dynamicMoreDialog.deleteCallback = {
                    viewModel.delete(model)
                }
                dynamicMoreDialog.show(childFragmentManager)
            }
            R.id.tvComment -> {
                val authId = model.authid
                val dynamicCommentDialog = DynamicCommentDialog.newInstance(authId, "1")
                // The heat arithmetic is the same, e.g. heat "7" and hotNum 1 give "8"; tvHotValue
                // shows the string directly.
                dynamicCommentDialog.commentListener = { hotNum, comment_nums ->
                    model.comment_num = comment_nums
                    model.heat_num = (model.heat_num.toInt() + hotNum).toString()
                    (view as TextView).text = model.comment_num.toString()
                    //需要改变热度
                    val parent = view.parent as ViewGroup?
                    parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                        text = model.heat_num
                    }
                }
                dynamicCommentDialog.show(childFragmentManager)
            }
            R.id.tvHotValue -> {
                val momentRulesModel = WebTransportModel()
                // The URL is the same, built from the unwrapped model's authid.
                momentRulesModel.url = WebUrlConfig.DEVOTE_LIST+"?authid="+model.authid
                val momentRulesDialog = WebDialogFragment.newInstance()
                momentRulesDialog.setTransportModel(momentRulesModel)
                momentRulesDialog.show(childFragmentManager)
            }
            R.id.tvShare -> {
                // The same rule applies: only status 2 may be shared.
                if (model.status != 2) {
                    ToastUtil.showToast(context,"未审核通过的动态不能进行分享")
                    return@setOnItemChildClickListener
                }
                var commonShareDialog =  CommonShareDialog()
                commonShareDialog.setDefaultListener(object:
                    BaseDialogFragment.BaseDialogListener {

                    override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(fragment, any)
                        if(any is Platform){
                            viewModel.shareMoment(model,LifeCircleCall(lifecycleOwner, { momentShare ->
                                val entity = UShareEntity(any)
                                entity.setWebTitle(momentShare.title)
                                entity.setWebDescription(momentShare.desc)
                                entity.setsDefaultImageUrl(momentShare.avatar)
                                // The link format is the same, built from the unwrapped model's
                                // authid and nickname.
                                entity.setWebUrl(EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + model.authid + "&anchorName=" + model.nickname)

                                UShare.share(context as Activity, entity, object : UShareListener {
                                    override fun onStart(platform: Platform?) {

                                    }

                                    override fun onResult(platform: Platform?) {
                                        // The rule is the same: only a success confirms, then
                                        // share_num rises by one and the row is redrawn, with
                                        // heat_num shown as it was.
                                        shareConfirm(momentShare)
                                        model.share_num = model.share_num + 1
                                        (view as TextView).text = model.share_num.toString()
                                        //需要改变热度
                                        val parent = view.parent as ViewGroup?
                                        parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                                            text = model.heat_num.toString()
                                        }
                                    }

                                    override fun onCancel(platform: Platform?) {

                                    }

                                    override fun onError(platform: Platform?, throwable: Throwable?) {

                                    }

                                })
                            }))
                        }
                    }

                    fun shareConfirm(momentShare: MomentShare) {
                        viewModel.confirmShare(model,momentShare.authRandStr,LifeCircleCall(lifecycleOwner){

                        })
                    }
                })
                commonShareDialog.show(childFragmentManager)
            }
            R.id.tvGift -> {
                // The self-gift check is the same, on the string form of the user id.
                if (model.uid.equals(UserInfoManager.getUserId().toString())){
                    "不能给自己赠送礼物".asToast()
                    return@setOnItemChildClickListener
                }
                var dialog = (PRouter.getService("/giftview/outRoomGiftDialog") as IOutGifProvider)
                    .newOutGiftDialog(model.uid,"2",model.authid)
                dialog.setDefaultListener(object: BasePNdialogFragment.BasePNdialogListener<OutGiftWrap>{
                    override fun onDialogPositiveClick(fragment: DialogFragment, any: OutGiftWrap) {
                        // The update is the same: one gift per confirmation and addHeat added to
                        // heat_num (null as "0"), then the hot value, the gift count and the gift
                        // animation.
                        model.gift_num  = model.gift_num+1
                        model.heat_num = (any.result.addHeat.toInt() + (model.heat_num?:"0").toInt()).toString()

                        //需要改变热度
                        val parent = view.parent as ViewGroup?
                        parent?.findViewById<TextView>(R.id.tvHotValue)?.apply {
                            text = model.heat_num.toString()
                        }

                        (view as TextView).text = model.gift_num.toString()
                        outGiftAniHelper.onNewAnima(any.bean)
                    }
                }).show(childFragmentManager)
            }
        }
    }

    return adapter
}
