/*
 * Shows a centred, non-cancelable dialog with a struck-through original price and a count of
 * first-recharge users, and polls the view model every 3 seconds to refresh that count.
 * createViewModelAndObserveLiveData creates the view model, makes the first request and rewrites
 * the count text on each response. Tapping the close icon or the price background notifies the
 * optional listener and dismisses the dialog, and onDestroy clears the handler so polling stops.
 */
package com.calrovel.live.external.firstrecharge

import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

@NBSInstrumented
class NewFirstRechargeDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var viewModel: FirstRechargeViewModel

    interface FirstRechargeListener {
        //关闭
        fun onCloseClick()

        //点击价格
        fun onPriceClick()
    }


    private var listener: FirstRechargeListener? = null
    /**
     * Bound to the looper of the thread that constructs the dialog; it holds the self-reposting
     * poll runnable until onDestroy removes every callback and message.
     */
    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    fun setListener(listener: FirstRechargeListener?) {
        this.listener = listener
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_first_recharge_layout
    }

    private fun initViews() {
        // Assigning flags replaces any earlier paint flags with the strike-through flag alone.
        requireView().findViewById<TextView>(R.id.tvPriceOriginal).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        requireView().findViewById<ImageView>(R.id.ivRechargeClose).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tvPriceBg).setOnClickListener(this)
    }

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel =
            ViewModelProviders.of(this).get(FirstRechargeViewModel::class.java)
        viewModel.requestFirstRecharge()
        // The label is built from data.data.cnt; a null value is skipped by let.
        viewModel.firstRechargeLiveData.observe(this, Observer { data ->
            data?.let {
                requireView().findViewById<TextView>(R.id.tvRechargeNum).text =
                    "今日已开通" + data.data.cnt + "人"
            }
        })
    }

    /**
     * The first poll runs 3000 ms after init, and each run reposts itself, giving requests at
     * about 3 s, 6 s and 9 s. viewModel is lateinit, so it must be assigned before the first run
     * fires or access throws.
     */
    override fun init() {
        initViews()
        // refresh the count every 3 seconds while the dialog is alive
        val runnable = object : Runnable {
            override fun run() {
                viewModel.requestFirstRecharge()
                handler.postDelayed(this, 3000)
            }
        }
        handler.postDelayed(runnable, 3000)
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Each handled tap calls the listener first and then dismisses; with no listener set, the
        // dialog still closes.
        when (v.id) {
            xiaomiao.zhibo.app.R.id.ivRechargeClose -> {
                listener?.onCloseClick()
                dismiss()
            }
            xiaomiao.zhibo.app.R.id.tvPriceBg -> {
                listener?.onPriceClick()
                dismiss()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        fun newInstance(): NewFirstRechargeDialog {
            return NewFirstRechargeDialog()
        }
    }

}
