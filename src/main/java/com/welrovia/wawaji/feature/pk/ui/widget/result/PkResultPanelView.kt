/*
 * Fills a PK result panel with both players' scores, names, avatars and per-side result styling,
 * then picks the result title image and the ticket line from winStatus. The layout is inflated
 * into this view, and the overridden getters pass the bound views to BasePkResultPanelView.
 * onBindResult is the only entry point for data, and each call rewrites the texts and visibilities
 * that its inputs cover.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.resetImageResource
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkResultPanelBinding
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

class PkResultPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BasePkResultPanelView(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the layout becomes a child of this view; because property
     * initialisers run in declaration order, binding exists before the init block below runs.
     */
    private val binding = ViewPkResultPanelBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override var onLeaveClick: (() -> Unit)? = null

    init {
        // initListeners is inherited; calling it here is safe only because binding was created
        // first, so getters such as nextButton and closeButton already resolve to real views.
        initListeners()
    }

    /**
     * Each getter reads binding on every access rather than caching, so the base class always gets
     * the views from this layout.
     */
    override val panelRoot: View get() = binding.panelRoot

    override val resultTitle: ImageView get() = binding.tvResultTitle

    override val redLayout: View get() = binding.layoutRed

    override val blueLayout: View get() = binding.layoutBlue

    override val stripesView: View get() = binding.ivStripes

    override val lightView: View get() = binding.ivLight

    override val nextButton: View get() = binding.btnNext

    override val closeButton: View get() = binding.btnClose

    override fun onBindResult(
        redScore: String?,
        blueScore: String?,
        outTickets: Long?,
        winStatus: Int,
        redPlayerDTO: PlayerDTO?,
        bluePlayerDTO: PlayerDTO?
    ) {

        // A null score shows "-". The player blocks below may overwrite this again for an offline
        // side.
        binding.tvRedScore.text = redScore ?: "-"
        binding.tvBlueScore.text = blueScore ?: "-"

        redPlayerDTO?.let {
            // Names are cut to 8 characters by limitWithEllipsis; a null nickname keeps whatever
            // text the view already held.
            binding.tvRedName.text = it.nickName?.limitWithEllipsis(8) ?: binding.tvRedName.text
            // A null or empty avatar clears the image with resource 0, so an avatar from an
            // earlier bind is not left showing.
            if (!it.avatar.isNullOrEmpty()) {
                binding.ivRedAvatar.loadCircle(it.avatar, borderWidth = 2f)
            } else {
                binding.ivRedAvatar.resetImageResource(0)
            }
            // A null currentLevel counts as 1, which keeps the score visible. A level of 0 or
            // below replaces the score with "-" and shows the red offline label; for example,
            // redScore "12" with currentLevel 0 ends up as "-".
            if ((it.currentLevel ?: 1) <= 0) {
                binding.tvRedScore.text = "-"
                binding.tvRedOffLine.visibility = View.VISIBLE
            } else {
                binding.tvRedOffLine.visibility = View.GONE
            }
        }
        bluePlayerDTO?.let {
            binding.tvBlueName.text = it.nickName?.limitWithEllipsis(8) ?: binding.tvBlueName.text
            if (!it.avatar.isNullOrEmpty()) {
                binding.ivBlueAvatar.loadCircle(it.avatar, borderWidth = 2f)
            } else {
                binding.ivBlueAvatar.resetImageResource(0)
            }

            if ((it.currentLevel ?: 1) <= 0) {
                binding.tvBlueScore.text = "-"
                binding.tvBlueOffLine.visibility = View.VISIBLE
            } else {
                binding.tvBlueOffLine.visibility = View.GONE
            }
        }



        // The side's own overStatus is passed as it is, and it is null when the DTO is null,
        // together with that side's win and fail backgrounds and its win title image.
        val redWin = redPlayerDTO?.overStatus
        applyPlayerResult(
            status = redWin,
            layout = binding.layoutRed,
            winIcon = binding.ivRedWin,
            windView = binding.redWind,
            winBg = R.drawable.layout_red_bg,
            failBg = R.drawable.layout_red_fail_bg,
            titleWin = R.drawable.result_pk_5
        )
        val blueWin = bluePlayerDTO?.overStatus
        applyPlayerResult(
            status = blueWin,
            layout = binding.layoutBlue,
            winIcon = binding.ivBlueWin,
            windView = binding.blueWind,
            winBg = R.drawable.layout_blue_bg,
            failBg = R.drawable.layout_blue_fail_bg,
            titleWin = R.drawable.result_pk_4
        )




        // When winStatus is 0 the title image is left unchanged and only the ticket views are
        // hidden. Otherwise 1 selects result_pk_2, 2 selects result_pk_1, 4 selects
        // both_sides_failed, and any other value, such as 3, selects result_pk_3.
        if (winStatus != 0) {
            val titleRes = when (winStatus) {
                1 -> R.drawable.result_pk_2
                2 -> R.drawable.result_pk_1
                4 -> R.drawable.both_sides_failed
                else -> R.drawable.result_pk_3
            }
            binding.tvResultTitle.setImageResource(titleRes)
            // A null outTickets counts as 0, which hides both the label and its background; a
            // value such as 5 fills in the label and shows both.
            val tickets = outTickets ?: 0L
            if (tickets == 0L) {
                binding.tvTickets.visibility = View.GONE
                binding.tvTicketsBg.visibility = View.GONE
            } else {
                binding.tvTickets.text = "获得 $tickets 声援票"
                binding.tvTickets.visibility = View.VISIBLE
                binding.tvTicketsBg.visibility = View.VISIBLE
            }
        } else {
            binding.tvTickets.visibility = View.GONE
            binding.tvTicketsBg.visibility = View.GONE
        }
    }
}
