/*
 * Holds one user's result message; only roomResult and targetResult are non-null, and
 * goNextStreamId holds a whole PkResultGoNextStream object.
 */
package com.welrovia.wawaji.feature.pk.model

data class PkResultMessageData(
    val userId: Long?,
    val result: String?,
    val roomResult: Int,
    val targetResult: Int,
    val showRewardSelect: Int?,
    val goNext: Int?,
    val goNextStreamId: PkResultGoNextStream?
)
