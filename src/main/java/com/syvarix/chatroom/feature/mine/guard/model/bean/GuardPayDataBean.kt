/*
 * Holds the guard purchase result parsed by Gson; each SerializedName fixes the JSON key, so
 * Kotlin names such as orderNO and paymenType differ from the keys without breaking parsing.
 */
package com.syvarix.chatroom.feature.mine.guard.model.bean

import com.google.gson.annotations.SerializedName

data class GuardPayDataBean(
        @SerializedName(value = "msg") var msg:String,
        @SerializedName(value = "orderNo") var orderNO: String,
        @SerializedName(value = "balance") var balance: String,
        @SerializedName(value = "guardImg") var guardImg: String,
        @SerializedName(value = "alipayCode") var AlipayCode : String,
        @SerializedName(value = "paymentType") var paymenType : String,
        @SerializedName(value = "orderId") var orderId: String
)
