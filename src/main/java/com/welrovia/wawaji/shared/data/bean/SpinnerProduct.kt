/*
 * Describes one spinner product that Gson can fill from JSON and that can be passed through an
 * Android Parcel.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson reads spinnerNo from the key "spinnerNo" or "sinnerNo", while gainPercent and subIntegral
 * stay strings.
 */
@Parcelize
data class SpinnerProduct(
    val gainPercent: String,
    val image: String,
    val productId: Long,
    @SerializedName(value = "spinnerNo", alternate = ["sinnerNo"])
    val spinnerNo: String,
    val storeName: String,
    val subIntegral: String,
    val guaranteedType: Int
) : Parcelable
