/*
 * Each wheel callback rebuilds the whole title from the wheel that moved and the picker's current
 * choice on the other two wheels. For example, scrolling the month to 5 with year 1990 and day 12
 * selected shows 1990-5-12.
 */
package com.galmeto.moudule.user.edit

import cn.qqtheme.framework.picker.DatePicker

/**
 * Keeps the birthday picker's title on the date being scrolled to, as "year-month-day".
 */
class DatePickerWheelListener(private val picker: DatePicker) : DatePicker.OnWheelListener {

    override fun onYearWheeled(index: Int, year: String) {
        picker.setTitleText(year + "-" + picker.selectedMonth + "-" + picker.selectedDay)
    }

    override fun onMonthWheeled(index: Int, month: String) {
        picker.setTitleText(picker.selectedYear + "-" + month + "-" + picker.selectedDay)
    }

    override fun onDayWheeled(index: Int, day: String) {
        picker.setTitleText(picker.selectedYear + "-" + picker.selectedMonth + "-" + day)
    }
}
