/*
 * Provides a report form where the user enters a contact method and a message. A single
 * TextWatcher on both fields recomputes whether the submit button is enabled after every edit,
 * enabling it only when both are non-empty. A click validates the fields again before passing both
 * strings to FeedBackViewModel.postFeedBack.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/reportBack")
class ReportBackActivity : BaseActivity<FeedBackViewModel>() {

    /**
     * Shared by both EditTexts. Only afterTextChanged acts, and by then the field already holds
     * the new text.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun requestLayoutId(): Int = R.layout.activity_report_back

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("举报渠道")
        findViewById<EditText>(R.id.etLinkWay).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.etFeedBackContent).addTextChangedListener(mTextWatcher)
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            submitFeedBack()
        }
    }

    private fun submitFeedBack() {
        val link = findViewById<EditText>(R.id.etLinkWay).text.toString()
        val content = findViewById<EditText>(R.id.etFeedBackContent).text.toString()
        // Checked again here because the button's enabled state is recomputed only after an edit.
        // A blank field shows a toast naming the missing input and nothing is submitted.
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(this, R.string.tips_link_no_isempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.tips_content_is_noempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(content)) {
            viewModel.postFeedBack(link, content)
        }
    }

    private fun updateSubmitButton() {
        val link = findViewById<EditText>(R.id.etLinkWay).text.toString()
        val content = findViewById<EditText>(R.id.etFeedBackContent).text.toString()
        val btnSubmit = findViewById<Button>(R.id.btnOk)
        // Whitespace counts as content, so a field holding only spaces still enables the button.
        btnSubmit.isEnabled = link.isNotEmpty() && content.isNotEmpty()
    }

    override fun observeLiveData() {

    }

}
