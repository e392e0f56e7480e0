/*
 * One clock-in entry for a store map; every field is nullable with a null default, so keys missing
 * from the response stay null.
 */
package com.welrovia.wawaji.shared.data.bean

import com.google.gson.annotations.SerializedName

data class StoreMapClockInDto(
    @SerializedName(
        value = "storeMapClockInId",
        alternate = ["id"]
    )
    val id: Long? = null,
    val avatar: String? = null,
    val content: String? = null,
    val createTime: String? = null,
    val imgUrls: List<String>? = null,
    val nickName: String? = null,
    val score: Double? = null,
    val storeMapId: Int? = null,
    val userId: Int? = null
)
