/*
 * Screen for sending either a problem report or a complaint report, chosen by the functionType
 * route extra. setViewData reads the extra and, for type 1, changes the title, hints, content
 * height and button. It then attaches one watcher to both fields, which enables the button only
 * while both hold text. A click checks both fields and passes them to
 * FeedBackViewModel.postFeedBack.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feed_back.*

@Route(path = "/userCenter/feedBack")
class FeedBackActivity : BaseActivity<FeedBackViewModel>() {

    // Set from the typeOfFunction extra during inject. It stays 0 when the extra is absent, which
    // gives the problem-report layout.
    @Autowired(required = false, name = "typeOfFunction")
    @JvmField
    var functionType = 0

    override fun requestLayoutId() = R.layout.activity_feed_back

    override fun setViewData(savedInstanceState: Bundle?) {

        // Must run before the when below, because functionType only holds the route extra after
        // injection.
        ARouter.getInstance().inject(this)

        // 0-反馈问题  1-反馈举报信息
        when (functionType) {
            0 -> {
                setTitle("反馈问题")
            }
            1 -> {
                setTitle("举报信息")
                etLinkWay.hint = "请留下您的联系方式：微信/QQ/手机"
                etFeedBackContent.hint = "填写举报内容"
                val layoutParams = etFeedBackContent.layoutParams
                // The cast assumes the content field sits directly in a LinearLayout; any other
                // parent makes this line throw ClassCastException.
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.height = ViewUtil.dp2px(380f)
                etFeedBackContent.layoutParams = lp
                btnOk.text = "提交"
                btnOk.setBackgroundResource(R.drawable.selector_report_me)
            }
            else -> {
            }
        }
        etLinkWay.addTextChangedListener(mTextWatcher)
        etFeedBackContent.addTextChangedListener(mTextWatcher)
        btnOk.setOnClickListener { feedBack() }
    }

    private fun feedBack() {
        val mail = etLinkWay.text.toString()//微信/QQ/手机
        val content = etFeedBackContent.text.toString() //描述

        // Each empty field shows its own toast and stops the submit, with the contact field
        // checked first.
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, R.string.tips_link_no_isempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.tips_content_is_noempty, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(mail) or TextUtils.isEmpty(content)) return



        // 0-反馈问题  1-举报信息
        if (functionType == 1) {
            viewModel.postFeedBack(mail, content, "提交成功") {
                finish()
                android.widget.Toast.makeText(this, "提交成功", android.widget.Toast.LENGTH_SHORT).show()
            }
        } else {
            viewModel.postFeedBack(mail, content)
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(p0: Editable?) {
            updateSubmitButton()
        }


    }

    // Called after every edit of either field, so clearing a field disables the button again.
    private fun updateSubmitButton() {
        val first = etLinkWay.text.toString().isNotEmpty()
        val second = etFeedBackContent.text.toString().isNotEmpty()
        btnOk.isEnabled = first && second
    }

    override fun observeLiveData() {

    }

}
