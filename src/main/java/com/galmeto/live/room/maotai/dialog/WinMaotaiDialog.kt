/*
 * Shows a Maotai prize round: a header with the period number, the remaining count, the user's
 * odds, a progress bar with a fire animation and the last winner, plus an auto-scrolling list of
 * grab records. init asks WinMaotaiViewModel for header and grab-flow data, and the LiveData
 * observers set up in createViewModelAndObserveLiveData fill the views when results arrive. The
 * counts and odds come from MaotaiHelper, not from the header bean. While its view exists the
 * dialog is registered on EventBus, so grab events redraw the count and progress in place and
 * award events request both data sets again. EnvironmentConfig.isShowWinMaoTao is true from init
 * until onDestroyView.
 */
package com.galmeto.live.room.maotai.dialog

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.hipi.vm.LifeCircleCallBack
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.MaotaiHeadBean
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.BuyMaoTaiDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.clickNoRepeat
import com.galmeto.base.widget.AutoRollRecyclerView
import com.galmeto.base.widget.AutoScrollLayoutManager
import com.galmeto.live.R
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.adapter.MtSendGiftAdapter
import com.galmeto.live.room.view.MtDivideItemDecoration
import de.hdodenhof.circleimageview.CircleImageView
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.WebActivity
import web.WebDialogFragment

/**
 * auid defaults to an empty string and is only passed on to BuyMaoTaiDialog when the gift bag is
 * tapped; the View.OnClickListener role serves the five views wired in init.
 */
class WinMaotaiDialog(var auid: String = "") : BaseDialogFragment(), View.OnClickListener {
    /**
     * Percent of totalNum reached, from 0 to 100, written by updateProgress and used there to
     * place the fire animation.
     */
    private var progressPercent = 0f
    /**
     * Lazy, so one adapter is shared: setupGrabList attaches it and the grab-flow observer fills
     * it.
     */
    private val mAdapter by lazy {
        MtSendGiftAdapter()
    }
    /**
     * Scoped to this fragment, so both observers, onEvent and the award callback all reach the
     * same instance and its LiveData.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WinMaotaiViewModel::class.java)
    }

    init {
        applyCancelable(false) // 不可取消
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_win_maotai
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 在onCreateView中注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard is needed because EventBus rejects a second register of the same
            // subscriber, and onCreateView runs again if the view is rebuilt; the matching
            // unregister is in onDestroyView.
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // 设置dim
        val window = dialog!!.window!!
        // Done in onStart, where the dialog window exists; 0.6 darkens what lies behind the
        // dialog.
        val windowParams = window.attributes
        windowParams.dimAmount = 0.6f
        window.attributes = windowParams
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()

        viewModel.apply {
            // Each header result repaints the whole header; the period and the last winner's grab
            // count share the italic font loaded from assets.
            pageHeadInfoLiveData.observe(this@WinMaotaiDialog, Observer<MaotaiHeadBean> {
                // 设置字体
                val mRobotoTypeFace = Typeface.createFromAsset(
                    requireContext().assets,
                    "DIN-BlackItalic.otf"
                )
                requireView().findViewById<TextView>(R.id.tv_mt_pre).typeface =
                    mRobotoTypeFace
                requireView().findViewById<TextView>(R.id.tv_mt_pre).text =
                    it.periodical.toString() + ""
                // 剩余个数
                var moutaiRest = MaotaiHelper.totalNum - MaotaiHelper.maxNum
                requireView().findViewById<TextView>(R.id.tv_moutai_num).text =
                    Html.fromHtml(
                        "再集<font color='#FFFFFF'>$moutaiRest" + "个</font>干杯礼物送出53°飞天茅台酒一瓶",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                // 概率
                val probability = (divideSafely(
                    MaotaiHelper.myAward.toFloat(),
                    MaotaiHelper.totalNum.toFloat()
                ) * 100)
                val probabilityStr = String.format("%.2f", probability)
                requireView().findViewById<TextView>(R.id.tvProbability).text =
                    "我的提货概率：" + probabilityStr + "%"
                // 设置进度百分比
                updateProgress(MaotaiHelper.maxNum)
                // 设置最近中奖人
                if (it.lastLuckyUser != null) {
                    // The winner block is only written when lastLuckyUser is non-null; otherwise
                    // its views keep whatever they showed before.
                    ImageLoader
                        .with(context)
                        .load(it.lastLuckyUser?.avatar)
                        .placeholder(R.drawable.default_circle_small)
                        .error(R.drawable.default_circle_small)
                        .resize(40, 40)
                        .into(requireView().findViewById<CircleImageView>(R.id.iv_luck_pic))
                    requireView().findViewById<TextView>(R.id.tv_lucky_name).text =
                        "昵称：${it.lastLuckyUser?.nickname}"
                    requireView().findViewById<TextView>(R.id.tv_lucky_id).text = "ID：${it.lastLuckyUser?.uid}"
                    requireView().findViewById<TextView>(R.id.tv_lucky_grabnum).text =
                        "${it.lastLuckyUser?.grab_num}"
                    requireView().findViewById<TextView>(R.id.tv_lucky_grabnum).typeface =
                        mRobotoTypeFace
                }

                //参与人数
                requireView().findViewById<TextView>(R.id.tv_sendgift_rd_num).text =
                    Html.fromHtml(
                        "${"- 已有<font color='#FFFFFF'>${it.totalJoin}人"}</font>参加 -",
                        Html.FROM_HTML_MODE_COMPACT
                    )
            })
            // The list is handed to the adapter, then a null or empty list shows rl_emptyview and
            // hides rv_grab, while a non-empty list does the reverse.
            grabFlowLiveData.observe(this@WinMaotaiDialog,
                Observer<List<MtGrabFlowBean>?> {
                    requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_emptyview).visibility =
                        View.GONE
                        mAdapter.setNewData(it)
                    if (it.isNullOrEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_emptyview).visibility =
                            View.VISIBLE
                        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).visibility =
                            View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_emptyview).visibility =
                            View.GONE

                        mAdapter.setNewData(it)
                    }
                })

        }
    }

    /**
     * init reads views through requireView, so it needs the inflated view; the same two requests
     * are made again in onEvent when an award message arrives.
     */
    override fun init() {
        // 设置显示的标记
        EnvironmentConfig.isShowWinMaoTao = true

        viewModel.getMaotaiPageHeadInfo()
        viewModel.getGrabFlow(1)

        // 关闭
        requireView().findViewById<ImageView>(R.id.iv_mt_close).setOnClickListener { dismiss() }
        // 顶部动画
        requireView().findViewById<LottieAnimationView>(R.id.lottie_maotai_head).setAnimation("maotai_head_anim.zip")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_maotai_head).playAnimation()
        //中间进度条火焰动画
        requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire).setAnimation("maotai_fire.zip")
        requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire).playAnimation()
        requireView().findViewById<TextView>(R.id.tv_empty).text = "\"干杯\"走起来！！"
        // The red dot is only turned on here; onEvent and the award page's dismiss callback can
        // also hide it.
        if (EnvironmentConfig.MT_POINT == 1) requireView().findViewById<ImageView>(R.id.ivMtPot).visibility =
            View.VISIBLE
        // 礼包
        if (ConstantCacha.isMaotaiTune) {
            if (ConstantCacha.isBuy == 1) {
                requireView().findViewById<ImageView>(R.id.iv_mt_giftbag).visibility =
                    View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_mt_giftbag).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_mt_giftbag).clickNoRepeat {
                    dismiss()
                    BuyMaoTaiDialog(1, auid).show(
                        parentFragmentManager,
                        "buyMaoTaiDialog"
                    )
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_mt_giftbag).visibility =
                View.GONE
        }

        // 前一期中奖用户
        requireView().findViewById<TextView>(R.id.tv_previous_luckyuser).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG //下划线
        // Assigning paint.flags replaces every earlier flag, so anti-aliasing has to be switched
        // back on after the underline is set.
        requireView().findViewById<TextView>(R.id.tv_previous_luckyuser).paint.isAntiAlias =
            true//抗锯齿
        // These five views are handled in onClick by their id.
        requireView().findViewById<TextView>(R.id.tv_previous_luckyuser).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_maotai_produce)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_maotai_rule).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_moutai_join).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mt_award).setOnClickListener(this)

        // 设置抢茅台记录的列表
        setupGrabList()
    }

    private fun setupGrabList() {
        // Order here is adapter, slow auto-scroll layout manager, divider, fixed size, then
        // start(); the matching stop() is in onDestroyView.
        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).adapter = mAdapter
        val autoScrollLayoutManager =
            AutoScrollLayoutManager(requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).context)
        autoScrollLayoutManager.setSpeedSlow()
        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).layoutManager =
            autoScrollLayoutManager
        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).addItemDecoration(
            MtDivideItemDecoration()
        )
        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).setHasFixedSize(true)
        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).start()
    }


    /**
     * 更新已抢茅台百分比，并移动火焰动画的位置
     */
    private fun updateProgress(maxNnum: Int) {
        // Example: maxNum 20 and totalNum 80 give 25, which the bar takes as int progress 25.
        progressPercent = maxNnum / MaotaiHelper.totalNum.toFloat() * 100
        requireView().findViewById<ProgressBar>(R.id.pbv_moutai_num).progress =
            progressPercent.toInt()
        // Fire offset is (bar width minus 30dp) times the percent, plus 6dp. At density 3 and a
        // 1000px bar: dpToPx(30) is 90, (1000 minus 90) times 0.25 is 227.5, plus dpToPx(6) = 18
        // gives a left margin of 245. The width is 0 until the bar is laid out.
        var firelayoutParams: RelativeLayout.LayoutParams =
            requireView().findViewById<ProgressBar>(R.id.pbv_moutai_num).width.let { dpToPx(30).let { it1 ->
                ((it - it1) * progressPercent * 0.01f + dpToPx(6))
            } }.let {
                (requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire)
                    .layoutParams as RelativeLayout.LayoutParams).apply {
                    this.leftMargin = it.toInt()
                    this.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
            }
        requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire)
            .layoutParams = firelayoutParams
    }

    /**
     * dp 转 px
     * @param dp
     * @return
     */
    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel: 30dp at density 2.75 is 82.5, plus 0.5 is 83.
        val scale = resources.displayMetrics.density
        return (dp.toFloat() * scale + 0.5f).toInt()
    }


    /**
     * 处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Events that arrive while the dialog is not resumed are dropped; nothing refreshes until
        // a later event.
        if (isResumed) {
            // A grab message only redraws from MaotaiHelper's current numbers and makes no
            // request; the red dot follows MT_POINT both ways here.
            if (messageEvent.getMessage() == "normal_SendMaotaiGrab") {
                requireView().findViewById<TextView>(R.id.tv_moutai_num).text =
                    Html.fromHtml(
                        "再集<font color='#FFFFFF'>" + (MaotaiHelper.totalNum - MaotaiHelper.maxNum) + "个</font>干杯礼物送出53°飞天茅台酒一瓶",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                updateProgress(MaotaiHelper.maxNum)
                requireView().findViewById<ImageView>(R.id.ivMtPot).visibility =
                    if (EnvironmentConfig.MT_POINT == 1) View.VISIBLE else View.GONE
            } else if (messageEvent.getMessage() == "normal_MaotaiGrabAward") {
                // An award message reloads the header and the grab list through the same LiveData
                // observers.
                viewModel.getMaotaiPageHeadInfo()
                viewModel.getGrabFlow(1)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Join posts MAOTAI_SELECT_GIFT on EventBus, then closes this dialog.
            R.id.iv_moutai_join -> {
                EventBus.getDefault().post(MessageEvent("MAOTAI_SELECT_GIFT"))
                dismiss()
            }
            R.id.iv_maotai_produce -> {
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_PRODUCE
                model.title = "茅台介绍"
                // The intro page opens as a separate activity, while the rule and award pages open
                // as dialogs on this fragment's childFragmentManager.
                WebActivity.start(context, model)
            }
            R.id.iv_maotai_rule -> {
                // 跳转h5活动规则页面
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_EXPLAIN
                val fragment = WebDialogFragment.newInstance()
                fragment.transportModel = model
                fragment.show(childFragmentManager)
            }
            R.id.tv_previous_luckyuser -> {
                // Shown on childFragmentManager, so it is tied to this dialog.
                val dialog = MtLuckyUserDialog()
                dialog.show(childFragmentManager)
            }
            R.id.iv_mt_award -> {
                // 跳转h5奖池页面
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_AWARD
                val fragment = WebDialogFragment.newInstance()
                // When the award page closes, tsData is requested and its point sets the red dot:
                // 1 shows it, anything else hides it. The callback is bound to this lifecycle, and
                // view?. skips the update if the view is already gone.
                fragment.callback = object : WebDialogFragment.Callback {
                    override fun onDismissed() {
                        // 根据返回的point刷新红点显示
                        viewModel.tsData(
                            LifeCircleCallBack<HttpTsBean>(
                                this@WinMaotaiDialog.lifecycle, {
                                    this@WinMaotaiDialog.view?.findViewById<ImageView>(R.id.ivMtPot)
                                        ?.visibility =
                                        if (it.point == 1) View.VISIBLE else View.GONE
                                })
                        )
                    }

                }
                fragment.transportModel = model
                fragment.show(childFragmentManager)
            }
        }
    }

    /**
     * divide safely
     */
    fun divideSafely(dividend: Float, divsor: Float): Float {
        // Going through toString builds the BigDecimal from the float's short decimal form, not
        // its exact binary value.
        val bigDecimalDividend = BigDecimal(dividend.toString())
        val bigDecimalDivsor = BigDecimal(divsor.toString())
        return try {
            // Four places with half-up rounding: 1 over 3 gives 0.3333. A zero divisor throws
            // ArithmeticException, which is caught, so the method returns 0.
            bigDecimalDividend.divide(bigDecimalDivsor, 4, BigDecimal.ROUND_HALF_UP)
                .toFloat()
        } catch (e: Exception) {
            0f
        }
    }

    /**
     * Undoes init: stops both animations and the rolling list, clears the shown flag and drops the
     * EventBus subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire)?.apply {
            cancelAnimation()
            clearAnimation()
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottie_maotai_head)?.apply {
            cancelAnimation()
            clearAnimation()
        }

        requireView().findViewById<AutoRollRecyclerView>(R.id.rv_grab).stop()
        // 重置显示的标记
        EnvironmentConfig.isShowWinMaoTao = false

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
}
