/*
 * Holds billing and game data, with optional chosen items, catch probability and park records.
 */
package com.welrovia.wawaji.shared.data.bean

import com.google.gson.annotations.SerializedName

class BillInfo(
    val billId: String,
    val nowMoney: String,
    val playCount: Int,
    val gameTime: Int,
    val chooseItems: List<ComposePrizeItem>?,
    val userProductId: String,
    val encrypted_result: String,
    val entryData: String,
    val powerCatchProbability: String?,
    val roomParkDTO: RoomParkDTO?,
    @SerializedName("roomParkDTOList")
    val roomParkDTOList: List<RoomParkDTO>?
)
