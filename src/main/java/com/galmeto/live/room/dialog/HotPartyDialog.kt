/*
 * Shows a full-height, right-sliding list of banners and sends each tap to a web page, a web
 * dialog or a dedicated dialog, chosen by the banner's title or flags. The host fills the list
 * through setBanners, which feeds the lazily built AllPartyAdapter. The adapter's child-click
 * listener reads the tapped BannerModel and builds a WebTransportModel from its href, title and
 * flag. One nullable callback field is written by both setCallback and setOnRefresh, and it runs
 * when one of the web dialogs is dismissed.
 */
package com.galmeto.live.room.dialog

import android.content.res.Resources
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R
import com.galmeto.live.room.adapter.AllPartyAdapter
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
import com.galmeto.live.room.util.ClickUtil
import web.WebActivity
import web.WebDialogFragment

class HotPartyDialog : BaseDialogFragment() {
    /**
     * Built on first access, so setBanners can fill it before or after the view exists; init
     * attaches this same instance to the RecyclerView.
     */
    val allPartyAdapter: AllPartyAdapter by lazy {
        val allPartyAdapter2 = AllPartyAdapter()
        // Each title check below is a separate if, not an else chain, so a banner that matches a
        // title and also has otherFlag "other" runs both branches; a banner that matches neither
        // does nothing.
        allPartyAdapter2.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, _, i ->
                val bannerModel: BannerModel = allPartyAdapter2.data[i] as BannerModel
                // Logs event 88 and starts the recharge flow for RechargeType.MainPageIcon, then
                // opens the href in a full WebActivity marked as a recharge page with burType 89.
                if ("首充" == bannerModel.title) {
                    BuryPointHelper.buryStatistic(88)
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.title = bannerModel.title
                    model.auid = bannerModel.flag
                    model.isRecharge = true
                    model.rechargeType = RechargeType.MainPageIcon
                    model.burType = 89
                    RechargeService.recharge(model.rechargeType.type)
                    WebActivity.start(requireContext(), model)
                }
                if ("茅台" == bannerModel.title) {
                    // The win dialog opens only when ClickUtil.isFastClick() returns true;
                    // otherwise the tap is ignored.
                    if (ClickUtil.isFastClick()) {
                        val winMaotaiDialog = WinMaotaiDialog(bannerModel.flag)
                        winMaotaiDialog.show(parentFragmentManager)
                    }
                }
                if ("成长基金" == bannerModel.title) {
                    BuryPointHelper.buryStatistic(29)
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.title = bannerModel.title
                    model.auid = bannerModel.flag
                    model.burType = 30
                    WebActivity.start(requireContext(), model)
                }
                if ("一元比心" == bannerModel.title) {
                    // The dialog is added to the parent fragment manager, not this dialog's child
                    // manager, and gets the banner flag.
                    val yiyuanDialog = YiyuanDialog()
                    yiyuanDialog.showDialog(bannerModel.flag, parentFragmentManager)
                }
                if ("每日抽奖" == bannerModel.title) {
                    // The web dialog has no title and uses burType 19, the same value logged just
                    // before.
                    BuryPointHelper.buryStatistic(19)
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.burType = 19
                    model.auid = bannerModel.flag
                    val newInstance = WebDialogFragment.newInstance()
                    newInstance.setTransportModel(model)
                    newInstance.show(parentFragmentManager)
                }
                if ("金秋星卡" == bannerModel.title) {
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.auid = bannerModel.flag
                    model.setTrans(true)
                    // The flag is reset before opening. The web dialog is shown on
                    // childFragmentManager so it belongs to this dialog, and its dismissal runs
                    // the shared callback if one is set.
                    ConstantCacha.isBuyStarCardByView = false
                    val newInstance2 = WebDialogFragment.newInstance()
                    newInstance2.setCallback(object : WebDialogFragment.Callback {
                        override fun onDismissed() {
                            callback?.invoke()
                        }
                    })
                    newInstance2.setTransportModel(model)
                    newInstance2.show(childFragmentManager)
                }
                if ("魔盒" == bannerModel.title) {
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.auid = bannerModel.flag
                    model.setTrans(true)
                    val newInstance3 = WebDialogFragment.newInstance()
                    newInstance3.setTransportModel(model)
                    newInstance3.show(childFragmentManager)
                }
                // Generic entries open nothing unless onclick is "1"; then open_type 1 starts a
                // full WebActivity and any other value opens a WebDialogFragment in the child
                // manager.
                if ("other" == bannerModel.otherFlag) {
                    val model = WebTransportModel()
                    model.url = bannerModel.href
                    model.auid = bannerModel.flag
                    model.title = bannerModel.title
                    if ("1" == bannerModel.onclick) {
                        if (bannerModel.open_type == 1) {
                            WebActivity.start(context, model)
                        } else {
                            val newInstance4 = WebDialogFragment.newInstance()
                            newInstance4.setTransportModel(model)
                            newInstance4.show(childFragmentManager)
                        }
                    }
                }
            }
        allPartyAdapter2
    }

    /**
     * Because setCallback and setOnRefresh both write this field, the later call replaces the
     * earlier one. The shown code invokes it only when the web dialog from the branch that resets
     * isBuyStarCardByView is dismissed.
     */
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun getCallback(): (() -> Unit)? {
        return this.callback
    }

    /** Called when an entry of the list asks the room to reload its data. */
    fun setOnRefresh(onRefresh: (() -> Unit)?) {
        this.callback = onRefresh
    }

    /**
     * Set in the constructor so the base class has these settings before the dialog is shown; a
     * dim amount of 0 leaves the screen behind undarkened.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.HeightFullScreen)
        setAnimationStyle(com.galmeto.base.R.style.dialogAnimRight)
        applyDimAmount(0.0f)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_hotparty
    }

    override fun init() {
        // The safe call skips list setup if the layout has no rvAllParty.
        requireView().findViewById<RecyclerView>(R.id.rvAllParty)?.apply {
            layoutManager = LinearLayoutManager(this@HotPartyDialog.context)
            adapter = allPartyAdapter
        }

        // Loads a drawable resource through the GlideBlurformation transform into imgBg to form
        // the panel's background.
        Glide.with(this).load(R.drawable.shape_e6000000).apply(
            RequestOptions.bitmapTransform(GlideBlurformation(context, 20)))
            .into(requireView().findViewById<ImageView>(R.id.imgBg))
        // A tap on either imgSelect or the con container closes the dialog.
        requireView().findViewById<ImageView>(R.id.imgSelect).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.con).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Replaces the adapter's whole list, so an empty list clears it.
     */
    fun setBanners(data: List<BannerModel>) {
        allPartyAdapter.setNewData(data)
    }

    /**
     * Uses the system display metrics and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    fun dpToPx(dp: Float): Int {
        val metrics = Resources.getSystem().displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
