/*
 * Chooses between the luck and normal result panels from a match type. Match types 3 and 4 are
 * luck matches and all others are normal. getPanelType and createPanel share this test, so the
 * returned type constant and the created view always agree.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context

object PkResultPanelFactory {
    const val PANEL_TYPE_NORMAL = 1
    const val PANEL_TYPE_LUCK = 2

    fun getPanelType(matchType: Int): Int {
        return if (isLuckMatch(matchType)) {
            PANEL_TYPE_LUCK
        } else {
            PANEL_TYPE_NORMAL
        }
    }

    fun createPanel(context: Context, matchType: Int): IPkResultPanel {
        return if (isLuckMatch(matchType)) {
            PkLuck2ResultPanelView(context)
        } else {
            PkResultPanelView(context)
        }
    }

    fun isLuckMatch(matchType: Int): Boolean {
        return matchType == 3 || matchType == 4
    }
}
