/*
 * Binds one player's data into up to three layouts (normal, big and small) for one side of a PK
 * screen, with isRight choosing blue or red seat placeholders. Callers push match state through
 * the three setters and then call setPlayerInfo, so the setters must run first for the bound views
 * to reflect the new state. The layouts share helpers for the result counter, the level icon and
 * the level info, which look up child views by id. Most lookups skip missing views, but
 * applyLevelInfo needs both of its ids present. The big layout fills a horizontal seat list padded
 * to four entries.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.view.adapter.BigSeatAdapter
import com.welrovia.wawaji.feature.pk.ui.view.adapter.BigSeatItem
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * 玩家信息管理器
 * 负责处理玩家信息在各布局中的绑定和显示控制
 */
class PlayerInfoManager(
    private val isRight: Boolean,
) {
    /**
     * Together with gameState, this gates both the level icon and the level-info block.
     */
    private var isPassMatch = false
    /**
     * A value of 1 hides the gift button in the normal layout.
     */
    private var opponentHadSupport = 0
    private var gameState = GameState.WAITING

    fun setPassMatch(isPassMatch: Boolean) {
        this.isPassMatch = isPassMatch
    }

    fun setGameState(state: GameState) {
        this.gameState = state
    }

    fun setOpponentHadSupport(opponentHadSupport: Int) {
        this.opponentHadSupport = opponentHadSupport
    }

    /**
     * 设置玩家信息
     * @param player 玩家信息
     * @param normalView 普通布局
     * @param bigView 大布局
     * @param smallView 小布局
     */
    fun setPlayerInfo(
        player: PlayerDTO?,
        normalView: View?,
        bigView: View?,
        smallView: View?,
    ) {
        // A null player leaves every view showing whatever it was last bound with.
        if (player == null) return
        normalView?.let { setNormalLayoutData(it, player) }
        bigView?.let { setBigLayoutData(it, player) }
        smallView?.let { setSmallLayoutData(it, player) }
    }

    /**
     * 设置普通布局数据
     */
    private fun setNormalLayoutData(itemView: View, player: PlayerDTO) {
        itemView.findViewById<TextView>(R.id.tvName)?.apply {
            // The name is capped at 7 here, against 6 in the small layout.
            text = player.nickName?.limitWithEllipsis(7)
        }
        itemView.findViewById<ImageView>(R.id.ivAvatar)?.let {
            // With a null or empty avatar nothing is loaded, so a reused ImageView keeps its
            // previous image.
            if (!player.avatar.isNullOrEmpty()) {
                it.loadCircle(player.avatar, borderWidth = 2F)
            }
        }

        itemView.findViewById<View>(R.id.hadSupport)?.visibility =
            if (player.hadSupport == 1) View.VISIBLE else View.GONE
        Log.e("opponentHadSupport", opponentHadSupport.toString())
        // The button is hidden while PLAYING or FINISHED, or when opponentHadSupport is 1; for
        // example, WAITING with opponentHadSupport 0 shows it.
        itemView.findViewById<View>(R.id.btnGift)?.visibility =
            if (gameState == GameState.PLAYING || gameState == GameState.FINISHED || opponentHadSupport == 1) {
                View.GONE
            } else {
                View.VISIBLE
            }

        applyResult(itemView, player.result)
        applyLevelIcon(itemView, player.currentLevel)
        applyLevelInfo(itemView, player)
    }

    fun applyLevelInfo(layout: View, player: PlayerDTO) {
        // Both ids are looked up without null checks, so every layout passed here must contain
        // tvLevelInfo and llLevelInfo. For example, roomResult 2 and targetResult 5 give "通关:2/5".
        layout.findViewById<TextView>(R.id.tvLevelInfo).text =
            "通关:${player.roomResult}/${player.targetResult}"

        // A target of 0 hides the whole block, although its text is still set above. Otherwise it
        // shows where the state layout shows it: in a pass match while PLAYING.
        layout.findViewById<LinearLayout>(R.id.llLevelInfo).visibility =
            if (player.targetResult != 0 && isPassMatch && gameState == GameState.PLAYING) View.VISIBLE else View.GONE
    }

    /**
     * 设置小布局数据
     */
    private fun setSmallLayoutData(layout: View, player: PlayerDTO) {
        layout.findViewById<TextView>(R.id.tvName)?.text = player.nickName?.limitWithEllipsis(6)
        layout.findViewById<ImageView>(R.id.avatar)?.let {
            if (!player.avatar.isNullOrEmpty()) {
                it.loadCircle(player.avatar, borderWidth = 2F)
            }
        }
        applyResult(layout, player.result)
        applyLevelIcon(layout, player.currentLevel)
        applyLevelInfo(layout, player)
        // Only the small layout shows the opening progress.
        openingProgress(layout, player)
    }

    private fun openingProgress(layout: View, player: PlayerDTO) {
        layout.findViewById<TextView>(R.id.tvOpening)?.apply {
            // For example, selectRewardNum 1 and selectWinNum 3 give "已刮:1/3".
            text = "已刮:${player.selectRewardNum}/${player.selectWinNum}"
        }
    }

    private fun setBigLayoutData(layout: View, player: PlayerDTO) {
        // Without the list, the whole big-layout bind is skipped, including the result and the
        // level info.
        val rv = layout.findViewById<RecyclerView>(R.id.rvUserList) ?: return
        initBigLayoutRecyclerView(rv)
        // If another adapter type is already installed, nothing is submitted.
        val adapter = rv.adapter as? BigSeatAdapter ?: return
        val seatRes = if (isRight) R.drawable.seat_blue else R.drawable.seat_red
        // Users without an avatar are dropped, so only avatars count toward the four seats.
        val users = player.allInUserList.orEmpty().mapNotNull { it.avatar }
        // Four or more avatars are shown in full; fewer are padded. For example, 2 avatars give 2
        // url items plus 2 seat placeholders.
        val filled = if (users.size >= 4) {
            ArrayList<BigSeatItem>(users.size).apply {
                users.forEach { url ->
                    add(BigSeatItem(url = url))
                }
            }
        } else {
            // 1) 先铺真实用户
            val result = mutableListOf<BigSeatItem>()
            users.forEach { url ->
                result.add(BigSeatItem(url = url))
            }
            // 2) 计算需要填充占位的位置数量
            val need = (4 - users.size).coerceAtLeast(0)
            repeat(need) {
                result.add(BigSeatItem(resId = seatRes))
            }
            result
        }

        adapter.submit(filled)
        // The big layout gets no level icon.
        applyResult(layout, player.result)
        applyLevelInfo(layout, player)
    }

    private fun initBigLayoutRecyclerView(rv: RecyclerView) {
        // The adapter's presence marks the list as set up, so later binds keep the same adapter
        // and layout manager.
        if (rv.adapter != null) return

        // With reverseLayout set to true, items are laid out from the end edge toward the start.
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, true)
        rv.adapter = BigSeatAdapter()

        // 根据左右位置选择占位符图片
        val placeholderRes = if (isRight) {
            // 右侧位置，使用蓝色座位占位图
            R.drawable.seat_blue
        } else {
            // 左侧位置，使用红色座位占位图
            R.drawable.seat_red
        }
        // 初始显示4个占位座位
        val placeholders = List(4) {
            // These placeholders show until setBigLayoutData submits the real list, which it does
            // right after this call.
            BigSeatItem(resId = placeholderRes)
        }
        (rv.adapter as? BigSeatAdapter)?.submit(placeholders)
    }

    /**
     * 显示结果，结果变化时播放缩放动画，缺省为 "0"
     */
    private fun applyResult(itemView: View, result: String?) {
        val tv = itemView.findViewById<TextView>(R.id.tvResult) ?: return
        // A null result is shown as "0".
        val target = result ?: "0"
        // The pulse plays only when the displayed text differs, so an initially empty view
        // animates on its first bind.
        if (tv.text.toString() != target) {
            tv.text = target
            // Cancelling a running pulse also drops its end action, so the scale is reset to 1
            // before the new pulse starts.
            tv.animate().cancel()
            tv.scaleX = 1f
            tv.scaleY = 1f
            // 缩放动画
            tv.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    // The second half shrinks back to 1x, for 400 ms in total.
                    tv.animate().scaleX(1f).scaleY(1f).setDuration(200)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                }
                .start()
        } else {
            tv.text = target
        }
    }

    private fun applyLevelIcon(itemView: View, level: Int?) {
        val tvLevel = itemView.findViewById<ImageView>(R.id.tvLevel) ?: return
        // The icon shows only in a pass match while PLAYING, and only for a non-null level.
        if (isPassMatch && gameState == GameState.PLAYING) {
            if (level == null) {
                tvLevel.visibility = View.GONE
                return
            }
            // Callers here always use the plain icons, never the bigboon variants.
            val resId = getLevelDrawable(level, isBigBoon = false)
            tvLevel.setImageResource(resId)
            tvLevel.visibility = View.VISIBLE
        } else {
            tvLevel.visibility = View.GONE
        }
    }

    /**
     * 根据等级获取图标，isBigBoon 为 true 时使用 bigboon 图标
     */
    private fun getLevelDrawable(level: Int?, isBigBoon: Boolean = false): Int {
        // Levels 0 and 1, and any other value including negatives, values above 3 and null, all
        // map to the level1 icons.
        return when (level) {
            0 -> if (isBigBoon) R.drawable.level1_bigboon else R.drawable.level1
            1 -> if (isBigBoon) R.drawable.level1_bigboon else R.drawable.level1
            2 -> if (isBigBoon) R.drawable.level2_bigboon else R.drawable.level2
            3 -> if (isBigBoon) R.drawable.level3_bigboon else R.drawable.level3
            else -> if (isBigBoon) R.drawable.level1_bigboon else R.drawable.level1
        }
    }

}
