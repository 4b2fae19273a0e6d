package com.galmeto.moudule.user.selectcity

/**
 * A city of a province in assets/city.json, grouped under the first letter of its pinyin.
 */
class CityBean(
    name: String = "",
    var letter: String = ""
) : AreaBean(name) {

    override val section: String?
        get() = letter
}
