/*
 * Lets the user pick a location from a province list and a city list that share one container, and
 * lets them reset their address to the GPS location. Choosing a province runs the province
 * fragment's callback, which calls selectFragment(CITY). The city fragment's back callback calls
 * selectFragment(PROVINCE). Each switch hides both cached fragments and shows the target in one
 * transaction. The location label starts from the stored or GPS address, and it is updated
 * whenever the view model publishes a newly saved city.
 */
package com.galmeto.moudule.user.selectcity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.quararen.logger.LogUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GpsTracker
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.fragment.SelectCityFragment
import com.galmeto.moudule.user.selectcity.fragment.SelectProvinceFragment

class SelectCityActivity : BaseActivity<SelectCityViewModel>() {


    /**
     * selectFragment acts only on these two keys; any other value leaves its transaction
     * uncommitted, so the screen does not change.
     */
    companion object {
        const val PROVINCE = "Province"
        const val CITY = "city"
    }


    /**
     * Fires after each successful setAddress call, so the label shows the city the server just
     * accepted.
     */
    override fun observeLiveData() {
        viewModel.addressLiveData.observe(this, Observer {
            setTvLocation(it)
        })
    }


    fun setTvLocation(city: String) {
        findViewById<TextView>(R.id.tvLocation).text = city
    }

    private val permissionListsToStartLive =
        listOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )

    override fun requestLayoutId(): Int {
        return R.layout.activity_city_select
    }

    /**
     * The label is filled before any fragment is attached, so it shows the old address until a
     * save succeeds.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        title = "地址更改"

        getPermission()
        selectFragment(PROVINCE)

        findViewById<ImageView>(R.id.ivResumeLocation)
            .setOnClickListener {
                showResumeLocationDialog()
            }
    }

    /**
     * These cached instances let later switches show and hide the same fragments instead of adding
     * duplicates to flContent.
     */
    private var selectProvinceFragment: SelectProvinceFragment? = null
    private var selectCityFragment: SelectCityFragment? = null
    /**
     * For CITY, item must be non-null, or the !! throws. Hiding both fragments first means at most
     * one is visible after commit.
     */
    private fun selectFragment(city: String, item: ProvinceBean? = null, provinceName: String = "") {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        goneFragments(fragmentTransaction)
        when (city) {
            PROVINCE -> {
                goProvinceFragment(fragmentTransaction)
            }
            CITY -> {
                goCityFragment(fragmentTransaction, item!!, provinceName)
            }
        }
    }

    private fun goProvinceFragment(
        fragmentTransaction: FragmentTransaction
        , item: ProvinceBean? = null
        , provinceName: String = ""
    ) {
        // The field is null on first entry and after the activity is recreated, when the fragment
        // manager may still hold a restored province list.
        when (selectProvinceFragment) {
            null -> {
                selectProvinceFragment = supportFragmentManager.fragments
                    .filterIsInstance<SelectProvinceFragment>().firstOrNull()
                val restored = selectProvinceFragment != null
                if (!restored) selectProvinceFragment = SelectProvinceFragment()
                selectProvinceFragment?.let {
                    // Lambdas are not restored with the fragment, so the callback is set again on
                    // both restored and new instances.
                    it.skipSelectCityFragment = { item, province ->
                        selectFragment(CITY, item, province)
                    }
                    if (restored) {
                        // A restored city list has lost its back callback and would lie over the
                        // province list, so it goes; picking a province adds a new one.
                        supportFragmentManager.fragments.filterIsInstance<SelectCityFragment>()
                            .forEach { city -> fragmentTransaction.remove(city) }
                        fragmentTransaction.show(it).commit()
                    } else {
                        // On first entry the province list is added into flContent, which leaves
                        // the city field null until a province is chosen.
                        fragmentTransaction.add(R.id.flContent, it).commit()
                    }
                }
            }
            else -> {
                fragmentTransaction.show(selectProvinceFragment!!)
                    .commit()
            }
        }
    }

    private fun goCityFragment(
        fragmentTransaction: FragmentTransaction,
        item: ProvinceBean,
        provinceName: String
    ) {
        // The first province pick creates the city list with its data. Later picks reuse the
        // instance and swap in new data through updateData.
        when (selectCityFragment) {
            null -> {
                selectCityFragment = SelectCityFragment.newInstance(item, provinceName)
                selectCityFragment?.let {
                    // Going back reuses selectFragment, which hides this list and shows the cached
                    // province list.
                    it.backToProvinceFragment = {
                        selectFragment(PROVINCE)
                    }
                    fragmentTransaction.add(R.id.flContent, it).commit()
                }
            }
            else -> {
                selectCityFragment?.updateData(item, provinceName)
                fragmentTransaction.show(selectCityFragment!!)
                    .commit()
            }
        }
    }

    /**
     * A fragment that was never created is null here and is skipped.
     */
    private fun goneFragments(fragmentTransaction: FragmentTransaction) {
        selectCityFragment?.let { fragmentTransaction.hide(it) }

        selectProvinceFragment?.let { fragmentTransaction.hide(it) }
    }


    /**
     * Sent as both province and city when the GPS address is empty.
     */
    private val defaultLocation = "火星"

    //恢复定位弹窗
    private fun showResumeLocationDialog() {
        // On confirm, one name is sent as both province and city with isDefault 1. A successful
        // save then reaches the label through addressLiveData.
        CommonTipDialog.newInstance(
            "",
            resources.getString(R.string.city_resume_location),
            true, "确定"
        )
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // This uses the GPS address when it is non-empty, and otherwise the fallback
                    // name.
                    if (!TextUtils.isEmpty(GpsTracker.address)) {
                        viewModel.setAddress(
                            GpsTracker.address,
                            GpsTracker.address,
                            1
                        )
                    } else {
                        viewModel.setAddress(
                            defaultLocation,
                            defaultLocation,
                            1
                        )
                    }
                }
            })
            .show(supportFM)
    }


    /**
     * If no user info is cached, the label is left as laid out. A non-empty stored address takes
     * priority over the GPS address.
     */
    private fun getPermission() {
        UserInfoManager.userInfo?.let {
            findViewById<TextView>(R.id.tvLocation).text =
                if (!it.address.isNullOrEmpty()) {
                    it.address
                } else {
                    GpsTracker.address
                }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("onResume")
    }
}
