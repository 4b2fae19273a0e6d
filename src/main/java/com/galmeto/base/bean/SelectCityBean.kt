package com.galmeto.base.bean

/**
 * The city picker's data from the server: hot is the list of hot city names.
 */
class SelectCityBean {
    var hot: List<String> = ArrayList()
}
