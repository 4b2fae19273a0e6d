package com.galmeto.moudule.user.selectcity.adapter.decoration

import android.content.Context
import com.galmeto.moudule.user.selectcity.CityBean

/**
 * Letter titles of a province's city list; setData follows the list when another province is shown.
 */
class SectionCityItemDecoration(context: Context?, data: MutableList<CityBean>) : SectionItemDecoration(context, data) {

    fun setData(data: MutableList<CityBean>) {
        replaceData(data)
    }
}
