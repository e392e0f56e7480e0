/*
 * Holds one game result; when parsed with Gson, the JSON key encrypted_result fills
 * encryptedResult and the other keys match the property names.
 */
package com.welrovia.wawaji.shared.data.bean

import com.google.gson.annotations.SerializedName

class GameResult(
    val result: Int,
    val catchType: Int,
    @SerializedName("encrypted_result")
    val encryptedResult: String,
    val productImage: String?,
    val playCount: String?,
    val powerCatchProbability: String?,
    val powerCatchRewardDTOList: MutableList<PowerCatchRewardDTO>?
)
