/*
 * Fills a two-sided (red and blue) match result panel from scores, ticket counts and player data,
 * and hands its views to BasePkResultPanelView through the overridden properties. onBindResult
 * does the work. For each side it fills the reward-set icon, score, name, avatar, reward set text,
 * selected positions and offline marker. It then passes each side's overStatus to
 * applyPlayerResult and sets the title image and ticket row from winStatus and outTickets. Fields
 * of a side whose PlayerDTO is null keep whatever an earlier bind left in them.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.resetImageResource
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkLuckResultPanelBinding
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

class PkLuck2ResultPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePkResultPanelView(context, attrs, defStyleAttr) {

    override var onLeaveClick: (() -> Unit)? = null

    /**
     * Kotlin runs initializers in declaration order, so binding is assigned before the init block
     * below calls initListeners. The inflated layout is attached to this view.
     */
    private val binding = ViewPkLuckResultPanelBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initListeners()
    }

    override val panelRoot: View get() = binding.panelRoot

    override val resultTitle: ImageView get() = binding.tvResultTitle

    override val redLayout: View get() = binding.layoutRed

    override val blueLayout: View get() = binding.layoutBlue

    override val stripesView: View get() = binding.ivStripes

    override val lightView: View get() = binding.ivLight

    override val nextButton: View get() = binding.btnNext

    override val closeButton: View get() = binding.btnClose

    /**
     * Only types 0 and 1 get an icon and a content description. Null or any other value, such as
     * 2, hides the icon, clears its image with resource 0 and sets a null description.
     */
    private fun bindRewardSetType(icon: ImageView, rewardSetType: Int?) {
        val iconRes = when (rewardSetType) {
            0 -> R.drawable.ic_reward_set_player
            1 -> R.drawable.ic_reward_set_system
            else -> null
        }
        val contentDescription = when (rewardSetType) {
            0 -> context.getString(R.string.reward_set_type_player)
            1 -> context.getString(R.string.reward_set_type_system)
            else -> null
        }
        icon.visibility = if (iconRes != null) View.VISIBLE else View.GONE
        icon.setImageResource(iconRes ?: 0)
        icon.contentDescription = contentDescription
    }

    override fun onBindResult(
        redScore: String?,
        blueScore: String?,
        outTickets: Long?,
        winStatus: Int,
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?
    ) {
        bindRewardSetType(binding.ivRedRewardSetType, redPlayerDTO?.rewardSetType)
        bindRewardSetType(binding.ivBlueRewardSetType, bluePlayerDTO?.rewardSetType)

        // The "-" default can still be replaced with "-" at the offline check below, even when a
        // score was given.
        binding.tvRedScore1.text = redScore ?: "-"
        binding.tvBlueScore1.text = blueScore ?: "-"

        redPlayerDTO?.let {
            // A null nickname keeps the text already shown. Otherwise the name goes through
            // limitWithEllipsis with a limit of 8.
            binding.tvRedName.text = it.nickName?.limitWithEllipsis(8) ?: binding.tvRedName.text
            val avatar = it.avatar
            // A null or empty avatar skips loading and clears the previous image.
            if (!avatar.isNullOrEmpty()) {
                binding.ivRedAvatar.loadCircle(avatar, borderWidth = 2f)
            } else {
                binding.ivRedAvatar.resetImageResource(0)
            }
            binding.tvRedWinUnit.text = it.rewardSet ?: "-"
            binding.tvRedSelectPositions.text = formatSelectPositions(it.rewardSet, it.selectPositions)
            // A null currentLevel counts as 1, so the player shows as online. Only a level of 0 or
            // below marks the side offline and blanks its score.
            if ((it.currentLevel ?: 1) <= 0) {
                binding.tvRedScore1.text = "-"
                binding.tvRedOffLine.visibility = View.VISIBLE
            } else {
                binding.tvRedOffLine.visibility = View.GONE
            }
        }

        bluePlayerDTO?.let {
            binding.tvBlueName.text = it.nickName?.limitWithEllipsis(8) ?: binding.tvBlueName.text
            val avatar = it.avatar
            if (!avatar.isNullOrEmpty()) {
                binding.ivBlueAvatar.loadCircle(avatar, borderWidth = 2f)
            } else {
                binding.ivBlueAvatar.resetImageResource(0)
            }
            binding.tvBlueWinUnit.text = it.rewardSet ?: "-"
            binding.tvBlueSelectPositions.text = formatSelectPositions(it.rewardSet, it.selectPositions)
            if ((it.currentLevel ?: 1) <= 0) {
                binding.tvBlueScore1.text = "-"
                binding.tvBlueOffLine.visibility = View.VISIBLE
            } else {
                binding.tvBlueOffLine.visibility = View.GONE
            }
        }

        // When redPlayerDTO is null, a null overStatus is passed. The two backgrounds and the
        // image are the normal, failed and win resources for this side.
        applyPlayerResult(
            redPlayerDTO?.overStatus,
            binding.layoutRed,
            binding.ivRedWin,
            binding.redWind,
            R.drawable.layout_red_bg,
            R.drawable.layout_red_fail_bg,
            R.drawable.result_pk_5
        )

        applyPlayerResult(
            bluePlayerDTO?.overStatus,
            binding.layoutBlue,
            binding.ivBlueWin,
            binding.blueWind,
            R.drawable.layout_blue_bg,
            R.drawable.layout_blue_fail_bg,
            R.drawable.result_pk_4
        )

        // A winStatus of 0 hides the ticket row and leaves the title image unchanged.
        if (winStatus != 0) {
            binding.tvResultTitle.setImageResource(
                when (winStatus) {
                    1 -> R.drawable.result_pk_2
                    2 -> R.drawable.result_pk_1
                    4 -> R.drawable.both_sides_failed
                    else -> R.drawable.result_pk_3
                }
            )
            // Null tickets count as 0 and hide both ticket views. With 5 tickets, the count 5 is
            // put into the text and both views are shown.
            val ticketCount = outTickets ?: 0L
            if (ticketCount == 0L) {
                binding.tvTickets.visibility = View.GONE
                binding.tvTicketsBg.visibility = View.GONE
            } else {
                binding.tvTickets.text = "获得 $ticketCount 声援票"
                binding.tvTickets.visibility = View.VISIBLE
                binding.tvTicketsBg.visibility = View.VISIBLE
            }
        } else {
            binding.tvTickets.visibility = View.GONE
            binding.tvTicketsBg.visibility = View.GONE
        }
    }

    // Lists the selected positions, highlighting those that are part of the reward set.
    private fun formatSelectPositions(rewardSet: String?, selectPositions: String?): CharSequence {
        if (selectPositions.isNullOrEmpty()) {
            return Html.fromHtml("<b>已刮号：</b>-")
        }

        // Both inputs are split on either the ASCII comma or the full-width comma, trimmed and
        // stripped of blanks. A null rewardSet gives an empty set, so nothing is highlighted.
        val rewardSetItems = rewardSet?.split(Regex("[,，]"))
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.toSet()
            .orEmpty()
        val selectItems = selectPositions.split(Regex("[,，]"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Input made only of separators, such as ",,", leaves no items and gets the same
        // placeholder as empty input.
        if (selectItems.isEmpty()) {
            return Html.fromHtml("<b>已刮号：</b>-")
        }

        // Items are joined with a full-width comma in their original order. For example, rewardSet
        // "3，7" and selectPositions "1, 3,7" give 1, then 3 and 7 each wrapped in bold colored
        // markup.
        val formattedSelect = buildString {
            selectItems.forEachIndexed { index, item ->
                if (index > 0) {
                    append("，")
                }
                if (rewardSetItems.contains(item)) {
                    append("<b><font color='#FDFA73'>$item</font></b>")
                } else {
                    append(item)
                }
            }
        }

        return Html.fromHtml("<b>已刮号：</b>${formattedSelect.ifEmpty { "-" }}")
    }
}
