/*
 * Collects a link and a feedback text from two input fields, checks that neither is empty and
 * hands them to the view model. When the view model's submit result arrives non-null, it shows a
 * success toast and closes the host activity. The back button and the save text both send clicks
 * to the single onClick handler, which either finishes the activity or starts submission.
 */
package com.calrovel.live.external.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R
import com.calrovel.live.utils.PubUtils
import com.calrovel.live.utils.ToastUtils
import com.galmeto.base.BaseFragment

@NBSInstrumented
class FeedbackFragment : BaseFragment<FeedbackViewModel>(), View.OnClickListener {

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSaveInfo).setOnClickListener(this)
    }

    override fun initData(argments: Bundle?) {


    }

    /**
     * The link is checked before the content, so when both are empty only the link toast appears.
     * Input made only of spaces is not empty and passes.
     */
    fun submitFeedback() {
        val link =  requireView().findViewById<EditText>(R.id.editText).text.toString()
        val feedback =  requireView().findViewById<EditText>(R.id.editSign).text.toString()

        if (link.isEmpty()) {

            ToastUtils.show(context, getString(R.string.tips_link_no_isempty))
            return
        }
        if (feedback.isEmpty()) {

            ToastUtils.show(context, getString(R.string.tips_content_is_noempty))
            return
        }

        //反馈
        viewModel.submitFeedback(link, feedback)

    }

    override fun observeLiveData() {
        // The fragment is the lifecycle owner here; a null result is ignored and any non-null one
        // counts as success.
        viewModel.submitResultLiveData.observe(this, Observer {
            if (it != null) {
                ToastUtils.show(context, getString(R.string.tips_submit_successful))
                activity!!.finish()
            }
        })

    }

    override fun onClick(v: View) {
        // The enter and exit instrumentation calls wrap the whole when block, so both run on every
        // click, whether or not an id matches.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            xiaomiao.zhibo.app.R.id.btn_back -> {
                activity?.finish()

            }
            xiaomiao.zhibo.app.R.id.tvSaveInfo -> {
                submitFeedback()

            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun requestLayoutId(): Int {
        PubUtils.setupFragment(this, true)
        return R.layout.fragment_feedback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
