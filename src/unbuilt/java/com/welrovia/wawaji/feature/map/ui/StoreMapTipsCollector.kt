/*
 * Sends rating disclosure tip results to the activity's dialog, and acts only while that dialog
 * exists and is showing.
 */
package com.welrovia.wawaji.feature.map.ui

import android.widget.TextView
import android.widget.Toast
import com.garlator.lib_base.data.bean.UiState
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.data.bean.StoreMapTipResponse
import kotlinx.coroutines.flow.FlowCollector

private class StoreMapTipsCollector(
    private val activity: MapActivity,
) : FlowCollector<UiState<StoreMapTipResponse>> {
    override suspend fun emit(state: UiState<StoreMapTipResponse>) {
        when (state) {
            is UiState.Success -> {
                // On success, clockInTip is written into the content view, or empty text if it is
                // null; a missing or hidden dialog, or a missing view, stops the chain with no
                // effect.
                activity.ratingDisclosureDialog
                    ?.takeIf { it.isShowing }
                    ?.findViewById<TextView>(R.id.tvMapRatingDisclosureContent)
                    ?.text = state.data.clockInTip.orEmpty()
            }
            is UiState.Error -> if (activity.ratingDisclosureDialog?.isShowing == true) {
                // Shows the server message, or a fixed fallback text when the message is null.
                Toast.makeText(
                    activity,
                    state.message ?: "评分公示加载失败，请稍后重试",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            else -> Unit
        }
    }
}
