/*
 * Shows a centered, cancelable dialog where the user opens magic boxes with keys, one at a time or
 * in a batch, through BackPackViewModel. Counts come first from the Parcelable argument set by
 * newInstance, then from LiveData after each use or backpack reload. Every update goes through
 * refreshCounts, which stores the counts and the batch size the click handlers read. Results that
 * carry awards open an award dialog. A key shortage opens a tip dialog whose exchange action shows
 * a web store and reloads the backpack when the store closes.
 */
package com.galmeto.lib_giftview.dialog

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.SelectMagicBoxBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.ClickUtil
import com.galmeto.lib_giftview.R
import com.galmeto.lib_giftview.fragment.BackPackViewModel

import kotlinx.android.synthetic.main.dialog_select_magicbox.*

import web.WebDialogFragment

import kotlin.math.min

class SelectMagicBoxDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Scoped to this fragment and created on first access, so the observers and the click handlers
     * share one instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)[BackPackViewModel::class.java]
    }

    /**
     * 创建兑换魔法钥匙弹框
     */
    private val magicNoEnoughTipDialog by lazy {
        // Built once and reused by both the error-code observer and the zero-key click guard in
        // init.
        MagicNoEnoughTipDialog().apply {
            exchangeCallback = {
                activity?.let {
                    val pair = WebTransportModel().apply {
                        url = WebUrlConfig.YUANBAOSTORE + "?type=2"
                        title = "元宝商店"
                        needState = false
                    }
                    WebDialogFragment.newInstance().apply {
                        callback = object : WebDialogFragment.Callback {
                            // Reloading here lets the backpackList observer pick up keys bought in
                            // the store.
                            override fun onDismissed() {
                                viewModel.loadBackpack()
                            }
                        }
                        transportModel = pair
                    }.show(it.supportFragmentManager)
                }
            }
        }
    }

    /**
     * These copy the last values passed to refreshCounts. keyCount gates the batch button and
     * openTenCount is the amount it requests.
     */
    private var boxCount: Int = 0

    private var keyCount: Int = 0

    private var openTenCount = 0

    private var selectMagicBox: SelectMagicBoxBean? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_select_magicbox
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel.useMagicPropLiveData.observe(this, Observer {
            // When both counts are zero the dialog closes instead of refreshing. Awards are still
            // shown because that dialog goes to parentFragmentManager.
            if (it.magic_box_remain == 0 && it.magic_key_remain == 0) {
                dismiss()
            } else {
                refreshCounts(it.magic_box_remain, it.magic_key_remain)
            }
            val list = it.magic_box_award_list
            if (list != null && list.size > 0) {
                MagicBoxAwardDialog().apply {
                    setAwardList(list)
                }.show(parentFragmentManager)
            }
        })

        viewModel.backpackList.observe(this, Observer {
            it.forEach { bean ->
                if (bean.pid == "131") {
                    // Only the entry with pid "131" is used, and its num replaces the key count
                    // while the stored box count is kept.
                    refreshCounts(boxCount, bean.num)
                }
            }
        })

        viewModel.magicKeyNotEnough.observe(this, Observer {
            // Only a RenovaceException with code 123 opens the tip. Other errors are not handled
            // here.
            if (it is RenovaceException && it.errorCode() == 123) {
                magicNoEnoughTipDialog.show(childFragmentManager)
            }
        })
    }

    override fun init() {
        // Without the argument or with a null bean, no listeners are attached and the counts stay
        // at zero.
        arguments?.let {
            selectMagicBox = it.getParcelable("ARG_SELECT_MAGICBOX")
            selectMagicBox?.let { bean ->
                refreshCounts(bean.magicBoxNum, bean.magicKeuNum)
                ivOpenOne.setOnClickListener {
                    if (ClickUtil.isFastClick()) viewModel.useProp(selectMagicBox!!.liverId, selectMagicBox!!.prid, 1)
                }

                ivOpenTen.setOnClickListener {
                    if (ClickUtil.isFastClick()) {
                        // With zero keys the batch button opens the exchange tip instead of
                        // sending a request.
                        if (keyCount == 0) {
                            magicNoEnoughTipDialog.show(childFragmentManager)
                            return@setOnClickListener
                        }
                        viewModel.useProp(selectMagicBox!!.liverId, selectMagicBox!!.prid, openTenCount)
                    }
                }
            }
        }
    }

    private fun refreshCounts(boxNum: Int, keyNum: Int) {
        boxCount = boxNum
        keyCount = keyNum
        tvBoxAmount.text = "x$boxNum"
        tvKeyAmount.text = "x$keyNum"
        // A previous call may have disabled feedback or hidden a button, so both are restored
        // before the branches decide.
        ivOpenTen.feedbackEnabled = true
        ivOpenOne.setVisibility(View.VISIBLE)
        ivOpenTen.setVisibility(View.VISIBLE)
        if (boxNum > 0 && keyNum > 0) {
            // Both counts must exceed 10 to cap the batch at 10. For example, 12 boxes and 12 keys
            // give 10, while 3 boxes and 7 keys give min = 3 and the label "开3个".
            if (boxNum > 10 && keyNum > 10) {
                openTenCount = 10
                ivOpenTen.text = "开10个"
            } else {
                openTenCount = min(boxNum, keyNum)
                // A batch of one would repeat the single-open button, so it is hidden.
                if (openTenCount == 1) {
                    ivOpenTen.setVisibility(View.GONE)
                }
                ivOpenTen.text = "开${openTenCount}个"
            }
        } else if (boxNum == 0) {
            ivOpenTen.background = resources.getDrawable(R.drawable.box_pop_open_btn_zero)
            ivOpenTen.text = "魔盒不足"
            ivOpenTen.feedbackEnabled = false
            ivOpenOne.setVisibility(View.GONE)
        } else if (keyNum == 0) {
            ivOpenTen.text = "兑换魔法钥匙"
            ivOpenOne.setVisibility(View.GONE)
        }
    }

    companion object {
        /**
         * The key must match the one read in init.
         */
        fun newInstance(bean: SelectMagicBoxBean): SelectMagicBoxDialog {
            return SelectMagicBoxDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_SELECT_MAGICBOX", bean)
                }
            }
        }
    }

}
