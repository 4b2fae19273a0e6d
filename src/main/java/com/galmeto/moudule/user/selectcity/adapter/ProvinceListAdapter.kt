/*
 * Builds the city picker list from AreaBean items of four view types: a header, a hot city grid,
 * an index grid and one row per province. Each grid row hosts a nested RecyclerView whose adapter
 * is created on its first bind only, filled from lists that setHotCityAndIndex must supply
 * beforehand. Taps on a hot city or a province row report through selectProvinceCallback. Taps on
 * an index label scroll this list through the manager passed to setLayoutManager.
 */
package com.galmeto.moudule.user.selectcity.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.selectcity.AreaBean
import com.galmeto.moudule.user.selectcity.ProvinceBean
import com.galmeto.moudule.user.selectcity.adapter.decoration.GridItemDecoration
import kotlinx.android.synthetic.main.item_city_default_layout.view.*
import kotlinx.android.synthetic.main.item_hot_city_layout.view.*

/**
 * 描述：省份列表
 */
class ProvinceListAdapter: BaseMultiItemQuickAdapter<AreaBean, BaseViewHolder>(arrayListOf()) {

    // These lists are read only when the grid rows first bind, so changes made later never reach a
    // grid that is already built.
    private var mHotCityList: List<String> = arrayListOf()
    private var mIndexList: List<String> = arrayListOf()
    // Must be set through setLayoutManager before any index tap, because scrollToSection uses it
    // and reading a lateinit before it is set throws.
    private lateinit var mLayoutManager : LinearLayoutManager

    init {
        addItemType(VIEW_HEADER_LAYOUT, R.layout.item_head_city_layout)
        addItemType(VIEW_TYPE_HOT_CITY, R.layout.item_hot_city_layout)
        // The index row reuses the hot city layout, so both grid branches find the same rvHotList
        // view.
        addItemType(VIEW_TYPE_SPIDE_INDEX, R.layout.item_hot_city_layout)
        addItemType(VIEW_TYPE_CITY_DEFAULT, R.layout.item_city_default_layout)
    }

    companion object{
        var VIEW_HEADER_LAYOUT = 9
        var VIEW_TYPE_HOT_CITY = 10
        var VIEW_TYPE_SPIDE_INDEX = 11
        var VIEW_TYPE_CITY_DEFAULT = 12
    }

    // Receives the province and the chosen city name. Province rows pass an empty name, and hot
    // city taps pass the tapped name.
    var selectProvinceCallback: (ProvinceBean, selectedCity: String) -> Unit = {_,_->}/**最终选择的城市*/

    fun setHotCityAndIndex(hotCityList: List<String>, indexList: List<String>){
        mHotCityList = hotCityList
        mIndexList = indexList
    }

    // Each adapter is created once. A non-null adapter means its grid row is already set up, which
    // keeps later binds from adding a second item decoration.
    private var hotCityAdapter: GridHotListAdapter? = null
    private var indexAdapter: GridIndexListAdapter? = null
    private var mCityList : List<AreaBean>? = null

    override fun convert(helper: BaseViewHolder, item: AreaBean) {
        mCityList = data
        when(helper.itemViewType){
            VIEW_HEADER_LAYOUT ->{
            }
            VIEW_TYPE_HOT_CITY -> {
                if(hotCityAdapter == null){
                    hotCityAdapter = GridHotListAdapter()
                    helper.itemView.rvHotList.setHasFixedSize(true)
                    helper.itemView.rvHotList.layoutManager = GridLayoutManager(mContext, GridHotListAdapter.SPAN_COUNT, RecyclerView.VERTICAL, false)
                    val space = ScreenUtils.dip2px(mContext, 12f)
                    helper.itemView.rvHotList.addItemDecoration(GridItemDecoration(GridHotListAdapter.SPAN_COUNT, space))
                    helper.itemView.rvHotList.adapter = hotCityAdapter
                    hotCityAdapter?.setOnItemClickListener { adapter, view, position ->
                        val name = adapter.getItem(position) as String
                        // This one literal name builds a placeholder province with an empty city
                        // list and -1, without searching the data.
                        var area = if(name == "火星"){
                            ProvinceBean(listOf(), "火星", "火星", -1)
                        } else {
                            var provinceInfo : ProvinceBean? = null
                            // Every item in data must be a ProvinceBean with a non-null city list
                            // for these casts. The break leaves only the inner loop, so a later
                            // province holding the same city name replaces an earlier match.
                            for (province in mCityList!!) {
                                for (city in (province as ProvinceBean).citys!!) {
                                    if (name.equals(city?.name)) {
                                        provinceInfo = province
                                        break
                                    }
                                }
                            }
                            provinceInfo
                        }
                        // A name that no province contains leaves area null, and the tap does
                        // nothing.
                        if(area != null){
                            selectProvinceCallback.invoke(area, name)
                        }
                    }
                    hotCityAdapter?.setNewData(mHotCityList)
                }
            }
            VIEW_TYPE_SPIDE_INDEX -> {
                if(indexAdapter == null){
                    indexAdapter = GridIndexListAdapter()
                    helper.itemView.rvHotList.setHasFixedSize(true)
                    helper.itemView.rvHotList.layoutManager = GridLayoutManager(mContext, GridIndexListAdapter.SPAN_COUNT, RecyclerView.VERTICAL, false)
                    val space = ScreenUtils.dip2px(mContext, 12f)
                    helper.itemView.rvHotList.addItemDecoration(GridItemDecoration(GridIndexListAdapter.SPAN_COUNT, space))
                    helper.itemView.rvHotList.adapter = indexAdapter
                    indexAdapter?.setOnItemClickListener { adapter, view, position ->
                        val index = adapter.getItem(position) as String
                        scrollToSection(index)
                    }
                    indexAdapter?.replaceData(mIndexList)
                }
            }
            VIEW_TYPE_CITY_DEFAULT -> {
                helper.itemView.tvListItemName.text = item.name
                // Each bind sets a new listener that captures this row's item, so a recycled view
                // reports the province it currently shows.
                helper.itemView.setOnClickListener {
                    selectProvinceCallback.invoke(item as ProvinceBean,"")
                }
            }
            else -> Unit
        }
    }

    fun setLayoutManager(manager: LinearLayoutManager) {
        mLayoutManager = manager
    }

    //滑动到指定位置
    private fun scrollToSection(index: String){
        // Finds the first row whose section starts with the same first character as the tapped
        // label and scrolls that row to the top. A null section never matches.
        if(data != null){
            for(i in data!!.indices){
                if(TextUtils.equals(index.substring(0, 1), data!![i].section?.substring(0, 1))){
                    mLayoutManager.scrollToPositionWithOffset(i, 0)
                    return
                }
            }
        }
    }
}
