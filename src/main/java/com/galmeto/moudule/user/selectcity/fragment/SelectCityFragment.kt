/*
 * Shows the cities of one province so the user can pick a new location, then submits the choice
 * through the view model. newInstance packs the province and current city into arguments, which
 * initData unpacks. initView builds the list, its decorations and the click handlers, then calls
 * setViewData to fill the views, and updateData later swaps in another province without recreating
 * the fragment. Tapping a city only changes the shown label. The confirm button chooses a dialog
 * by membership and free-change count, and the address result from the view model is forwarded to
 * the hosting SelectCityActivity.
 */
package com.galmeto.moudule.user.selectcity.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.AreaBean
import com.galmeto.moudule.user.selectcity.CityBean
import com.galmeto.moudule.user.selectcity.ProvinceBean
import com.galmeto.moudule.user.selectcity.SelectCityActivity
import com.galmeto.moudule.user.selectcity.SelectCityViewModel
import com.galmeto.moudule.user.selectcity.adapter.CityListAdapter
import com.galmeto.moudule.user.selectcity.adapter.decoration.DividerCityItemDecoration
import com.galmeto.moudule.user.selectcity.adapter.decoration.SectionCityItemDecoration
import kotlinx.android.synthetic.main.fragment_selectcity_city.*

class SelectCityFragment : BaseFragment<SelectCityViewModel>() {
    private lateinit var mAdapter: CityListAdapter

    private lateinit var provinceBean: ProvinceBean

    private var city: String = ""

    // Invoked by the back icon. It defaults to doing nothing, so the host has to assign it to
    // return to the province list.
    var backToProvinceFragment: () -> Unit = {}

    private lateinit var cityList: List<CityBean>

    // Copied from user info in initData and only used to fill dialog messages; the confirm button
    // rechecks the live count from UserInfoManager instead.
    private var freeAddress: Int = 0

    override fun observeLiveData() {
        // Observed with the fragment's lifecycle. The cast assumes the host is SelectCityActivity
        // and throws if it is any other activity.
        viewModel.addressLiveData.observe(this, Observer {
            (activity as SelectCityActivity).setTvLocation(it)
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_selectcity_city
    }

    companion object {
        fun newInstance(item: ProvinceBean, city: String): SelectCityFragment {
            val fragment = SelectCityFragment()
            val bundle = Bundle()
            bundle.putSerializable("argument_provinceItem", item)
            bundle.putString("argument_city", city)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData(argments: Bundle?) {
        // The cast fails when the bundle or the entry is missing, so the fragment has to be
        // created through newInstance.
        provinceBean = argments?.getSerializable("argument_provinceItem") as ProvinceBean
        city = argments?.getString("argument_city").toString()
        cityList = provinceBean.citys
        UserInfoManager.getUserInfo()?.let { freeAddress = it.freeAddressNumber }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    override fun initView(rootView: View?) {

        mAdapter = CityListAdapter()
        // The selection is kept only in tvCity's text, and the confirm dialogs read it back from
        // there. The cast requires the adapter's items to be AreaBean.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            var city = adapter?.getItem(position) as AreaBean
            this.tvCity.visibility = View.VISIBLE
            this.tvCity.text = city.name
            tvCheckEdit.isEnabled = tvCity.text.isNotEmpty()
        }
        rvCityList.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            // The decorations are inserted at indexes 0 and 1, and setViewData fetches index 0 by
            // cast, so this order must stay.
            addItemDecoration(SectionCityItemDecoration(activity, cityList.toMutableList()), 0)
            addItemDecoration(DividerCityItemDecoration(activity), 1)
            adapter = mAdapter
        }

        ivSelectCityAgain.setOnClickListener {
            backToProvinceFragment.invoke()
        }
        tvCheckEdit.setOnClickListener {
            // Any of the three memberships qualifies. A positive free count then shows the
            // free-change dialog, while zero or missing user info shows the gold dialog;
            // non-members get the membership prompt.
            if (UserInfoManager.isVipGuiZu() || UserInfoManager.isVip() || UserInfoManager.isStarCard()) {
                if (UserInfoManager.getUserInfo()?.freeAddressNumber ?: 0 > 0) {
                    showFreeAddressDialog()
                } else {
                    showPayGoldDialog()
                }
            } else {
                showIsMemberDialog()
            }
        }
        // Runs last because setViewData reads decoration 0 and mAdapter, which only exist after
        // the setup above.
        setViewData()
    }

    // Lets the host reuse this fragment for another province; it needs the views and adapter from
    // initView to exist already.
    fun updateData(item: ProvinceBean, cityItem: String) {
        this.provinceBean = item
        this.city = cityItem
        cityList = provinceBean.citys
        setViewData()
    }

    fun setViewData() {
        tvProvince.text = String.format("省份: %s", provinceBean.name)
        // An empty city hides the label and leaves confirm disabled, for example before any row
        // has been tapped.
        tvCity.visibility = if (city.isEmpty()) View.GONE else View.VISIBLE
        tvCity.text = city

        tvCheckEdit.isEnabled = tvCity.text.isNotEmpty()
        (rvCityList.getItemDecorationAt(0) as SectionCityItemDecoration).setData(cityList.toMutableList())
        mAdapter.setNewData(cityList as MutableList<AreaBean>)
    }

    private fun showFreeAddressDialog() {
        val message = String.format(resources.getString(R.string.city_free_edit_adress), freeAddress)
        CommonTipDialog.newInstance("", message, true, "确定")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Sends the province name and the shown city; the result comes back through
                    // addressLiveData and the observer above.
                    viewModel.setAddress(provinceBean.name, tvCity.text.toString(), 0)
                }
            })
            .show(supportFM)
    }

    private fun showPayGoldDialog() {
        CommonTipDialog.newInstance("", resources.getString(R.string.city_pay_gold), true, "确定")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Sends the same arguments as the free-change dialog; only the message shown
                    // before confirming differs.
                    viewModel.setAddress(provinceBean.name, tvCity.text.toString(), 0)
                }
            })
            .show(supportFM)
    }

    private fun showIsMemberDialog() {
        val message = String.format(resources.getString(R.string.city_member_edit), freeAddress)
        CommonTipDialog.newInstance("", message, true, "成为贵族")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Passing true opens the membership page with pageVipLevel set to 1.
                    openAristocratic(true)
                }
            })
            .show(supportFM)
    }

    private fun openAristocratic(toCoin: Boolean) {
        // Records a statistic before the navigation starts.
        BuryPointHelper.buryStatistic(49)
        val post: Postcard
        // The two branches build the same route and differ only in pageVipLevel: 1 when toCoin is
        // true, 0 otherwise.
        if (toCoin) {
            post = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                    .withInt("type", 5).withInt("pageVipLevel", 1)
                    .withInt("bury_member_pay", 50)
                    .withInt("bury_noble_pay", 51)
        } else {
            post = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                    .withInt("type", 5).withInt("pageVipLevel", 0)
                    .withInt("bury_member_pay", 50)
                    .withInt("bury_noble_pay", 51)
        }
        // ARouter only builds the postcard here; PRouter launches it using this fragment's
        // context.
        PRouter.launchPath(context, post)
    }

}
