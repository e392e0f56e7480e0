/*
 * Carries the spinner product payload: a protocol link, an admin avatar and a list of advanced
 * entries.
 */
package com.welrovia.wawaji.shared.data.bean

data class SpinnerProductResponse(
    val protocolLink: String,
    val adminAvatar: String,
    val spinnerAdvanced: List<SpinnerAdvanced>
)
