package com.galmeto.moudule.user.selectcity

/**
 * A province from assets/city.json: its cities and the first letter of its pinyin. The picker's
 * placeholder rows (header, hot cities, letter index) use the letter field for their group title.
 */
class ProvinceBean(
    var citys: List<CityBean> = arrayListOf(),
    name: String = "",
    var letter: String = "",
    itemViewType: Int = 0
) : AreaBean(name, itemViewType) {

    override val section: String?
        get() = letter
}
