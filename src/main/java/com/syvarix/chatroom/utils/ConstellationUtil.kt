/*
 * Derives age in whole years and the star sign name from a yyyy-MM-dd birth date string.
 */
package com.syvarix.chatroom.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 由生日(yyyy-MM-dd)算年龄与星座.
 */
object ConstellationUtil {
    /** 每月中下一个星座开始的日子, 1 月起. */
    private val START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    /**
     * There are thirteen names because the index is the month, plus one once the start day is
     * reached. So 25 December gives 11 + 1 = 12, which wraps back to the first sign.
     */
    private val NAMES = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")

    private fun parse(birth: String): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birth)
        return calendar
    }

    /** 周岁: 今年生日未到则少一岁. */
    fun getAgeByBirth(birth: String): Int {
        val born = parse(birth)
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        // Month*100+day orders dates within a year. On 5 March (205), someone born 1 October (901)
        // has not had a birthday yet, so one year is taken off.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--
        }
        return age
    }

    fun getConstellation(birth: String): String {
        val born = parse(birth)
        val month = born.get(Calendar.MONTH)
        // On 15 January, month is 0 and 15 < 20, giving NAMES[0]; on 25 January the start day has
        // been reached, giving NAMES[1].
        return NAMES[if (born.get(Calendar.DAY_OF_MONTH) < START_DAYS[month]) month else month + 1]
    }
}
