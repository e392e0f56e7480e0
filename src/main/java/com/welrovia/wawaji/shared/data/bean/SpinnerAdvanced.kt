/*
 * Groups a list of SpinnerProduct under one advancedType and iconPath.
 */
package com.welrovia.wawaji.shared.data.bean

/**
 * No field is nullable or has a default.
 */
data class SpinnerAdvanced(
    val advancedType: Int,
    val iconPath: String,
    val spinnerProductList: List<SpinnerProduct>
)
