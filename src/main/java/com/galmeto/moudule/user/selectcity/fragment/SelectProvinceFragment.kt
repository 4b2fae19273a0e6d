/*
 * Shows a province list loaded from a bundled JSON asset, with a header row, a hot-city row and a
 * letter-index row placed at the top. initData parses the asset, marks each province as a plain
 * city row and builds the distinct letter index before adding the three extra rows at positions 0
 * to 2. initView attaches the adapter and the section and divider decorations to the RecyclerView.
 * setViewData asks the view model for hot cities; when they arrive, the observer fills the
 * adapter. A province picked in the adapter is passed on through skipSelectCityFragment.
 */
package com.galmeto.moudule.user.selectcity.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil
import com.galmeto.base.BaseFragment
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.ProvinceBean
import com.galmeto.moudule.user.selectcity.SelectCityViewModel
import com.galmeto.moudule.user.selectcity.adapter.ProvinceListAdapter
import com.galmeto.moudule.user.selectcity.adapter.decoration.DividerProvinceItemDecoration
import com.galmeto.moudule.user.selectcity.adapter.decoration.SectionProvinceItemDecoration

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 城市选择界面
 */
class SelectProvinceFragment : BaseFragment<SelectCityViewModel>() {

    /**
     * Replaced as a whole each time hot-city data arrives; it starts empty until then.
     */
    private var hotCityList = listOf<String>()

    /**
     * Holds each province letter once, in order of first appearance, so letters A, A, B give [A,
     * B].
     */
    private var indexList = listOf<String>()
    private var cityList = mutableListOf<ProvinceBean>()

    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: ProvinceListAdapter


    //选择对应省份的监听
    var skipSelectCityFragment: (item: ProvinceBean, city: String) -> Unit = { _, _ -> }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_selectcity_province
    }

    override fun observeLiveData() {
        viewModel.hotCityLiveData.observe(this, Observer {
            it?.apply {
                hotCityList = it.hot
                // This uses mAdapter, so the LiveData must not deliver before initView has
                // assigned it.
                mAdapter.setHotCityAndIndex(hotCityList, indexList)
                // Passes a copy, so later changes to cityList do not reach the adapter.
                mAdapter.setNewData(cityList.toList())
            }

        })
    }

    override fun initData(argments: Bundle?) {
        val result = getJson("city.json", mContext)
        cityList = (JsonUtil.fromJson(result, object : TypeToken<List<ProvinceBean>>() {}.type) as List<ProvinceBean>).toMutableList()

        cityList.forEach {
            it.itemViewType = ProvinceListAdapter.VIEW_TYPE_CITY_DEFAULT
        }
        //索引去重后的集合
        indexList = cityList.map { it -> it.letter }.distinct()

        // These rows are added after indexList is built, so their labels never appear as index
        // letters.
        cityList.add(0, ProvinceBean(arrayListOf(), "", "", ProvinceListAdapter.VIEW_HEADER_LAYOUT))
        cityList.add(1, ProvinceBean(arrayListOf(), "热门城市", "热门城市", ProvinceListAdapter.VIEW_TYPE_HOT_CITY))
        cityList.add(2, ProvinceBean(arrayListOf(), "字母索引", "字母索引", ProvinceListAdapter.VIEW_TYPE_SPIDE_INDEX))
    }

    override fun initView(rootView: View?) {
        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        LayoutInflater.from(mContext).inflate(R.layout.item_head_city_layout, null)
        mAdapter = ProvinceListAdapter()
        mAdapter.setLayoutManager(mLayoutManager)
        mAdapter.selectProvinceCallback = { item, city ->
            skipSelectCityFragment(item, city)
        }
        requireView().findViewById<RecyclerView>(R.id.ryProvince).apply {
            layoutManager = mLayoutManager
            setHasFixedSize(true)
            // The section decoration gets a snapshot of cityList that includes the three extra
            // rows.
            addItemDecoration(SectionProvinceItemDecoration(activity, cityList.toList()), 0)
            addItemDecoration(DividerProvinceItemDecoration(activity), 1)
            adapter = mAdapter
        }

        requireView().findViewById<TextView>(R.id.tvCheckEdit).apply {
            isEnabled = false
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The result comes back through hotCityLiveData, which observeLiveData handles.
        viewModel.getHotCityData()
    }


    /**
     * Joins the asset's lines with the line breaks dropped. On IOException it returns whatever was
     * read before the failure, which may be empty.
     */
    private fun getJson(fileName: String, context: Context): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            BufferedReader(InputStreamReader(assetManager.open(fileName))).use { br ->
                var line: String? = ""
                while (br.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }

}
