/*
 * Shows a dialog where the user picks a prop from a paged grid and fortifies it, paying with coins
 * or, when the checkbox is ticked and vouchers remain, with a voucher.
 * createViewModelAndObserveLiveData builds the ViewModel from the fragment arguments and observes
 * four streams: the prop list (split into pages of eight with one indicator dot per page), a
 * loading flag, the fortify result, and the voucher balance. init reads the arguments, wires the
 * pager, the buttons and the checkbox, and shows the coin balance. The start button reads the
 * shared PropAdapter.selectedProp, while the price text reads this fragment's selectedProp, so
 * selection changes must keep both in step.
 */
package com.quararen.game.fortified

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.page.subpage.GameRankDialog
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.widget.LoadingDialog
import androidx.fragment.app.DialogFragment

class FortifiedFurnaceDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * auid is parsed with toInt, so a non-numeric string throws before the fragment is built;
         * init reads both values back under the same keys.
         */
        fun newInstance(auid: String, i: Int): FortifiedFurnaceDialogFragment {
            val dialogFragment = FortifiedFurnaceDialogFragment()
            val bundle = Bundle()
            bundle.putInt("auid", auid.toInt())
            bundle.putInt("order_num", i)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    // 成员变量
    var dismissCallback: (() -> Unit)? = null
    /**
     * Assigned in createViewModelAndObserveLiveData; onResume and the start button both call into
     * it, so it must be set before either runs.
     */
    lateinit var viewModel: FortifiedFurnaceViewModel

    /**
     * Last voucher count from fortifieUseLiveData; it stays zero until the first load arrives.
     */
    var voucherCount = 0

    // 当前选中道具
    var selectedProp: FortifiedProp? = null

    /**
     * Rebuilt on every prop-list emission, and redrawn after a fortify or a deselect so counts and
     * highlights update.
     */
    private val propFragments: ArrayList<PropFragment> = ArrayList()
    private val propsPerPage = 8

    var uid: Int = 0
    var orderNum: Int = 0

    /**
     * Returns 1 whenever any voucher remains; the start button sends mode 1 only when the checkbox
     * is also ticked.
     */
    val voucherMode: Int
        get() = if (voucherCount > 0) 1 else 0 // 1:抵用券 0:普通

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()

        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application, arguments))
            .get(FortifiedFurnaceViewModel::class.java)

        // 监听道具列表数据
        viewModel.getIntensifyPotLiveData.observe(this) { props ->
            if (props == null) return@observe

            // A new list replaces the old one, so the shared selection is cleared first; otherwise
            // a prop from the previous list could still be fortified.
            PropAdapter.selectedProp = null
            propFragments.clear()

            // Ceiling of size / 8, with at least one page: 17 props give 2 + 1 = 3 pages, 16 give
            // 2, and an empty list gives one empty page.
            var pageCount = props.size / propsPerPage
            if (props.size % propsPerPage > 0 || props.isEmpty()) {
                pageCount++
            }

            // 清空指示器
            requireView().findViewById<LinearLayout>(R.id.llIndication).removeAllViews()

            // 创建分页
            for (page in 0 until pageCount) {
                val pageProps = ArrayList<FortifiedProp>()
                for (j in 0 until propsPerPage) {
                    // Slices the flat list: on page 2 of 17 props only index 16 is taken, then the
                    // loop breaks at 17.
                    val index = page * propsPerPage + j
                    if (index >= props.size) break
                    pageProps.add(props[index])
                }

                val propFragment = PropFragment.newInstance(pageProps)
                // Tapping an item refreshes the preview image and the price text.
                propFragment.itemClickListener = { prop ->
                    updateSelectedProp(prop)
                }
                propFragments.add(propFragment)

                // 添加指示器
                if (pageCount > 0) {
                    // One dot per page, inflated against llContent for layout params but not
                    // attached to it; only page 0 starts selected, and onPageSelected moves the
                    // selection.
                    val indication = LayoutInflater.from(context)
                        .inflate(R.layout.game_prop_indication, requireView().findViewById<LinearLayout>(R.id.llContent), false)
                    requireView().findViewById<LinearLayout>(R.id.llIndication).addView(indication)
                    if (page == 0) {
                        indication.isSelected = true
                    }
                }
            }

            // 设置适配器
            requireView().findViewById<ViewPager>(R.id.vpProp).adapter = CommonPagerAdapter(propFragments,
                childFragmentManager)
        }

        // 监听加载状态
        viewModel.showLoadingLiveData.observe(this) { isShow ->
            if (isShow == true) {
                // A true flag shows the shared loading dialog; false or null cancels it.
                LoadingDialog.getInstance().showLoadingDialog(activity)
            } else {
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        }

        // 监听强化结果
        viewModel.setIntensifyPotLiveData.observe(this) { result ->
            requireView().findViewById<ImageView>(R.id.ivStartFortified).apply {
                // Re-enables the start button that init disables before each request; this runs
                // even when the result is null.
                isClickable = true
            }
            if (result != null) {
                // 刷新余额
                refreshCoinBalance()

                // The prop is taken from the result rather than from the current selection, so the
                // count change applies to the prop that was actually fortified.
                val selectedProp = result.getFortifiedProp()
                val resultDialog = FortifiedResultDialog.newInstance(result.getFortifiedResult())
                resultDialog.onResultCallback = {result ->
                    if (result.isIs_success) {
                        // The count is stored as a string and drops by one only on success: "3"
                        // becomes "2".
                        val count = selectedProp.num.toInt() - 1
                        selectedProp.num = count.toString()

                        // Once the last copy is used, a copied list without the prop is pushed
                        // back to the LiveData, which re-runs the list observer and rebuilds every
                        // page.
                        if (count <= 0) {
                            // 移除道具
                            val currentList = ArrayList(viewModel.getIntensifyPotLiveData.value!!)
                            currentList.remove(selectedProp)
                            updateSelectedProp(null)
                            viewModel.getIntensifyPotLiveData.value = currentList
                        } else {
                            // 刷新列表
                            propFragments.forEach {
                                // While copies remain, only the adapters redraw so the new count
                                // shows.
                                it.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                resultDialog.show(childFragmentManager)
            }

            // 重新加载抵用券
            viewModel.loadMopoints()
        }

        // 监听抵用券余额
        viewModel.fortifieUseLiveData.observe(this) { data ->
            data?.let {
                voucherCount = it.data.num
                if (voucherCount == 0) {
                    // Unticking here fires the checkbox listener's unchecked branch, which
                    // switches the text back to the coin price.
                    requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                }
                refreshPriceText()
            }
        }
    }

    override fun getViewLayoutId(): Int = R.layout.game_dialog_fortified

    override fun onStart() {
        super.onStart()
        // 取消背景变暗
        dialog!!.window!!.apply {
            attributes = attributes.apply {
                // A zero dim amount keeps the screen behind the dialog undarkened; the window
                // exists by onStart.
                dimAmount = 0f
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the callback here is why the pack buttons read it before calling dismiss.
        dismissCallback = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads vouchers on every resume, for example after coming back from the recharge flow.
        viewModel.loadMopoints()
    }

    /**
     * 更新选中道具
     */
    private fun updateSelectedProp(prop: FortifiedProp?) {
        // Only this fragment's field changes; PropAdapter.selectedProp is not touched here.
        selectedProp = prop

        if (prop == null) {
            // With no prop the image is cleared and a placeholder replaces the price;
            // refreshPriceText leaves that placeholder alone because it lacks the price prefix.
            requireView().findViewById<ImageView>(R.id.ivSelected).setImageResource(0)
            requireView().findViewById<TextView>(R.id.tvPrice).text  = "未选择强化道具"
        } else {
            ImageLoader.with(context).load(prop.img).into(requireView().findViewById(R.id.ivSelected))

            // The voucher text shows the remaining voucher count instead of a price, and only
            // while the box is ticked and vouchers remain.
            if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                if (voucherCount>0){
                    requireView().findViewById<TextView>(R.id.tvPrice).text  =
                        "本次强化费用：免费（抵用券）x${voucherCount}"
                }else{
                    requireView().findViewById<TextView>(R.id.tvPrice).text  = "本次强化费用：${prop.intensify_price}金币"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvPrice).text  = "本次强化费用：${prop.intensify_price}金币"
            }
        }
    }

    fun refreshPriceText() {
        // Rewrites the text only once it already shows a price, so the no-selection placeholder
        // survives balance updates.
        if (requireView().findViewById<TextView>(R.id.tvPrice).text.contains("本次强化费用")) {
            // The voucher wins when ticked and available; otherwise the coin price of the current
            // selection is shown, and with neither the text is left unchanged.
            if (voucherCount > 0 && requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                requireView().findViewById<TextView>(R.id.tvPrice).text  = "本次强化费用：免费（抵用券）x${voucherCount}"
            } else if (selectedProp != null) {
                requireView().findViewById<TextView>(R.id.tvPrice).text  = "本次强化费用：${selectedProp!!.intensify_price}金币"
            }
        }
    }

    /**
     * 刷新金币余额
     */
    private fun refreshCoinBalance() {
        val userInfo = UserInfoManager.getUserInfo()
        // The coin balance is a string; a missing user shows "0".
        var balance = userInfo?.coin ?: "0"
        if (balance.contains(".")) {
            // Keeps only the integer part without rounding: "12.50" becomes "12".
            balance = balance.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        requireView().findViewById<TextView>(R.id.tvMyCoins).text  = balance
    }

    /**
     * 开始支付流程
     */
    fun startPayment(payFrom: Int) {
        // payFrom marks where the payment started: 81 for the coin buttons, 93 for the
        // insufficient-balance dialog.
        RechargeHelper.pay(
            uid.toString(),
            orderNum,
            RechargeType.Game,
            AppConstant.LiveRoomType.inLiveRoom, payFrom,
            childFragmentManager
        )
    }

    /**
     * 显示充值弹窗
     */
    private fun showRechargeDialog() {
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true)
            .setContent("金币余额不足，是否前往充值")
            .setPositiveText("去充值")
            .setTittle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    // Records statistic 92 and then opens payment with source 93.
                    BuryPointHelper.buryStatistic(92)
                    startPayment(93)
                }
            })
            .build()
            .applyCancelable(true)
            .show(childFragmentManager)
    }

    /**
     * 显示更多弹窗
     */
    private fun showMorePopup() {
        val location = IntArray(2)
        requireView().findViewById<View>(R.id.view6).getLocationOnScreen(location)

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.game_view_popup_more, null)

        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Offsets are measured from the anchor view6's bottom-left: at density 3 on a 1080 px
        // screen, x is 1080 - 297 = 783 px, and y is lifted by 204 px.
        val offsetX = ScreenUtil.getScreenWidth() - ViewUtil.dp2px(99f)
        val offsetY = ViewUtil.dp2px(68f)

        contentView.findViewById<TextView>(R.id.tv_explain).setOnClickListener {
            popupWindow.dismiss()
            val instructionDialog = PlayInstructionDialog()
            instructionDialog.show(childFragmentManager)
        }

        popupWindow.showAsDropDown(requireView().findViewById(R.id.view6), offsetX, -offsetY)
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // 更多按钮
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            showMorePopup()
        }
        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showMorePopup()
        }

        // 记录按钮
        requireView().findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            val recordDialog = GameRecordDialog()
            recordDialog.show(childFragmentManager)
        }
        requireView().findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            val recordDialog = GameRecordDialog()
            recordDialog.show(childFragmentManager)
        }

        // 排行按钮
        requireView().findViewById<TextView>(R.id.tvRank).setOnClickListener {
            val rankDialog = GameRankDialog()
            rankDialog.show(childFragmentManager)
        }
        requireView().findViewById<ImageView>(R.id.ivRank).setOnClickListener {
            val rankDialog = GameRankDialog()
            rankDialog.show(childFragmentManager)
        }

        // 关闭弹窗并执行回调
        requireView().findViewById<ImageView>(R.id.ivPack).setOnClickListener {
            // The callback is read before dismiss because onDismiss nulls it; reading it
            // afterwards would always give null.
            val callback = dismissCallback
            dismiss()
            callback?.invoke()
        }
        requireView().findViewById<TextView>(R.id.tvPack).setOnClickListener {
            val callback = dismissCallback
            dismiss()
            callback?.invoke()
        }

        // 金币充值
        requireView().findViewById<TextView>(R.id.tvMyCoins).setOnClickListener {
            // Each of the three coin views records statistic 80 and opens payment with source 81.
            BuryPointHelper.buryStatistic(80)
            startPayment(81)
        }
        requireView().findViewById<TextView>(R.id.tvMyCoinsTip).setOnClickListener {
            BuryPointHelper.buryStatistic(80)
            startPayment(81)
        }
        requireView().findViewById<ImageView>(R.id.ivGoCharge).setOnClickListener {
            BuryPointHelper.buryStatistic(80)
            startPayment(81)
        }
    }

    override fun init() {
        ArrayList<Any>().add(EnvironmentConfig.IMSDK_BIGGROUDID)
        arguments?.let {
            // A missing key reads as 0.
            uid = it.getInt("auid")
            orderNum = it.getInt("order_num")
        }

        // 监听页面滑动 更新指示器
        requireView().findViewById<ViewPager>(R.id.vpProp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                val indicatorContainer = requireView().findViewById<LinearLayout>(R.id.llIndication)
                val childCount = indicatorContainer.childCount
                // Ignores positions past the last dot; otherwise exactly one dot, the one at the
                // current page, ends up selected.
                if (position < childCount) {
                    for (i in 0 until childCount) {
                        val indicatorView = requireView().findViewById<LinearLayout>(R.id.llIndication).getChildAt(i)
                        indicatorView.isSelected = (i == position)
                    }
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.ivStartFortified).doubleCheckClick {
            // The check uses the shared adapter selection, not this fragment's selectedProp field.
            if (PropAdapter.selectedProp == null) return@doubleCheckClick

            val selectedProp = PropAdapter.selectedProp!!
            
            // The voucher path needs both available vouchers and the ticked box; the button stays
            // unclickable until the result observer re-enables it.
            if (voucherMode == 1 && requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = false

                viewModel.intensifyProp(selectedProp, uid, 1)
            } else {
                val userInfo = UserInfoManager.getUserInfo()
                // With a balance of 50.0 and a price of 60, the recharge dialog opens and no
                // request is sent; an equal balance is enough to proceed.
                val balance = userInfo?.coin?.toDouble() ?: 0.0
                val price = selectedProp.intensify_price

                if (balance < price) {
                    showRechargeDialog()
                } else {
                    requireView().findViewById<ImageView>(R.id.ivStartFortified).isClickable = false

                    viewModel.intensifyProp(selectedProp, uid, 0)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivSelected).setOnClickListener {
            // Tapping the preview clears both selections and redraws every page so the highlight
            // disappears.
            if (PropAdapter.selectedProp != null) {
                PropAdapter.selectedProp = null
                updateSelectedProp(null)
                propFragments.forEach {
                    it.adapter.notifyDataSetChanged()
                }
            }
        }

        refreshCoinBalance()
        bindClickListeners()

        // 监听使用抵用券的按钮
        requireView().findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener{ _, isChecked ->
            if (!isChecked){
                // Unticking only restores the coin price for a selected prop and skips the voucher
                // checks.
                if (selectedProp != null) {
                    requireView().findViewById<TextView>(R.id.tvPrice).text =
                        "本次强化费用：${selectedProp!!.intensify_price}金币"
                }
                return@setOnCheckedChangeListener
            }

            // Runs before the count check; with no vouchers the box is unticked again, which
            // re-enters this listener through the unchecked branch, and a toast explains why.
            refreshPriceText()
            if (voucherCount <= 0) {
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                ToastUtil.show(context, "当前没有强化券")
                return@setOnCheckedChangeListener
            }

            // The tip appears only the first time the box is ticked; the flag is cleared before
            // showing it, so it never appears again, and its negative button unticks the box.
            if (SpUtil.getInstance("fortifiedDialog").getBoolean("isShow", true)) {
                SpUtil.getInstance("fortifiedDialog").putBoolean("isShow", false)
                CommonTipDialog.TipBuild()
                    .setTittle("")
                    .setContent("勾选后将优先使用强化券进行强化，强化券不足时将使用金币强化")
                    .isNeedCancelBtn(true)
                    .setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                        }
                    })
                    .build()
                    .show(childFragmentManager)
            }
        }
    }

}
