/*
 * Maps a month and a day, both given as numeric strings, to one of twelve zodiac sign names by
 * checking month-and-day number ranges.
 */
package com.galmeto.base.utils

val constellationList = listOf(
    "水瓶座",
    "双鱼座",
    "白羊座",
    "金牛座",
    "双子座",
    "巨蟹座",
    "狮子座",
    "处女座",
    "天秤座",
    "天蝎座",
    "射手座",
    "摩羯座"
)


fun getConstellationStr(month: String, day: String): String {
    // The month loses leading zeros and the day is appended as text. For example, "03" and "05"
    // give 305, which is the second entry, while day "5" gives 35. Any non-numeric input throws
    // NumberFormatException.
    val monthDay = (month.toInt().toString() + day).toInt()
    // Numbers in no range, such as 1225 or 110, fall to the last entry.
    return when (monthDay) {
        in 120..218 -> constellationList[0]
        in 219..320 -> constellationList[1]
        in 321..420 -> constellationList[2]
        in 421..520 -> constellationList[3]
        in 521..621 -> constellationList[4]
        in 622..722 -> constellationList[5]
        in 723..822 -> constellationList[6]
        in 823..922 -> constellationList[7]
        in 923..1022 -> constellationList[8]
        in 1023..1121 -> constellationList[9]
        in 1122..1221 -> constellationList[10]
        else -> constellationList[11]
    }
}
