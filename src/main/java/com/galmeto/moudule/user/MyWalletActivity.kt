/*
 * Shows the coin balance and wires three buttons. Recharge opens a payment sheet for the current
 * user id, cash-out opens the exchange web page, and the wealth box opens by route path. The
 * balance arrives through the view model's wallet LiveData, which is observed for this activity's
 * lifecycle.
 */
package com.galmeto.moudule.user

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.pay.PayBottomDialogFragment
import com.galmeto.base.service.recharge.RechargeType
import com.quararen.prouter.PRouter
import web.CommonWebActivity

/**
 * The wallet the me page opens: the coin balance, recharge, cash-out and the wealth box.
 */
@Route(path = "/userCenter/myWallet")
class MyWalletActivity : BaseActivity<MeViewModel>() {
    override fun requestLayoutId(): Int = R.layout.activity_my_wallet

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的钱包")
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            PayBottomDialogFragment().apply {
                setData(UserInfoManager.getUserId().toString(), 0, RechargeType.MePage.type, AppConstant.LiveRoomType.outLiveRoom)
            }.show(supportFM)
        }
        findViewById<TextView>(R.id.tvCashOut).setOnClickListener {
            CommonWebActivity.start(this, WebTransportModel().apply {
                url = WebUrlConfig.CASH_OUT
                title = "兑换"
            })
        }
        findViewById<TextView>(R.id.tvWealthBox).setOnClickListener {
            PRouter.openPath(this, "/userCenter/WealthBoxMainActivity")
        }
    }

    override fun observeLiveData() {
        viewModel.getWalletLiveData().observe(this, Observer {
            // A null wallet or a null coin_remain clears the balance text.
            findViewById<TextView>(R.id.tvBalance).text = it?.coin_remain
        })
    }

    override fun onResume() {
        super.onResume()
        // The wallet is fetched on every resume, not only at creation, so the balance is read
        // again when the user comes back from recharging or cashing out.
        viewModel.fetchMyWallet()
    }
}
