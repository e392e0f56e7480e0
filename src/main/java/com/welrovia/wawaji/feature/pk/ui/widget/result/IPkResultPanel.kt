package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.view.View

import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * PK 结果面板统一入口。
 *
 * 每个皮肤的结果面板都实现这个接口。
 */
interface IPkResultPanel {

    /** 把皮肤视图作为普通 View 返回。 */
    fun asView(): View

    /** 绑定入口：以 [PlayerDTO] 绑定结算数据。 */
    fun bindResultFromResponse(
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?,
        outTickets: Long?,
        winStatus: Int,
        currentUserId: Long?
    )

    /** 播放入场动画。 */
    fun showPanel()

    /** 播放离场动画，完成后执行 [onAnimationEnd]。 */
    fun hidePanel(onAnimationEnd: (() -> Unit)? = null)

    /** "下一局"按钮回调。 */
    var onNextClick: (() -> Unit)?

    /** 关闭按钮回调。 */
    var onCloseClick: (() -> Unit)?

    /** "离开房间"按钮回调。 */
    var onLeaveClick: (() -> Unit)?
}
