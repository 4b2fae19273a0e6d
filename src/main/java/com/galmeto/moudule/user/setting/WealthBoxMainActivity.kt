/*
 * Runs the coin box screen, switching between a deposit panel and a withdrawal panel and sending
 * the typed values to WealthViewModel. Two tab icons swap the visible panel and the title. Text
 * watchers enable each action button only while its fields hold text. observeLiveData drives the
 * rest: wealth data either fills the balances and stores cellphone, or, when there is no box yet,
 * leaves for the password setup route. Save and take-out results show a tip dialog, and on success
 * its positive click reloads wealth, as onResume also does each time the screen returns.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/WealthBoxMainActivity")
class WealthBoxMainActivity : BaseActivity<WealthViewModel>() {

    /**
     * Filled from wealth data only when a box exists, then sent as the "cellphone" extra on the
     * forgot-password route; until then it stays "".
     */
    var cellphone: String? = ""
    override fun setViewData(savedInstanceState: Bundle?) {
        // Marks the save tab as selected before any click; which panel shows at start is left to
        // the layout.
        findViewById<ImageView>(R.id.ivSave).isSelected = true
        // Each tab listener sets both icons, both panels and the title together, so only one mode
        // is ever shown after a click.
        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            findViewById<ImageView>(R.id.ivSave).isSelected = true
            findViewById<ImageView>(R.id.ivGetOut).isSelected = false
            findViewById<View>(R.id.save_coin).visibility = View.VISIBLE
            findViewById<View>(R.id.getCoin).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = "财富保险箱"
        }
        findViewById<ImageView>(R.id.ivGetOut).setOnClickListener {
            findViewById<ImageView>(R.id.ivSave).isSelected = false
            findViewById<ImageView>(R.id.ivGetOut).isSelected = true
            findViewById<View>(R.id.save_coin).visibility = View.GONE
            findViewById<View>(R.id.getCoin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = "取出金币"
        }
        //存入
        findViewById<EditText>(R.id.etSave).addTextChangedListener(saveWatcher)
        //取出
        findViewById<EditText>(R.id.etOutCoin).addTextChangedListener(outWatcher)
        // Both withdrawal fields share outWatcher, so the button state is rechecked whenever
        // either of them changes.
        findViewById<EditText>(R.id.etOutPwd).addTextChangedListener(outWatcher)
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // The text is sent unparsed, and any numeric check is left to saveCoin.
            viewModel.saveCoin(findViewById<EditText>(R.id.etSave).text.toString())
        }
        findViewById<Button>(R.id.btnOut).setOnClickListener {
            var pwd = findViewById<EditText>(R.id.etOutPwd).text.toString()
            var coin = findViewById<EditText>(R.id.etOutCoin).text.toString()
            viewModel.takeoutCoin(coin, pwd)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }

        // If tapped before wealth data arrives, the extra carries the initial "".
        findViewById<TextView>(R.id.tvForgetPwd).setOnClickListener {
            PRouter.navigation(
                this,
                ARouter.getInstance().build("/userCenter/WealthModifyPwdActivity").withString("cellphone", cellphone)
            )
        }
    }

    //弹出框点击事件
    private val dialogListener = object : BaseDialogFragment.BaseDialogListener {
        // Attached only to the success dialogs, so confirming a completed deposit or withdrawal
        // reloads the balances shown on screen.
        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
            super.onDialogPositiveClick(dialog, any)
            viewModel.loadWealth()
        }

        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
            super.onDialogNegativeClick(dialog, any)
        }
        override fun onDismiss(dialog: DialogFragment, any: Any) {
            super.onDismiss(dialog, any)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including after returning from the modify-password screen, so
        // the balances and cellphone stay current.
        viewModel.loadWealth()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_wealth_box_main
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun observeLiveData() {
        viewModel.getWealthLiveData().observe(this, Observer {
            // The !! assumes the posted value is never null. Without a box, this screen finishes
            // before routing to password setup, so pressing Back does not return here.
            if (it!!.isHasBox) {
                cellphone = it.cellphone
                findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWealthCoin).text = it.coin_box.toString()
                // coin_remain is shown as the amount still available to deposit.
                findViewById<TextView>(R.id.tvCanSave).text =
                    "可存入的金币：${it.coin_remain.toString()}"
            } else {
                finish()
                PRouter.navigation(this, "/userCenter/WealthBoxPasswordActivity")
            }
        })

        viewModel.getSaveLiveData().observe(this, Observer {
            // An empty or null message means success. Any other text is the error shown in the
            // dialog, which has no listener, so no reload happens.
            if (TextUtils.isEmpty(it)) {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent("存入保险箱成功")
                    .isNeedCancelBtn(false)
                    .setListener(dialogListener)
                    .build()
                    .show(supportFM)
                // The field is cleared only on success, so input that failed stays there to be
                // corrected.
                findViewById<EditText>(R.id.etSave).setText("")
            } else {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent(it!!)
                    .isNeedCancelBtn(false)
                    .build()
                    .show(supportFM)
            }
        })
        viewModel.getOutLiveData().observe(this, Observer {
            if (TextUtils.isEmpty(it)) {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent("金币已经成功取出")
                    .setListener(dialogListener)
                    .isNeedCancelBtn(false)
                    .build()
                    .show(supportFM)
                // Both withdrawal fields are cleared on success. This fires outWatcher, which
                // disables btnOut again.
                findViewById<EditText>(R.id.etOutCoin).setText("")
                findViewById<EditText>(R.id.etOutPwd).setText("")
            } else {
                CommonTipDialog.TipBuild()
                    .setTittle("提示")
                    .setContent(it!!)
                    .isNeedCancelBtn(false)
                    .build()
                    .show(supportFM)
            }
        })
    }

    private val saveWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val coin = findViewById<EditText>(R.id.etSave).text.toString()
            // Any non-empty text enables saving. For example, typing "5" enables btnSave and
            // deleting it disables the button again.
            findViewById<Button>(R.id.btnSave).isEnabled = !TextUtils.isEmpty(coin)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private val outWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val pwd = findViewById<EditText>(R.id.etOutPwd).text.toString()
            val coin = findViewById<EditText>(R.id.etOutCoin).text.toString()
            // Both fields must be non-empty. A coin amount with a blank password keeps btnOut
            // disabled.
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(coin)) {
                findViewById<Button>(R.id.btnOut).isEnabled = true
            } else {
                findViewById<Button>(R.id.btnOut).isEnabled = false
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
