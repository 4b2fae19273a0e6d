package com.galmeto.moudule.user.selectcity.adapter.decoration

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.moudule.user.selectcity.adapter.ProvinceListAdapter

/**
 * Lines between province rows only; the header, hot-city and index rows have none.
 */
class DividerProvinceItemDecoration(context: Context?) : DividerItemDecoration(context) {

    override fun isDivided(parent: RecyclerView, child: View): Boolean =
        parent.getChildViewHolder(child).itemViewType == ProvinceListAdapter.VIEW_TYPE_CITY_DEFAULT
}
