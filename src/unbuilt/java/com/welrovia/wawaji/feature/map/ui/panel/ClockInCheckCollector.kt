/*
 * Reacts to the result of a clock-in check for the store detail panel. A success consumes the
 * pending store and coordinates held on the panel and opens MapStoreCheckInActivity through
 * panel.checkInLauncher. Missing coordinates or an error go to panel.rejectClockIn, and other
 * states are ignored.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import com.garlator.lib_base.data.bean.UiState
import com.welrovia.wawaji.feature.map.ui.MapStoreCheckInActivity

import kotlinx.coroutines.flow.FlowCollector

internal class ClockInCheckCollector(
    private val panel: MapStoreDetailPanelFragment,
) : FlowCollector<UiState<Unit>> {
    override suspend fun emit(state: UiState<Unit>) {
        when (state) {
            is UiState.Success -> {
                // Without a pending store, a success does nothing and the checking flag stays as
                // it is.
                val storeToClockIn = panel.pendingClockInStore ?: return
                val clockInLatitude = panel.pendingClockInLatitude
                val clockInLongitude = panel.pendingClockInLongitude
                // On this path the collector itself does not clear the pending fields before
                // handing off to rejectClockIn.
                if (clockInLatitude == null || clockInLongitude == null) {
                    panel.rejectClockIn("\u672a\u83b7\u53d6\u5230\u5b9a\u4f4d\u4fe1\u606f\uff0c\u6682\u65f6\u65e0\u6cd5\u6253\u5361")
                    return
                }

                // The pending fields are cleared and checking is turned off before launching. A
                // repeated Success then finds no pending store and returns early instead of
                // opening the activity twice.
                panel.pendingClockInStore = null
                panel.pendingClockInLatitude = null
                panel.pendingClockInLongitude = null
                panel.setClockInChecking(false)
                panel.checkInLauncher.launch(
                    MapStoreCheckInActivity.createIntent(
                        panel.requireContext(),
                        storeToClockIn.id,
                        storeToClockIn.name,
                        clockInLatitude,
                        clockInLongitude,
                    )
                )
            }

            is UiState.Error -> {
                // A null error message falls back to a fixed default text.
                panel.rejectClockIn(state.message ?: "\u6253\u5361\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            }

            else -> Unit
        }
    }
}
