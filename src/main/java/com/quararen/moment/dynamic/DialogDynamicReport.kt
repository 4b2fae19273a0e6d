/*
 * Dialog for reporting a moment: it receives the MomentModel through the newInstance arguments.
 * Each of four reason rows, when tapped, sends the moment and that row's label to
 * DynamicVm.reportMoment and then closes the dialog.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.ext.asToast
import kotlinx.android.synthetic.main.dialog_dynamic_report.*

class DialogDynamicReport : BaseDialogFragment() {
    private var viewModel: DynamicVm? = null
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // The view model is scoped to this dialog and built by ViewModelFactory from the
        // application and the same arguments bundle.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application, arguments)).get(DynamicVm::class.java)

    }

    private var momentModel: MomentModel? = null
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_dynamic_report
    }

    override fun init() {
        arguments?.apply {
            // Must be created through newInstance; a missing moment throws here.
            momentModel = this.getParcelable<MomentModel>("momentModel")!!
        }
        tvCancel.setOnClickListener {
            this.dismiss()
        }
        // Shared handler for the four rows: the tapped row's visible text is the reason that is
        // sent, so changing a label changes what is reported.
        val click: (TextView) -> Unit = {
            val idx = it.text.toString()
            viewModel?.reportMoment(momentModel!!, idx)
            dismiss()
        }

        tvReport1.setOnClickListener {
            click(it as TextView)
        }
        tvReport2.setOnClickListener {
            click(it as TextView)
        }
        tvReport3.setOnClickListener {
            click(it as TextView)
        }
        tvReport4.setOnClickListener {
            click(it as TextView)
        }
    }

    companion object {
        fun newInstance(momentModel: MomentModel): DialogDynamicReport {
            var b = Bundle()
            b.putParcelable("momentModel", momentModel)
            return DialogDynamicReport().apply {
                this.arguments = b
            }
        }
    }

}
