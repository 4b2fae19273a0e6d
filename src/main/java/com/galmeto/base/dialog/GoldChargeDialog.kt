/*
 * Shows a centered, cancelable charge offer whose artwork depends on the user's gift bag. When the
 * view model is set up, it requests the bag and observes the result, storing each value and
 * choosing a background for cid 1, 2 or 3. Tapping the buy image opens a web dialog for the stored
 * bag's cid and then closes this dialog.
 */
package com.galmeto.base.dialog

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galmeto.base.R
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_gold_charge.*
import web.WebDialogFragment

class GoldChargeDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    /**
     * Created lazily and scoped to this dialog, so the request and the observer use the same
     * instance.
     */
    private val firstChangeVM: FirstChangeVM by lazy { ViewModelProviders.of(this).get(FirstChangeVM::class.java) }
    override fun getViewLayoutId(): Int = R.layout.dialog_gold_charge

    /**
     * Stays null until the observer delivers a bag, and a null delivery clears it.
     */
    var userGiftBagBean: UserGiftBagBean? = null

    override fun init() {

        // Taps made while no bag is stored do nothing.
        ivBuy.setOnClickListener {
            userGiftBagBean?.let {
                showPayDialog(it.cid)
            }
        }
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        firstChangeVM.getUserGiftBag()
        firstChangeVM.userGiftBgLiveData.observe(this, Observer<UserGiftBagBean?> {
            userGiftBagBean = it
            it?.let { bagBeanCurrent ->
                when (bagBeanCurrent.cid) {
                    1 -> {
                        Glide.with(this)
                            .load(R.drawable.bg_first_charge3)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivFirstChargeBg)

                    }
                    2 -> {
                        Glide.with(this)
                            .load(R.drawable.bg_first_charge10)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivFirstChargeBg)
                    }
                    3 -> {
                        Glide.with(this)
                            .load(R.drawable.bg_first_charge50)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivFirstChargeBg)
                        // Only the cid 3 offer hides the tip text.
                        tvFirstChargeTip.visibility = View.GONE
                    }
                }
            }
        })
    }


    private fun showPayDialog(cid: Int) {
        val webTransportModel = WebTransportModel()
        // For cid 2 the URL becomes WebUrlConfig.GoldCharge followed by "?cid=2".
        webTransportModel.url = WebUrlConfig.GoldCharge + "?cid=$cid"
        webTransportModel.uid = UserInfoManager.getUserId().toString()
        val showCoinDialog = WebDialogFragment.newInstance()
        showCoinDialog.run {
            this.setTransportModel(webTransportModel)
            // The parent fragment manager is used so the web dialog does not depend on this
            // dialog, which is dismissed next.
            show(this@GoldChargeDialog.parentFragmentManager)
        }
        dismiss()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
