/*
 * Holds one bill's figures and its chosen prize items; only chooseItems may be null.
 */
package com.welrovia.wawaji.data.bean

class BillInfo(
    val billId: String,
    val nowMoney: Double,
    val playCount: Int,
    val gameTime: Int,
    val chooseItems: List<ComposePrizeItem>?,
    val userProductId: String,
    val encrypted_result: String,
    val entryData: String
)
