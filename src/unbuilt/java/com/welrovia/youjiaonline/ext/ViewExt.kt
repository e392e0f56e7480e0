/*
 * Stops the long-press tooltip on bottom navigation items by giving each listed item a long-click
 * listener that consumes the event.
 */
package com.welrovia.youjiaonline.ext

import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomnavigation.BottomNavigationView

/**清除长点击toast*/
fun BottomNavigationView.clearLongClickToast(ids: List<Int>) {
    val content = this.getChildAt(0) as ViewGroup

    for (i in ids.indices) {
        val navView = content.getChildAt(i).findViewById<View>(ids[i])
        navView.setOnLongClickListener { true }  // 关闭长点击的toast
    }
}
