/*
 * Holds a single msg string, which may be null, and no other data.
 */
package com.welrovia.wawaji.feature.pk.model

data class SupportBackData(
    val msg: String?
)
