/*
 * Shows one page of a room's prize pool: it fetches the room's reward card through a
 * PrizePoolViewModel and lists its prize levels in a RecyclerView. newInstance stores the room id
 * in the arguments, and onViewCreated reads it back, builds the view model through the nested
 * factory, sets up the list and starts observing. Nothing is fetched until a caller invokes
 * loadDataIfNeeded, which requests data at most once per fragment instance. The second bind
 * callback sends the prize levels and admin avatar to PrizeAdapter, and the third shows a notice
 * and closes the parent dialog. PrizeAdapter styles each card by its trimmed rewardDict code.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.scratch

import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadRoundedWithBorder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentPrizePoolPageBinding
import com.welrovia.wawaji.feature.room.vm.PrizePoolViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.shared.data.bean.ProductLevelStatus
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog

class PrizePoolPageFragment : Fragment() {

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        fun newInstance(roomId: String?): PrizePoolPageFragment {
            return PrizePoolPageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                }
            }
        }
    }

    private var _binding: FragmentPrizePoolPageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because it unwraps _binding with
     * !!.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: PrizePoolViewModel
    private lateinit var prizeAdapter: PrizeAdapter

    private var roomId: String? = null
    /**
     * onDestroyView does not reset this flag, so a recreated view on the same instance does not
     * fetch again.
     */
    private var hasLoadedData = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrizePoolPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // roomId is set only here. If loadDataIfNeeded runs before this point, it finds roomId
        // null, marks the page as loaded and fetches nothing.
        roomId = arguments?.getString(ARG_ROOM_ID)

        // The order matters: observeViewModel needs both the view model and the prizeAdapter
        // created by initViews.
        initViewModel()
        initViews()
        observeViewModel()
    }

    private fun initViewModel() {
        val activity = requireActivity()
        val factory = PrizePoolViewModelFactory(activity.application)
        // Passing this fragment as the owner gives each page its own view model instance.
        viewModel = ViewModelProvider(this, factory).get(PrizePoolViewModel::class.java)
    }

    private fun initViews() {
        binding.recyclerViewPrizes.apply {
            layoutManager = LinearLayoutManager(requireContext())
            prizeAdapter = PrizeAdapter(R.layout.item_prize_card, mutableListOf())
            adapter = prizeAdapter
        }

        // The ?. skips the listener when the layout has no tvAgreement view.
        binding.root.findViewById<TextView>(R.id.tvAgreement)?.setOnClickListener {
            CommonWebViewActivity.launch(requireContext(), AppConfig.ROOM_PLAY_AGREEMENT, "游夹抓娃娃服务协议")
        }
    }

    private fun observeViewModel() {
        // bind gets three callbacks: the first is empty, the second fills the list and the third
        // handles failure.
        viewModel.rewardCardLive.bind(viewLifecycleOwner,
            {

            }, {
                // toMutableList hands the adapter a new list, which setNewInstance then keeps as
                // its data.
                prizeAdapter.submitPrizes(
                    it.productLevelStatusList.toMutableList(),
                    it.adminAvatar
                )
            }, {
                Log.d("tag", it.toString())
                CommonDialog.showConfirm(requireActivity(), "暂无版面 请等待台主做版~", "确定", null)
                // The as? cast gives null when this page is not hosted in a LayoutViewerDialog,
                // and then nothing is dismissed.
                val parentDialog = parentFragment as? LayoutViewerDialog
                parentDialog?.dismiss()
            }
        )
    }

    private fun loadData() {
        // With no roomId, no request is made.
        roomId?.let { id ->
            viewModel.getRewardCard(id)
        }
    }

    fun loadDataIfNeeded() {
        if (!hasLoadedData) {
            hasLoadedData = true
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class PrizeAdapter(
        layoutResId: Int,
        data: MutableList<ProductLevelStatus>
    ) : BaseQuickAdapter<ProductLevelStatus, BaseViewHolder>(layoutResId, data) {

        /**
         * Read by bindPrizeImageBadge. It is assigned before setNewInstance so the rebound rows
         * see the new avatar.
         */
        private var adminAvatar = ""

        fun submitPrizes(prizes: MutableList<ProductLevelStatus>, adminAvatar: String) {
            this.adminAvatar = adminAvatar
            setNewInstance(prizes)
        }

        override fun convert(holder: BaseViewHolder, item: ProductLevelStatus) {
            val root = holder.getView<ConstraintLayout>(R.id.rootPrize)
            val llTips = holder.getView<LinearLayout>(R.id.llTips)
            val questionView = holder.getView<ImageView>(R.id.questionView)
            val prizeMark = holder.getView<ImageView>(R.id.prizeMark)
            val prizeMark1 = holder.getView<LinearLayout>(R.id.prizeMark1)

            val tvPercent = holder.getView<TextView>(R.id.tvProbability)
            val ivPrizeImageBadge = holder.getView<ImageView>(R.id.ivPrizeImageBadge)
            // A gainPercent of 5, for example, displays as "5%".
            tvPercent.text = "${item.gainPercent}%"
            holder.getView<ImageView>(R.id.ivPrizeImage).loadRoundedWithBorder(
                item.productInfo.image,
                borderColor = android.R.color.white
            )
            holder.setText(R.id.tvPrizeMarkValue,item.rewardLevel)

            // For example, totalCount 10 and exchangeCount 10 give 0, so the card is marked sold
            // out. Any negative result counts as sold out too.
            val remaining = item.totalCount - item.exchangeCount
            holder.setText(R.id.tvPrizeCount, "余${remaining}个")
            holder.setText(R.id.tvPrizeName, item.productInfo.storeName)
            holder.setText(
                R.id.tvPrizeValue,
                if ("NO" == item.rewardDict?.trim()) "" else "可兑换 ${item.productInfo.giveIntegral.toInt()}夹货券"
            )
            val soldOut = remaining <= 0
            // setGone hides the view when its flag is true, so the sold-out image shows only when
            // soldOut is true and the row is dimmed to half opacity.
            holder.setGone(R.id.ivSoldOut, !soldOut)
            holder.itemView.alpha = if (soldOut) 0.5f else 1.0f

            // tips is non-null only for the three special codes. Later code only tests it for
            // null.
            val tips =  if (listOf("LAST", "MIDDLE", "FEIQIU").contains(item.rewardDict?.trim())) {
                item.rewardDict
            } else {
                null
            }
            // A null or unknown code gets an empty tip text.
            val tipsName = when (item.rewardDict?.trim() ?: "") {
                "LAST" -> "刮出最后一发时获得"
                "MIDDLE" -> "刮完总刮数一半时获得"
                "FEIQIU" -> "最后一刮有奖品时获得"
                else -> ""
            }

            // Ordinary levels fall through to item_prize_bg4.
            val bgResId = when (item.rewardDict?.trim() ?: "") {
                "LAST" -> R.drawable.item_prize_bg1
                "MIDDLE" -> R.drawable.item_prize_bg2
                "FEIQIU" -> R.drawable.item_prize_bg3
                else -> R.drawable.item_prize_bg4
            }

            // The fallback prize_mark1 matches LAST, but the mark is hidden for ordinary levels
            // further down.
            val markResId = when (item.rewardDict?.trim() ?: "") {
                "LAST" -> R.drawable.prize_mark1
                "MIDDLE" -> R.drawable.prize_mark2
                "FEIQIU" -> R.drawable.prize_mark3
                else -> R.drawable.prize_mark1
            }

            prizeMark.setImageResource(markResId)

            root?.setBackgroundResource(bgResId)
            holder.setText(R.id.tvTips, tipsName)
            // Collapsed on every bind, because a recycled row may still show the expanded tip of
            // its previous item.
            llTips.visibility = View.GONE
            if (tips != null) {
                questionView.visibility = View.VISIBLE
            }else{
                questionView.visibility = View.GONE
            }
            // Only special reward levels have a tip to toggle
            root.setOnClickListener {
                if (tips != null) {
                    llTips.visibility = if (llTips.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
            // There is no tips check here because questionView is visible only when tips is
            // non-null.
            questionView.setOnClickListener {
                llTips.visibility = if (llTips.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // Special levels show the mark image and hide the probability. Ordinary levels show
            // prizeMark1 and the percentage instead.
            if (listOf("FEIQIU","MIDDLE","LAST").contains(item.rewardDict?.trim() ?: "")){
                prizeMark.visibility = View.VISIBLE
                prizeMark1.visibility = View.GONE
                tvPercent?.visibility = View.GONE
            }else{
                prizeMark.visibility = View.GONE
                prizeMark1.visibility = View.VISIBLE
                tvPercent?.visibility = View.VISIBLE
            }
            bindPrizeImageBadge(ivPrizeImageBadge, item.guaranteedType)
        }

        /**
         * Only guaranteedType 2 shows the admin avatar badge. Glide falls back to def_avatar while
         * loading and on failure.
         */
        private fun bindPrizeImageBadge(badge: ImageView, prizeImageBadge: Int) {
            when(prizeImageBadge){
                2->{
                    badge.visibility = View.VISIBLE
                    Glide.with(badge)
                        .load(adminAvatar)
                        .placeholder(R.mipmap.def_avatar)
                        .error(R.mipmap.def_avatar)
                        .centerCrop()
                        .into(badge)
                }
                else->{
                    badge.visibility = View.GONE
                    // Clearing cancels any pending avatar load so a recycled row cannot show a
                    // stale badge.
                    Glide.with(badge).clear(badge)
                }
            }
        }
    }

    /**
     * Builds PrizePoolViewModel with the Application it was given, since the view model takes that
     * as its constructor argument.
     */
    class PrizePoolViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PrizePoolViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PrizePoolViewModel(application) as T
            }
            // A request for any class that is not assignable from PrizePoolViewModel ends here
            // with an exception.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
