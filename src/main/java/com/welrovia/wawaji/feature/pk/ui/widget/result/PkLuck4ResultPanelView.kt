/*
 * Shows a four-player result panel. bindResult4 first resets all four player cards. It then fills
 * one card per player entry with an avatar, a name, reward icons, a highlighted list of scratched
 * positions and an outcome badge, and sets the ticket line, title image and button row. showPanel
 * makes the view visible, restores its alpha and scale, and runs staggered entrance animations;
 * hidePanel fades and shrinks it over 300 ms, then sets it GONE and runs a callback. isHiding and
 * showAfterHide are shared by the two, so a show request made during the exit is replayed once the
 * exit ends. Every button goes through hidePanel, so the host callbacks run only after the panel
 * is gone, or at once if it is already not visible.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkGame4ResultPanelBinding
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * 抽抽乐4人PK结算面板（单面板同时展示4个结果）
 *
 * 设计要点：
 * - 1个面板一次性展示4组结果。
 * - 实现 [IPkResultPanel] 的 [showPanel]/[hidePanel]。
 */
class PkLuck4ResultPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPkResultPanel {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout; all other members reach views through this binding.
     */
    private val binding = ViewPkGame4ResultPanelBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Groups one card's views so the binding loop can treat the four fixed card slots P1 to P4 the
     * same way.
     */
    private data class PlayerViewHolder(
        val layout: View,
        val ivAvatar: ImageView,
        val ivPlayerNo: ImageView,
        val tvName: TextView,
        val ivRewardSetType: ImageView,
        val tvWinningNumbersValue: TextView,
        val tvShipmentValue: TextView,
        val tvRewardSet: TextView,
        val ivWin: ImageView,
        val ivNoBoard: ImageView,
        val windCrown: ImageView
    )

    /**
     * Set by the host. Each is invoked from hidePanel's completion callback, and a null value
     * means the click only hides the panel.
     */
    override var onNextClick: (() -> Unit)? = null
    override var onCloseClick: (() -> Unit)? = null
    override var onLeaveClick: (() -> Unit)? = null

    /**
     * True while hidePanel's fade-out runs; showPanel checks it and defers rather than restarting
     * during the exit.
     */
    private var isHiding = false

    /**
     * Set by showPanel during an exit; hidePanel's end action clears it and calls showPanel once.
     */
    private var showAfterHide = false

    init {
        initListeners()
    }

    override fun asView(): View = this

    private fun initListeners() {
        // 点击灰色区域时防止穿透
        isClickable = true
        // The empty listener, together with isClickable, consumes taps on the backdrop so they do
        // not reach views beneath the panel.
        setOnClickListener { }

        // Next and close are wired once at construction. Both hide the panel first and invoke
        // their callback from the end of the exit.
        ButtonScaleUtil.addScaleEffect(binding.btnNext) {
            hidePanel {
                onNextClick?.invoke()
            }
        }

        ButtonScaleUtil.addScaleEffect(binding.btnClose) {
            hidePanel {
                onCloseClick?.invoke()
            }
        }
    }

    /**
     * 直接用4人 PlayerDTO 列表渲染结果
     *
     * 约定：players 顺序即为 1/2/3/4 号位卡片，超出4个的部分忽略。
     */
    fun bindResult4(
        players: List<PlayerDTO>,
        winStatus: Int,
        outTickets: Long?,
        isEnd: Boolean
    ) {
        // The holder list is rebuilt on every call, and its order fixes which players index maps
        // to which card.
        val viewHolders = listOf(
            PlayerViewHolder(
                binding.layoutP1,
                binding.ivAvatarP1,
                binding.ivPlayerNoP1,
                binding.tvNameP1,
                binding.ivRewardSetTypeP1,
                binding.tvWinningNumbersValueP1,
                binding.tvShipmentValueP1,
                binding.tvRewardSetP1,
                binding.ivWinP1,
                binding.ivNoBoardP1,
                binding.p1Wind
            ),
            PlayerViewHolder(
                binding.layoutP2,
                binding.ivAvatarP2,
                binding.ivPlayerNoP2,
                binding.tvNameP2,
                binding.ivRewardSetTypeP2,
                binding.tvWinningNumbersValueP2,
                binding.tvShipmentValueP2,
                binding.tvRewardSetP2,
                binding.ivWinP2,
                binding.ivNoBoardP2,
                binding.p2Wind
            ),
            PlayerViewHolder(
                binding.layoutP3,
                binding.ivAvatarP3,
                binding.ivPlayerNoP3,
                binding.tvNameP3,
                binding.ivRewardSetTypeP3,
                binding.tvWinningNumbersValueP3,
                binding.tvShipmentValueP3,
                binding.tvRewardSetP3,
                binding.ivWinP3,
                binding.ivNoBoardP3,
                binding.p3Wind
            ),
            PlayerViewHolder(
                binding.layoutP4,
                binding.ivAvatarP4,
                binding.ivPlayerNoP4,
                binding.tvNameP4,
                binding.ivRewardSetTypeP4,
                binding.tvWinningNumbersValueP4,
                binding.tvShipmentValueP4,
                binding.tvRewardSetP4,
                binding.ivWinP4,
                binding.ivNoBoardP4,
                binding.p4Wind
            )
        )

        // Every card returns to its defaults before binding, so a card without a player, or with
        // an unknown field value, keeps nothing from a previous call. Cards stay visible even when
        // players has fewer than four entries.
        viewHolders.forEach { holder ->
            holder.ivRewardSetType.isVisible = false
            holder.ivRewardSetType.setImageResource(0)
            holder.ivRewardSetType.contentDescription = null
            holder.layout.setBackgroundResource(R.drawable.pk4_item_normal)
            holder.ivWin.isVisible = false
            holder.ivNoBoard.isVisible = false
            holder.layout.isVisible = true
            holder.windCrown.isVisible = false
            holder.tvName.setTextColor(Color.parseColor("#ffffff"))
        }

        // These are the defaults for an ended match; the isEnd check at the end of bindResult4 may
        // swap them.
        binding.btnNext.isVisible = true
        binding.llUpgrade.isVisible = false

        players.forEachIndexed { index, player ->
            val holder = viewHolders.getOrNull(index) ?: return@forEachIndexed
            // rewardSetType 0 maps to the player icon and 1 to the system icon; null or any other
            // value leaves the icon hidden.
            val rewardSetTypeIcon = when (player.rewardSetType) {
                0 -> R.drawable.ic_reward_set_player
                1 -> R.drawable.ic_reward_set_system
                else -> null
            }
            holder.ivRewardSetType.isVisible = rewardSetTypeIcon != null
            holder.ivRewardSetType.setImageResource(rewardSetTypeIcon ?: 0)
            // The content description uses the same mapping, so the accessibility text matches the
            // icon shown.
            holder.ivRewardSetType.contentDescription = when (player.rewardSetType) {
                0 -> context.getString(R.string.reward_set_type_player)
                1 -> context.getString(R.string.reward_set_type_system)
                else -> null
            }
            // The name is cut by limitWithEllipsis with a limit of 12; a null nickName leaves the
            // text null.
            holder.tvName.text = player.nickName?.limitWithEllipsis(12)
            // The highlight colour is applied only when isLight is 1; otherwise the white set in
            // the reset pass remains.
            if(player.isLight == 1){
                holder.tvName.setTextColor(Color.parseColor("#DFFF87"))
            }
            holder.ivAvatar.loadCircle(player.avatar.orEmpty(), borderWidth = 2f)
            // playerNo is a string, and any value outside "1" to "4" falls back to the number-one
            // badge.
            holder.ivPlayerNo.setImageResource(
                when (player.playerNo) {
                    "1" -> R.drawable.player_no1
                    "2" -> R.drawable.player_no2
                    "3" -> R.drawable.player_no3
                    "4" -> R.drawable.player_no4
                    else -> R.drawable.player_no1
                }
            )
            // The no-board marker shows unless currentLevel is non-null and positive: null or 0
            // shows it, while 2 hides it.
            holder.ivNoBoard.isVisible = player.currentLevel?.let { it > 0 } != true

            holder.tvWinningNumbersValue.text = player.rewardSet ?: "-"
            holder.tvShipmentValue.text = player.result ?: "-"
            val displayText = formatSelectPositions(player.rewardSet, player.selectPositions)
            // Html.fromHtml turns the font tags from formatSelectPositions into coloured text.
            holder.tvRewardSet.text = Html.fromHtml(displayText)

            // overStatus selects the background and badge. 1 is the winner, with a crown; 2 and 4
            // get the not-win background with the fail badge; 3 gets the normal background with
            // the pending badge. 5 gets the not-win background with the during-game badge, and
            // other values get the normal background with no badge.
            when (player.overStatus) {
                1 -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_winner)
                    holder.ivWin.isVisible = true
                    holder.ivWin.setImageResource(R.drawable.victory_pk)
                    holder.windCrown.isVisible = true
                    // Rank 1 gets red_win, and any other rank, including null, gets rank2_crown.
                    holder.windCrown.setImageResource(
                        if (player.rank == 1) R.drawable.red_win else R.drawable.rank2_crown
                    )
                }

                2 -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_not_win)
                    holder.ivWin.isVisible = true
                    holder.ivWin.setImageResource(R.drawable.fail_pk)
                }

                3 -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_normal)
                    holder.ivWin.isVisible = true
                    holder.ivWin.setImageResource(R.drawable.pending_game)
                }

                4 -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_not_win)
                    holder.ivWin.isVisible = true
                    holder.ivWin.setImageResource(R.drawable.fail_pk)
                }

                5 -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_not_win)
                    holder.ivWin.isVisible = true
                    holder.ivWin.setImageResource(R.drawable.during_game)
                }

                else -> {
                    holder.layout.setBackgroundResource(R.drawable.pk4_item_normal)
                    holder.ivWin.isVisible = false
                }
            }
        }

        // 声援票
        val tickets = outTickets ?: 0L
        // A null or zero outTickets hides both the text and its background; any other value is
        // shown in the text.
        if (tickets == 0L) {
            binding.tvTickets.isVisible = false
            binding.tvTicketsBg.isVisible = false
        } else {
            val stringBuilder = "获得 ${tickets} 声援票"
            binding.tvTickets.text = stringBuilder
            binding.tvTickets.isVisible = true
            binding.tvTicketsBg.isVisible = true
        }

        // winStatus values 1 to 4 pick specific title images, and every other value uses
        // result_pk_0.
        binding.tvResultTitle.setImageResource(
            when (winStatus) {
                1 -> R.drawable.result_pk_2
                2 -> R.drawable.result_pk_1
                3 -> R.drawable.result_pk_6
                4 -> R.drawable.result_pk_7
                else -> R.drawable.result_pk_0
            }
        )

        // For an unfinished match, the next button gives way to the upgrade row. Its return and
        // watch buttons are wired here, at bind time, rather than in initListeners.
        if (!isEnd) {
            binding.btnNext.isVisible = false
            binding.llUpgrade.isVisible = true
            // Return leads to onCloseClick, the same callback as the close button.
            ButtonScaleUtil.addScaleEffect(binding.returnBtn) {
                hidePanel {
                    onCloseClick?.invoke()
                }
            }
            // Watch leads to onLeaveClick, which no other button triggers.
            ButtonScaleUtil.addScaleEffect(binding.watcherGameBtn) {
                hidePanel {
                    onLeaveClick?.invoke()
                }
            }
        }
    }

    /**
     * 将已选点位文本格式化为 HTML 形式，根据 rewardSet 中的中奖点位高亮 selectPositions 中对应的点位。
     * 输出格式： "已刮号 <font color='#FFFFFF'>20</font>,<font color='#FDFA73'>30</font>"
     */
    private fun formatSelectPositions(rewardSet: String?, selectPositions: String?): String {
        val prefix = "已刮号 "
        // A null or empty selectPositions yields "已刮号 -".
        if (selectPositions.isNullOrEmpty()) return prefix + "-"

        // 解析 rewardSet 为中奖点位集合
        val rewardSetPositions = if (!rewardSet.isNullOrEmpty()) {
            // Splits on both the ASCII and the full-width comma, trims each piece and drops
            // blanks, so "20，30, " yields 20 and 30.
            rewardSet.split(Regex("[,，]"))
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
        } else {
            emptySet()
        }

        val positions = selectPositions.split(Regex("[,，]"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // For example, ", ," passes the first check but leaves no pieces, so it also yields the
        // dash.
        if (positions.isEmpty()) return prefix + "-"

        val htmlBuilder = StringBuilder()
        positions.forEachIndexed { index, position ->
            if (index > 0) htmlBuilder.append(",")
            // Matching is exact string equality after trimming, so "05" and "5" count as different
            // positions.
            val isWinning = rewardSetPositions.contains(position)
            if (isWinning) {
                // 中奖点位：黄色
                htmlBuilder.append("<font color='#FDFA73'>$position</font>")
            } else {
                // 未中奖点位：白色
                htmlBuilder.append("<font color='#FFFFFF'>$position</font>")
            }
        }

        // For example, rewardSet "30" with selectPositions "20,30" gives the prefix, then a white
        // 20, a comma and a yellow 30.
        return prefix + htmlBuilder.toString()
    }

    override fun bindResultFromResponse(
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?,
        outTickets: Long?,
        winStatus: Int,
        currentUserId: Long?
    ) {

    }

    override fun showPanel() {
        // During the exit, the panel is shown again once the exit has finished.
        if (isHiding) {
            // The request is recorded, and hidePanel's end action replays it.
            showAfterHide = true
            return
        }
        // Restores the alpha and scale that hidePanel animated down; without this, a reshown panel
        // would stay transparent and shrunk.
        visibility = View.VISIBLE
        alpha = 1f
        binding.panelRoot.scaleX = 1f
        binding.panelRoot.scaleY = 1f

        // 启动标题动画
        startBadgeAnimation()

        // 启动物品动画
        startItemAnimations()

        // 确保面板在最顶层显示
        bringToFront()
    }

    private fun startBadgeAnimation() {
        // 初始状态：从上方滑入，带有弹性效果
        binding.tvResultTitle.apply {
            // The title starts 300 px up, transparent and at 1.5x scale. After a 200 ms delay it
            // eases to rest over 600 ms, and an overshoot tension of 2 makes it bounce past the
            // target first.
            translationY = -300f
            alpha = 0f
            scaleX = 1.5f
            scaleY = 1.5f
        }

        binding.tvResultTitle.animate()
            .translationY(0f)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(600)
            .setStartDelay(200)
            .setInterpolator(OvershootInterpolator(2f))
            .start()
    }

    private fun startItemAnimations() {
        // 4张 item 依次交叉来回涌入
        val items = listOf(
            binding.layoutP1 to -300f,   // 从左往右
            binding.layoutP2 to +300f,   // 从右往左
            binding.layoutP3 to -300f,   // 从左往右
            binding.layoutP4 to +300f    // 从右往左
        )

        // Only visible cards animate. Card i starts after 300 + i·100 ms, giving delays of 300,
        // 400, 500 and 600 ms, and alternates between left and right offsets of 300 px.
        items.forEachIndexed { index, (view, fromX) ->
            if (view.isVisible) {
                view.translationX = fromX
                view.alpha = 0f
                view.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(400)
                    .setStartDelay(300L + index * 100)
                    .setInterpolator(OvershootInterpolator(1.2f))
                    .start()
            }
        }
    }

    override fun hidePanel(onAnimationEnd: (() -> Unit)?) {
        // 如果面板已经隐藏，直接触发回调
        if (visibility != View.VISIBLE) {
            // A panel that is GONE or INVISIBLE skips the animation and runs the callback
            // immediately.
            onAnimationEnd?.invoke()
            return
        }

        // 执行消失动画
        isHiding = true
        // The fade acts on the whole view, while the panelRoot shrink to 0.8 runs in parallel for
        // the same 300 ms. Only the fade's end action does the cleanup.
        animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                // Order matters here: hide the view, clear isHiding, run the callback, then replay
                // any pending show. Clearing isHiding first lets the replayed showPanel run
                // instead of deferring again.
                visibility = View.GONE
                isHiding = false
                onAnimationEnd?.invoke()
                if (showAfterHide) {
                    showAfterHide = false
                    showPanel()
                }
            }
            .start()

        // 同时执行面板内容的消失动画（缩放效果）
        binding.panelRoot.animate()
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setDuration(300)
            .start()
    }
}
