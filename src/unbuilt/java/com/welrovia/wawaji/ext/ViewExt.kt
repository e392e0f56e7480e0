/*
 * Stops long presses on bottom navigation tabs from showing their hint by giving each listed tab a
 * listener that consumes the event.
 */
package com.welrovia.wawaji.ext

import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.clearLongClickToast(
    ids: MutableList<Int>
) {
    // Assumes child 0 is the menu view holding one item view per tab, in tab order.
    val bottomTabs = getChildAt(0) as ViewGroup
    ids.forEachIndexed { index, _ ->
        val itemView = bottomTabs.getChildAt(index)
        // The i-th id is searched inside the i-th item view, so ids must follow tab order and not
        // outnumber the tabs.
        itemView.findViewById<View>(ids[index])
            .setOnLongClickListener { true }
    }
}
