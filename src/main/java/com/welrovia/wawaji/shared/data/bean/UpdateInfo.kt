/*
 * Update details where only indexParams is nullable and no field has a default.
 */
package com.welrovia.wawaji.shared.data.bean

data class UpdateInfo(
    val serverCurrentVersion: Int,
    val downloadUrl: String,
    val type: Int,
    val forceUpdate: Boolean,
    val updateNotes: String,
    val indexParams: String?
)
