package com.galmeto.moudule.user.selectcity.adapter.decoration

import android.content.Context
import com.galmeto.moudule.user.selectcity.ProvinceBean

/**
 * Letter titles of the province list; the hot-city and index rows carry their own titles.
 */
class SectionProvinceItemDecoration(context: Context?, data: List<ProvinceBean>) : SectionItemDecoration(context, data) {

    fun setData(data: List<ProvinceBean>) {
        replaceData(data)
    }
}
