package com.fenrinor.addiction

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.quararen.renovace2.Renovace
import com.quararen.renovace2.ResultCallback
import com.quararen.toast.ToastUtil

/**
 * The anti-addiction (real-name) form: the user's name and ID card number go to the server; once
 * accepted the cached state of PreventAddictionView is marked verified.
 */
class AddicationActivity : SimpleBaseActivity() {

    private var submitting = false

    override fun requestLayoutId(): Int = R.layout.activity_addiction

    override fun initView(contentView: View?) {
        super.initView(contentView)
        setTitle("防沉迷认证")
        val coin = PreventAddictionView.addictionModel?.send_coin
        findViewById<TextView>(R.id.tvAddictionTip).text = if (TextUtils.isEmpty(coin)) {
            "根据国家防沉迷规定，请填写真实身份信息"
        } else {
            "根据国家防沉迷规定，请填写真实身份信息，认证成功可领取${coin}金币"
        }
        findViewById<Button>(R.id.btnAddictionSubmit).setOnClickListener { submit() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    private fun submit() {
        if (submitting) return
        val name = findViewById<EditText>(R.id.etRealName).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.etIdCard).text.toString().trim()
        if (name.isEmpty()) {
            ToastUtil.show(this, "请输入真实姓名")
            return
        }
        if (!isIdCardNumber(idCard)) {
            ToastUtil.show(this, "请输入正确的身份证号")
            return
        }
        val uid = PreventAddictionView.addictionModel?.uid ?: UserInfoManager.getUserId().toString()
        submitting = true
        showLoadDialog("")
        Renovace.formPost().path("/live/userAuth")
            .param("uid", uid)
            .param("real_name", name)
            .param("id_card", idCard.uppercase())
            .execute(object : ResultCallback<Model<Any>>() {
                override fun onSuccess(result: Model<Any>) {
                    submitting = false
                    hideLoadDialog()
                    if (result.code != 200) {
                        ToastUtil.show(this@AddicationActivity, result.msg ?: "认证失败")
                        return
                    }
                    PreventAddictionView.addictionModel?.let {
                        it.is_auth = "1"
                        it.is_new = "0"
                    }
                    ToastUtil.show(this@AddicationActivity, "认证成功")
                    finish()
                }

                override fun onError(code: Int, err: Throwable?) {
                    submitting = false
                    hideLoadDialog()
                    ToastUtil.show(this@AddicationActivity, "网络异常，请稍后重试")
                }
            })
    }

    /** 18 characters (17 digits and a digit or X) or the old 15 digits. */
    private fun isIdCardNumber(value: String): Boolean =
        value.matches(Regex("^\\d{17}[\\dXx]$")) || value.matches(Regex("^\\d{15}$"))
}
