/*
 * Clock-in body with non-null fields; coordinates travel as strings, score as a double.
 */
package com.welrovia.wawaji.shared.data.bean

data class StoreMapClockInRequest(
    val content: String,
    val imgUrlList: List<String>,
    val lat: String,
    val lng: String,
    val score: Double,
    val storeMapId: Int
)
