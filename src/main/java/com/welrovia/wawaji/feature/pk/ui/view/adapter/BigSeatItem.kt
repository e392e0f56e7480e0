/*
 * One seat's image source: a remote url or resource id.
 */
package com.welrovia.wawaji.feature.pk.ui.view.adapter

data class BigSeatItem(
    val url: String? = null,
    val resId: Int? = null
)
