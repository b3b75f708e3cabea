/*
 * Turns backend codes into Chinese display labels, joins address parts, formats decimal strings
 * and lists, and opens the phone dialer. Every member is a stateless function on a singleton
 * object, so calls need no order. Five of the code mappers return an empty string for null or
 * unknown codes, while licensePlateType and orderStatus fall back to a catch-all label.
 */
package com.zalralio.easyshipmentsdriver.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalralio.ychbase.app.toast
import java.math.BigDecimal
import java.math.RoundingMode

object NameUtil {

    //合并地址
    fun formatAddress(
        province: String?,
        city: String?,
        area: String?
    ): String {
        // String templates print a null part as the text "null", so a null city gives "P null A".
        return "$province $city $area"
    }

    //合并地址
    fun formatAddress(
        province: String?,
        city: String?,
        area: String?,
        address: String?
    ): String {
        // Parts are joined with no separator, and a null part also appears as "null".
        return "$province$city$area$address"
    }

    /* * 运单加载类型展示：1：吨（方），2：车数
    */
    fun loadType(type: Int?): String {
        return when (type) {
            1 -> "吨（方）配载"
            2 -> "车数配载"
            else -> ""
        }
    }

    /*01-大型汽车号牌
      02-小型汽车号牌
      其他-其他号牌
    */
    fun licensePlateType(type: String?): String {
        return when (type) {
            "01" -> "大型汽车号牌"
            "02" -> "小型汽车号牌"
            else -> "其他号牌"
        }
    }

    /*1002996 - 散货运输
      1002998 - 集装箱运输
      1003999 - 其他
    */
    fun businessTypeCode(type: String?): String {
        return when (type) {
            "1002996" -> "散货运输"
            "1002998" -> "集装箱运输"

            "1003999" -> "其他"
            else -> ""
        }
    }

    //运价单位1吨（方），2车，3吨*公里
    fun freightPriceUnit(type: Int?): String {
        return when (type) {
            1 -> "元/吨（方）"
            2 -> "元/车"
            3 -> "元/（吨X公里）"

            else -> ""
        }
    }


    //状态 1待签章，2已签章，4已装货，5已卸货，6已完成，
    //7已取消
    fun driverOrderStatus(type: Int?): String {
        return when (type) {
            1 -> "待签章"
            2 -> "已签章"
            4 -> "已装货"
            5 -> "已卸货"
            6 -> "已完成"
            7 -> "已取消"
            else -> ""
        }
    }

    //状态 1待签章，2已签章，4已装货，5已卸货，6已完成，
    //7已取消
    fun orderStatus(type: Int?): String {
        // Unlike driverOrderStatus, a null or unmatched status maps to the all-waybills label
        // instead of an empty string.
        return when (type) {
            1 -> "待签章"
            2 -> "已签章"
            4 -> "已装货"
            5 -> "已卸货"
            6 -> "已完成"
            7 -> "已取消"
            else -> "所有运单"
        }
    }

    //* 1已上传,2已推送 3已确认 4已驳回
    fun loadStatus(type: Int?): String {
        return when (type) {

            1 -> "已上传"
            2 -> "已推送"
            3 -> "已确认"
            4 -> "已驳回"
            else -> ""
        }
    }

    //保留小数点后几位
    fun reserveDecimal(data: String, scale: Int): String {
        // BigDecimal(String) throws NumberFormatException on empty or non-numeric text; with
        // HALF_UP, "2.345" at scale 2 gives "2.35".
        return BigDecimal(data)
            .setScale(scale, RoundingMode.HALF_UP).toString()
    }

    fun replenishZero(data: String?): String {
        // "5." becomes "5.0", null or empty gives "", and any other value is returned unchanged.
        return if (data.isNullOrEmpty()) {
            ""
        } else if (data.endsWith(".")) {
            data + "0"
        } else {
            data
        }
    }

    fun callPhone(context: Context, phoneNum: String?) {

        // A null or empty number only shows the toast and starts no activity.
        if (phoneNum.isNullOrEmpty()) {
            toast("暂无货主电话")
        } else {
            //规定动作android.intent.action.DIAL
            val intent = Intent("android.intent.action.DIAL")
            //加上号码，相当于打开拨号盘
            intent.data = Uri.parse("tel:$phoneNum")
            // The DIAL action opens the dialer with the number filled in and places no call
            // itself.
            context.startActivity(intent)
        }
    }

    fun <T> parseListToStr(list: List<T>): String {
        val buffer = StringBuffer()
        // Each element is followed by a comma, and the last one is removed below, so [1, 2, 3]
        // gives "1,2,3".
        for (obj in list) buffer.append(obj).append(",")
        // 去掉末尾多余的逗号
        if (buffer.isNotEmpty()) buffer.deleteCharAt(buffer.length - 1)
        return buffer.toString()
    }

    fun doubleIsEmply(data: String?): String {
        // Only null is replaced; an empty string is returned as it is.
        return data ?: "0.0"
    }

    fun stringIsEmply(data: String?): String {
        // Only null becomes "--"; an empty string passes through.
        return data ?: "--"
    }
}
