package com.welrovia.wawaji.feature.pk.ui

import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.feature.pk.ui.widget.result.IPkResultPanel
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse

import kotlinx.coroutines.delay

internal suspend fun handleSupportEnd(
    isLuckMatch: Boolean,
    resp: EndSupportToMeResponse,
    panel: IPkResultPanel,
    activity: GameRoomActivity
) {
    if (isLuckMatch) {
        // 幸运场延迟 0.5 秒再显示结束面板
        delay(500)
    }

    // A null or empty tip shows no toast, but the panel still appears.
    resp.endTip?.takeIf { it.isNotEmpty() }?.let {
        ToastUtil.showLongInCenter(activity, it)
    }
    // statePanel is raised after the panel shows, so it ends on top.
    panel.showPanel()
    activity.mBinding.statePanel.bringToFront()
}
