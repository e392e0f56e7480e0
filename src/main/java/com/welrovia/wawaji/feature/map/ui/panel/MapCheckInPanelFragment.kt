/*
 * Shows a check-in panel of store cards split into clocked-in and pending grids, filtered by store
 * type, with a summary banner and reward claiming. onViewCreated wires the filter menu, the
 * instructions button and the scroll paging, starts the collectors, then asks the view model for
 * stats for the current filter. Each successful stat result resets both grids through the reset
 * paging methods, which render the first page; downward scrolling then appends further pages from
 * the stored lists. Claiming a reward goes card button → receiveReward → receiveRewardState →
 * markRewardReceived plus a success dialog. Open dialogs are kept in fields so repeat taps don't
 * stack them and onDestroyView can dismiss them.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.utils.LoadingManager
import com.bumptech.glide.Glide
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.feature.map.vm.MapCheckInPanelViewModel
import com.welrovia.wawaji.feature.map.vm.MapViewModel
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInStatResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapInfoDto

import kotlinx.coroutines.launch

class MapCheckInPanelFragment : Fragment() {

    /**
     * storeType is the value passed to loadClockInStat and compared against each banner summary's
     * storeType; ALL sends 0. label is shown both in the popup menu and in the filter text once
     * chosen.
     */
    enum class CheckInFilter(val storeType: Int, val label: String) {
        ALL(0, "全部"),
        PROFESSIONAL(1, "专业店"),
        ENTERTAINMENT(2, "娱乐店"),
        EXCHANGE(3, "夹换店")
    }

    private val viewModel: MapCheckInPanelViewModel by viewModels()
    private val mapViewModel: MapViewModel by activityViewModels()
    /**
     * Changed only by a filter menu click; it decides which banner summaries are accepted.
     */
    private var selectedFilter = CheckInFilter.ALL
    /**
     * Full lists behind the two grids; the rendered counts below say how many of their cards are
     * already in each grid and never exceed the list sizes.
     */
    private var pendingStores: List<StoreMapInfoDto> = emptyList()
    private var completedStores: List<StoreMapInfoDto> = emptyList()
    private var renderedPendingStoreCount = 0
    private var renderedCompletedStoreCount = 0
    /**
     * Grid references set by the reset paging methods; while null, the append methods and the
     * scroll listener do nothing for that grid.
     */
    private var pendingStoreGrid: GridLayout? = null
    private var completedStoreGrid: GridLayout? = null
    /**
     * Kept while showing so a second tap returns early instead of opening a duplicate, and cleared
     * by each dialog's own dismiss listener.
     */
    private var claimInstructionsDialog: Dialog? = null
    private var claimRewardDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_map_check_in_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindFilterMenu(view)
        bindClaimInstructions(view)
        // Both grids start empty until the first successful stat result fills them.
        view.findViewById<GridLayout>(R.id.gridCheckInCompleted).removeAllViews()
        view.findViewById<GridLayout>(R.id.gridCheckInPending).removeAllViews()
        bindStoreCardPaging(view)
        // INVISIBLE keeps the banner's space in the layout while it waits for a summary matching
        // the selected filter.
        view.findViewById<TextView>(R.id.tvCheckInBanner).visibility = View.INVISIBLE
        observeClockInStat(view)
        observeFreshClockInSummary(view)
        observeStoreMapTips()
        observeReceiveReward()
        // The first load uses ALL, since selectedFilter starts there.
        viewModel.loadClockInStat(selectedFilter.storeType)
    }

    override fun onDestroyView() {
        // Dismissing here and hiding the loading indicator means no dialog or spinner outlives
        // this view, even if a claim was still in flight.
        claimInstructionsDialog?.dismiss()
        claimInstructionsDialog = null
        claimRewardDialog?.dismiss()
        claimRewardDialog = null
        LoadingManager.hideLoading()
        super.onDestroyView()
    }

    private fun observeClockInStat(view: View) {
        // Collected in the view lifecycle scope, so collection stops with the view and the
        // captured view is always the current one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.clockInStatState.collect { state ->
                when (state) {
                    is UiState.Success -> bindClockInStat(view, state.data)
                    is UiState.Error -> {
                        // A null error message falls back to a fixed text; Loading and any other
                        // state leave the panel unchanged.
                        Toast.makeText(
                            requireContext(),
                            state.message ?: "打卡数据加载失败，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun observeFreshClockInSummary(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.freshClockInSummary.collect { summary ->
                if (summary.storeType != selectedFilter.storeType) return@collect
                view.findViewById<TextView>(R.id.tvCheckInBanner).apply {
                    bindBanner(this, "全国收录 ${summary.total} 家优选娃娃机店")
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The header reward marker shows only when hadWaitReceiveReward is exactly 1. Null lists are
     * treated as empty, and each reset removes all old cards and renders at most the first page,
     * so calling this again with new data fully replaces the grids.
     */
    internal fun bindClockInStat(view: View, stat: StoreMapClockInStatResponse) {
        view.findViewById<View>(R.id.ivMapPendingReward).visibility =
            if (stat.hadWaitReceiveReward == 1) View.VISIBLE else View.GONE

        val completedStores = stat.hadClockInStoreList.orEmpty()
        val completedGrid = view.findViewById<GridLayout>(R.id.gridCheckInCompleted)
        resetCompletedStorePaging(completedGrid, completedStores)
        view.findViewById<View>(R.id.tvCheckInCompletedEmpty).visibility =
            if (completedStores.isEmpty()) View.VISIBLE else View.GONE

        val pendingStores = stat.waitClockInStoreList.orEmpty()
        val scrollContainer = view.findViewById<NestedScrollView>(R.id.scrollCheckInStores)
        // The pending list is rebuilt from the top, so the scroll position is reset first to match
        // the new content.
        scrollContainer.scrollTo(0, 0)
        val pendingGrid = view.findViewById<GridLayout>(R.id.gridCheckInPending)
        resetPendingStorePaging(pendingGrid, pendingStores)
        view.findViewById<View>(R.id.tvCheckInPendingEmpty).visibility =
            if (pendingStores.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Only the first run of digits is styled, coloured and enlarged by a third; with total 128 the
     * match covers "128" and range.last + 1 is passed because setSpan's end index is exclusive.
     * Text without digits is set unstyled.
     */
    internal fun bindBanner(textView: TextView, bannerText: String) {
        val styledText = SpannableString(bannerText)
        val numberMatch = Regex("\\d+").find(bannerText)
        numberMatch?.let {
            styledText.setSpan(
                ForegroundColorSpan(android.graphics.Color.parseColor("#FF8800")),
                it.range.first,
                it.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            styledText.setSpan(
                RelativeSizeSpan(1.3333334f),
                it.range.first,
                it.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = styledText
    }

    private fun appendStoreCards(
        grid: GridLayout,
        stores: List<StoreMapInfoDto>,
        isClockedIn: Boolean,
        startIndex: Int = 0
    ) {
        // startIndex makes the index absolute within the full list, so margins stay right across
        // pages: the card at position 2 of a page starting at 30 has absolute index 32, 32 % 3 ==
        // 2, so it gets no right margin as the last of its group of three.
        stores.forEachIndexed { index, store ->
            val absoluteIndex = startIndex + index
            // Clocked-in stores use the regular card layout; pending stores use the disabled one.
            val layoutRes = if (isClockedIn) {
                R.layout.item_map_check_in_card
            } else {
                R.layout.item_map_check_in_card_disabled
            }
            val cardView = layoutInflater.inflate(layoutRes, grid, false).apply {
                layoutParams = GridLayout.LayoutParams().apply {
                    width = dp(108)
                    height = dp(130)
                    rightMargin = if (absoluteIndex % 3 == 2) 0 else dp(10)
                    bottomMargin = dp(12)
                }
                bindStoreCard(this, store)
            }
            grid.addView(cardView)
        }
    }

    /**
     * Only downward scrolls can append cards, and one scroll event may append a page to both
     * grids.
     */
    private fun bindStoreCardPaging(view: View) {
        view.findViewById<NestedScrollView>(R.id.scrollCheckInStores)
            .setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                val hasScrolledDown = scrollY > oldScrollY
                if (!hasScrolledDown) return@OnScrollChangeListener
                val scrollView = v as? NestedScrollView ?: return@OnScrollChangeListener

                // Bottom of the visible area in content coordinates. Example: scrollY 1000 and
                // height 800 give 1800; at density 2 the preload distance is 480px, so a completed
                // grid whose bottom is at 2200 triggers a page because 1800 >= 1720.
                val viewportBottom = scrollY + scrollView.height
                val completedGrid = completedStoreGrid
                if (
                    completedGrid != null &&
                    renderedCompletedStoreCount < completedStores.size &&
                    viewportBottom >= completedGrid.bottom - dp(PENDING_STORE_PRELOAD_DISTANCE_DP)
                ) {
                    appendNextCompletedStorePage()
                }

                // Before the first stat result there is no pending grid, so there is nothing to
                // page.
                pendingStoreGrid ?: return@OnScrollChangeListener
                val hasMorePendingStores = renderedPendingStoreCount < pendingStores.size
                if (!hasMorePendingStores) return@OnScrollChangeListener
                // The pending check uses the full height of the scroll view's first child rather
                // than the grid's own edge; with no child there is nothing to measure.
                val contentBottom = scrollView.getChildAt(0)?.height ?: return@OnScrollChangeListener
                val nearPendingGridBottom = viewportBottom >= contentBottom - dp(PENDING_STORE_PRELOAD_DISTANCE_DP)
                if (nearPendingGridBottom) {
                    appendNextPendingStorePage()
                }
            })
    }

    /**
     * Stores the new list, zeroes the count and clears old cards before rendering the first page,
     * so the count always matches the grid's children.
     */
    private fun resetCompletedStorePaging(grid: GridLayout, stores: List<StoreMapInfoDto>) {
        completedStores = stores
        renderedCompletedStoreCount = 0
        completedStoreGrid = grid
        grid.removeAllViews()
        appendNextCompletedStorePage()
    }

    private fun appendNextCompletedStorePage() {
        val grid = completedStoreGrid ?: return
        if (renderedCompletedStoreCount >= completedStores.size) return
        val startIndex = renderedCompletedStoreCount
        // endIndex is clamped to the list size: 75 stores render as 0–30, 30–60, then 60–75, after
        // which the guard above returns.
        val endIndex = (startIndex + STORE_CARD_PAGE_SIZE).coerceAtMost(completedStores.size)
        appendStoreCards(
            grid = grid,
            stores = completedStores.subList(startIndex, endIndex),
            isClockedIn = true,
            startIndex = startIndex
        )
        // Advanced only after the cards are added, so the next page starts where this one ended.
        renderedCompletedStoreCount = endIndex
    }

    private fun resetPendingStorePaging(grid: GridLayout, stores: List<StoreMapInfoDto>) {
        pendingStores = stores
        renderedPendingStoreCount = 0
        pendingStoreGrid = grid
        grid.removeAllViews()
        appendNextPendingStorePage()
    }

    /**
     * Mirrors the completed-store paging but renders disabled cards.
     */
    private fun appendNextPendingStorePage() {
        val grid = pendingStoreGrid ?: return
        if (renderedPendingStoreCount >= pendingStores.size) return
        val startIndex = renderedPendingStoreCount
        val endIndex = (startIndex + STORE_CARD_PAGE_SIZE).coerceAtMost(pendingStores.size)
        appendStoreCards(
            grid = grid,
            stores = pendingStores.subList(startIndex, endIndex),
            isClockedIn = false,
            startIndex = startIndex
        )
        renderedPendingStoreCount = endIndex
    }

    private fun bindStoreCard(card: View, store: StoreMapInfoDto) {
        // Unknown or null store types still get a tag through the fallback style.
        val tagStyle = StoreTagStyle.forStoreType(store.storeType)
        card.findViewById<ImageView>(R.id.ivMapCheckInCardTag)
            .setImageResource(tagStyle.backgroundRes)
        card.findViewById<TextView>(R.id.tvMapCheckInCardTag).text = tagStyle.label
        card.findViewById<TextView>(R.id.tvMapCheckInCardName).text = store.storeName.orEmpty()
        card.findViewById<TextView>(R.id.tvMapCheckInCardCity).text = store.cityInfo.orEmpty()

        // Opens the detail panel only when the store has an id and the host activity is
        // MapActivity; otherwise the click does nothing.
        val openStoreDetail = {
            store.id?.let { storeId ->
                (activity as? MapActivity)?.openStoreDetailPanelById(storeId)
            }
        }
        val logo = card.findViewById<ImageView>(R.id.ivMapCheckInCardLogo)
        // Looked up as nullable, so a card layout without the claim icon simply skips this block.
        card.findViewById<ImageView?>(R.id.ivMapCheckInCardClaimReward)?.apply {
            visibility = if (store.hadWaitReceiveReward == 1) View.VISIBLE else View.GONE
            setOnClickListener {
                // A null id can't be claimed, so the user gets a toast instead of a request.
                store.id?.let(viewModel::receiveReward)
                    ?: Toast.makeText(requireContext(), "门店信息异常，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
        // The store id is stored under the claim icon's id as tag key; markRewardReceived uses it
        // to find this card without rebinding the grid.
        card.setTag(R.id.ivMapCheckInCardClaimReward, store.id)
        card.findViewById<TextView>(R.id.tvMapCheckInCardLogoFallback).visibility = View.GONE
        logo.setOnClickListener { openStoreDetail() }
        val logoUrl = store.storeLogo
        // A null or blank logo URL shows the default avatar directly; otherwise Glide loads a
        // circle-cropped image with the same avatar as placeholder and on error.
        if (!logoUrl.isNullOrBlank()) {
            Glide.with(logo)
                .load(store.storeLogo)
                .circleCrop()
                .placeholder(R.mipmap.def_avatar)
                .error(R.mipmap.def_avatar)
                .into(logo)
        } else {
            logo.setImageResource(R.mipmap.def_avatar)
        }
        card.setOnClickListener { openStoreDetail() }
    }

    private fun bindFilterMenu(view: View) {
        val filterButton = view.findViewById<View>(R.id.layoutCheckInFilter)
        val filterText = view.findViewById<TextView>(R.id.tvCheckInFilter)
        filterButton.setOnClickListener { anchor ->
            showFilterMenu(anchor, filterText)
        }
    }

    private fun bindClaimInstructions(view: View) {
        view.findViewById<View>(R.id.layoutCheckInClaimInstructions).setOnClickListener {
            showClaimInstructionsDialog()
        }
    }

    private fun showClaimInstructionsDialog() {
        // A dialog that is already showing is left as is.
        claimInstructionsDialog?.takeIf { it.isShowing }?.let {
            return
        }

        val dialog = Dialog(requireContext(), R.style.CustomDialogTheme).apply {
            setContentView(R.layout.dialog_map_check_in_claim_instructions)
            setCanceledOnTouchOutside(true)
            // Filled at once from the last successful tips result, or left empty, and refreshed
            // when the tips load below completes.
            findViewById<TextView>(R.id.tvMapCheckInClaimInstructionsContent).text =
                (mapViewModel.storeMapTipsState.value as? UiState.Success)?.data?.receiveRewardTip.orEmpty()
            findViewById<View>(R.id.ivMapCheckInClaimInstructionsClose).setOnClickListener {
                dismiss()
            }
            // Clears the field only if it still points at this dialog, so a newer dialog's
            // reference is never dropped.
            setOnDismissListener {
                if (claimInstructionsDialog === this@apply) {
                    claimInstructionsDialog = null
                }
            }
        }
        dialog.show()
        dialog.window?.apply {
            // Wraps the window to its content and dims what lies behind it by 0.58.
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            attributes = attributes.apply {
                dimAmount = 0.58f
            }
        }
        // Assigned before loading the tips so the tips collector can find this dialog when the
        // result arrives.
        claimInstructionsDialog = dialog
        mapViewModel.loadStoreMapTips()
    }

    private fun observeStoreMapTips() {
        viewLifecycleOwner.lifecycleScope.launch {
            mapViewModel.storeMapTipsState.collect { state ->
                when (state) {
                    is UiState.Success -> {
                        // Success updates the text only while the dialog is showing; otherwise the
                        // result waits in the state for the next opening.
                        claimInstructionsDialog?.takeIf { it.isShowing }
                            ?.findViewById<TextView>(R.id.tvMapCheckInClaimInstructionsContent)
                            ?.text = state.data.receiveRewardTip.orEmpty()
                    }
                    is UiState.Error -> {
                        // Tip load errors are shown only while the instructions dialog is open.
                        if (claimInstructionsDialog?.isShowing == true) {
                            Toast.makeText(
                                requireContext(),
                                state.message ?: "领取奖励说明加载失败，请稍后重试",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun observeReceiveReward() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.receiveRewardState.collect { state ->
                when (state) {
                    is UiState.Loading -> LoadingManager.showLoading(requireActivity(), "正在领取奖励...")
                    is UiState.Success -> {
                        LoadingManager.hideLoading()
                        // The card is updated before the success dialog opens, so the claimed icon
                        // is gone behind the dialog.
                        markRewardReceived(state.data.storeMapId)
                        showClaimRewardDialog(state.data.receiveCoinNum)
                    }
                    is UiState.Error -> {
                        LoadingManager.hideLoading()
                        Toast.makeText(
                            requireContext(),
                            state.message ?: "领取奖励失败，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> Unit
                }
            }
        }
    }

    internal fun markRewardReceived(storeMapId: Int) {
        // The flag is cleared in the stored list too, so cards rendered by later pages and the
        // check below see the claim; the list size is unchanged, so the rendered count stays
        // valid.
        completedStores = completedStores.map { store ->
            if (store.id == storeMapId) store.copy(hadWaitReceiveReward = 0) else store
        }
        completedStoreGrid?.let { grid ->
            repeat(grid.childCount) { index ->
                val card = grid.getChildAt(index)
                // Stops at the first card whose tag matches; only the completed grid is searched.
                if (card.getTag(R.id.ivMapCheckInCardClaimReward) == storeMapId) {
                    card.findViewById<View>(R.id.ivMapCheckInCardClaimReward).visibility = View.GONE
                    return@let
                }
            }
        }
        // Example: with stores 5 and 9 both awaiting rewards, claiming 5 keeps the header marker
        // because 9 still has flag 1; claiming 9 then hides it.
        if (completedStores.none { it.hadWaitReceiveReward == 1 }) {
            view?.findViewById<View>(R.id.ivMapPendingReward)?.visibility = View.GONE
        }
    }

    internal fun showClaimRewardDialog(receiveCoinNum: Int) {
        // If a success dialog is already open, a second success shows no new dialog.
        claimRewardDialog?.takeIf { it.isShowing }?.let {
            return
        }

        val dialog = Dialog(requireContext(), R.style.CustomDialogTheme).apply {
            setContentView(R.layout.dialog_map_claim_reward_success)
            setCanceledOnTouchOutside(true)
            // The coin count is inserted through a formatted string resource.
            findViewById<TextView>(R.id.tvMapClaimRewardSuccess).text =
                getString(R.string.map_claim_reward_success_format, receiveCoinNum)
            findViewById<View>(R.id.viewMapClaimRewardConfirm).setOnClickListener { dismiss() }
            findViewById<View>(R.id.ivMapClaimRewardClose).setOnClickListener { dismiss() }
            setOnDismissListener {
                if (claimRewardDialog === this@apply) claimRewardDialog = null
            }
        }
        dialog.show()
        dialog.window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            attributes = attributes.apply { dimAmount = 0.58f }
        }
        claimRewardDialog = dialog
    }

    private fun showFilterMenu(anchor: View, filterText: TextView) {
        // The menu is rebuilt on every tap, so the highlighted row always reflects the current
        // selection.
        val menuWidth = dp(122)
        val menu = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8), 0, dp(8))
            background = GradientDrawable().apply {
                setColor(android.graphics.Color.WHITE)
                cornerRadius = dp(20).toFloat()
            }
        }

        // Focusable popup, so it takes touches and closes on an outside touch; the transparent
        // background lets the rounded white menu show.
        val popupWindow = PopupWindow(
            menu,
            menuWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isOutsideTouchable = true
            elevation = dp(12).toFloat()
        }

        CheckInFilter.values().forEach { option ->
            menu.addView(
                createFilterItem(option.label, option == selectedFilter) {
                    selectedFilter = option
                    filterText.text = option.label
                    popupWindow.dismiss()
                    viewModel.loadClockInStat(option.storeType)
                }
            )
        }

        // The x offset right-aligns the menu with the anchor: a 300px anchor and a 244px menu
        // (122dp at density 2) give an offset of 56.
        popupWindow.showAsDropDown(anchor, anchor.width - menuWidth, dp(8))
    }

    /**
     * Each row is 30dp high; the selected option's text uses a different colour from the rest.
     */
    private fun createFilterItem(option: String, selected: Boolean, onClick: () -> Unit): View {
        return LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(30)
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), 0, dp(20), 0)
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = option
                setTextColor(android.graphics.Color.parseColor(if (selected) "#00D9C7" else "#171A1A"))
                textSize = 12f
            })
        }
    }

    private fun dp(value: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    private data class StoreTagStyle(
        val label: String,
        @DrawableRes val backgroundRes: Int
    ) {
        companion object {
            /**
             * Types 1 to 3 match the filter labels; null or any other value gets a generic label
             * with the type-1 background.
             */
            fun forStoreType(storeType: Int?): StoreTagStyle {
                return when (storeType) {
                    1 -> StoreTagStyle("专业店", R.drawable.bg_map_store_tag_professional_gradient)
                    2 -> StoreTagStyle("娱乐店", R.drawable.bg_map_store_tag_entertainment_gradient)
                    3 -> StoreTagStyle("夹换店", R.drawable.bg_map_store_tag_exchange_gradient)
                    else -> StoreTagStyle("门店", R.drawable.bg_map_store_tag_professional_gradient)
                }
            }
        }
    }

    companion object {
        /**
         * Cards added per paging step, and how many dp before the relevant bottom edge the next
         * page is loaded.
         */
        private const val STORE_CARD_PAGE_SIZE = 30
        private const val PENDING_STORE_PRELOAD_DISTANCE_DP = 240
    }
}
