/*
 * Shows a full-height payment dialog for a gift bundle: init loads the bundle details through
 * FirstChangeVM and binds them into the layout, then wires the close, Alipay and WeChat buttons.
 * Alipay runs on an IO coroutine and, on status 9000, switches to the main thread, while an
 * EventBus BuyMaoTaiCallBackBean handled in messageCallBack follows the same success path. Both
 * paths set ConstantCacha.isBuy, dismiss this dialog and open either BuyMaoTaiSuccessDailog or the
 * lazily built follow-up dialog, depending on enterType. EventBus registration starts in onCreate
 * and ends in onDestroyView.
 */
package com.galmeto.base.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.R
import com.galmeto.base.bean.BuyMaoTaiCallBackBean
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.pay.PayBottomDialogFragment
import com.galmeto.base.pay.PayResult
import com.galmeto.base.utils.ScreenUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购买茅台礼包的弹框
 */
class BuyMaoTaiDialog(var enterType: Int? = 0,var auid: String="") : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_buymaotai

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers so that messageCallBack receives payment results while the dialog exists.
        registEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus(this)
    }

    /**
     * Runs at construction, before onCreate, so cancelability and the full-height gravity are set
     * before the dialog window is built.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }
    /**
     * Built once on first use and reused for later successes of this instance; it is shown only
     * when enterType is not 0.
     */
    private val againBuyMaoTaiDialog by lazy {
        val string = SpannableString(
            "购买成功！\n \n 在背包赠送干杯后获得茅台提货券"
        )
        // The offsets count characters of the 24-character text: 0 to 4 styles the first four
        // characters, and 6 to 24 runs from the space after the first line break to the end, so
        // changing the text means recounting both ranges.
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
                ds.textSize = ViewUtil.dp2px(18f).toFloat()
                ds.isUnderlineText = false
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.RED
                ds.isUnderlineText = false
                ds.textSize = ViewUtil.dp2px(12f).toFloat()

            }
        }, 6, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        CommonDialog3(
            CommonDialog3.Build(
                "", "确定",
                "", true, false, string
            )
        ).apply {
            mDefaultListener = object : BaseDialogFragment.BaseDialogListener {

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    // Confirming marks the gift for use from the bag rather than the room bag,
                    // then posts MAOTAI_SELECT_BAG_GIFT on EventBus.
                    ConstantCacha.hasUseMaoTaiGift = 1
                    ConstantCacha.hasUseRoomBagMaoTaiGift = 0
                    EventBus.getDefault().post(MessageEvent("MAOTAI_SELECT_BAG_GIFT"))

                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            }
        }

    }

    override fun init() {

        // Both non-null assertions assume init runs after the dialog and its window exist; the
        // attributes are read and written back around the animation change.
        val dialogWindow = dialog!!.window!!
        val lp = dialogWindow.attributes
        dialogWindow.setWindowAnimations(R.style.dialogAnimBottom)
        dialogWindow.attributes = lp

        // Scoped to this fragment, so the view model lives as long as the dialog; the request is
        // issued first, and the observer then binds each delivered MaoTaiBagInformation.
        val viewModel= ViewModelProviders.of(this)[FirstChangeVM::class.java]
        //获取礼包信息
        viewModel.getMaoTaiBagInformation()
        viewModel.maoTaiBagInformationLiveData.observe(this, Observer {
           showBagInformation(it)
        })

        //关闭
        requireView().findViewById<ImageView>(R.id.imCloseBuy).setOnClickListener {
                dismiss()
        }
        //支付宝
        val imgZhiFuBao = requireView().findViewById<ImageView>(R.id.imgZhiFuBao)
        imgZhiFuBao.setOnClickListener {
            // Checks for the app before requesting an order, so no pay request is made when Alipay
            // is missing.
            if (!PayBottomDialogFragment.isAliPayInstalled(context)) {
                ToastUtil.show(AppCache.getContext(), "当前手机未安装支付宝！")
                return@setOnClickListener
            }
            //支付宝支付
            viewModel.aliPay(auid) { beann ->
                val payInfo = beann.mdata
                val alipay = PayTask(requireActivity())

                // payV2 blocks until the user finishes in Alipay, so it runs on IO; only the UI
                // work moves back to Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    val result = alipay.payV2(payInfo, true)
                    val payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        withContext(Dispatchers.Main) {
                            dismiss()
                            ConstantCacha.isBuy = 1
                            // A null enterType is not 0, so it takes the else branch and shows the
                            // follow-up dialog.
                            if (enterType == 0) {
                                BuyMaoTaiSuccessDailog().show(parentFragmentManager,"busuccess")
                            } else {
                                againBuyMaoTaiDialog.show(parentFragmentManager, "s")
                            }
                        }
                    } else {
                        // Any other status only clears the flag and leaves this dialog open.
                        ConstantCacha.isBuy = 0
                    }
                }

            }
        }

        //微信支付
        val imgWeChat = requireView().findViewById<ImageView>(R.id.imgWeChat)
        // The API object is created and registered each time init runs, before any click, so
        // weiPay receives a ready instance along with auid.
        val msgApi = WXAPIFactory.createWXAPI(context, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        imgWeChat.setOnClickListener {
            viewModel.weiPay(auid, msgApi)
        }
    }


    private fun showBagInformation(it: MaoTaiBagInformation) {
        // Each image is sized to half the screen width minus 40dp; for example, a 1080px screen at
        // density 3 gives (1080 - 120) / 2 = 480px wide by 180px high.
        Glide.with(requireContext()).load(it.vipImageUrl)
            .override(
                (ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dp2px(40f)) / 2,
                ViewUtil.dp2px(60f)
            )
            .into(requireView().findViewById<ImageView>(R.id.img1))

        Glide.with(requireContext()).load(it.ticketImageUrl)
            .override(
                (ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dp2px(40f)) / 2,
                ViewUtil.dp2px(60f)
            )
            .into(requireView().findViewById<ImageView>(R.id.img2))


        val title = requireView().findViewById<TextView>(R.id.tvTitle)
        title.text = it.title

        val title2 = requireView().findViewById<TextView>(R.id.tvTitle2)
        title2.text = it.descTitle

        val information = requireView().findViewById<TextView>(R.id.tvInformation)
        // desc is parsed as HTML, so any markup in it is rendered rather than shown literally.
        information.text = Html.fromHtml(it.desc)
    }

    fun registEventBus(any: Any?) {
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any?) {
        if (EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }

    }


    /**
     * Delivered on the main thread, so dismiss and show run directly; code 0 is treated as success
     * and mirrors the Alipay branch, while any other code clears isBuy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageCallBack(messageEvent: BuyMaoTaiCallBackBean) {

        if (messageEvent.code == 0) {
            ConstantCacha.isBuy = 1
            dismiss()
            if (enterType == 0) {
                BuyMaoTaiSuccessDailog().show(parentFragmentManager,"s")
            } else {
                againBuyMaoTaiDialog.show(parentFragmentManager, "s")
            }
        }else{
            ConstantCacha.isBuy = 0
        }
    }


}
