/*
 * Holds one seat's avatar, name label and mic-closed badge with its 0-based index.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.linkmic

import android.widget.ImageView
import android.widget.TextView

data class SeatViews(
    val ivAvatar: ImageView,
    val tvName: TextView,
    val ivMicClose: ImageView,
    val index: Int
)
