/*
 * Shows a room's prize list with an editable winning number per row, inside a parent dialog.
 * onViewCreated reads the room id, gets CustomNumberSetViewModel, sets up views and observers,
 * then requests the list with loadMySet. The mySet observer fills SetAdapter and picks the
 * editable or disabled state. Confirm reads the numbers that the adapter's TextWatchers copy into
 * each item and sends them through editReward. A true editSuccess reloads the list, so the state
 * is decided again from fresh data.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.loadRounded
import com.garlator.lib_base.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentCustomNumberSetBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardSetItem

/**
 * 自定义中奖号码设置 Fragment
 * 显示列表，可编辑中奖号码
 * 嵌套在父 DialogFragment 中
 */
class CustomNumberSetFragment : Fragment() {

    private var _binding: FragmentCustomNumberSetBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    private var roomId: Long = 0

    private lateinit var viewModel: CustomNumberSetViewModel

    private val adapter = SetAdapter()

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        // The id goes in as a string in the arguments Bundle, so it is restored with the fragment
        // and parsed later in onViewCreated.
        fun newInstance(roomId: String): CustomNumberSetFragment {
            val fragment = CustomNumberSetFragment()
            val args = Bundle()
            args.putString(ARG_ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomNumberSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or non-numeric id, such as "abc", becomes 0L, and loadMySet is still called
        // with it.
        roomId = arguments?.getString(ARG_ROOM_ID)?.toLongOrNull() ?: 0L

        val factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory(
            requireActivity().application
        )
        // Scoped to this fragment, so the ViewModel survives view recreation but not removal of
        // the fragment.
        viewModel = androidx.lifecycle.ViewModelProvider(this, factory)
            .get(CustomNumberSetViewModel::class.java)

        initView()
        initObservers()
        viewModel.loadMySet(roomId)
    }

    private fun initView() {
        // 提示文字中 "可自定义号码" 变色
        val tipText = "此奖品列表中可自定义号码，未设置按照默认中奖号"
        val spannable = android.text.SpannableString(tipText)
        // The phrase must stay a substring of tipText. Otherwise indexOf returns -1 and setSpan
        // rejects the range.
        val startIndex = tipText.indexOf("可自定义号码")
        val endIndex = startIndex + "可自定义号码".length
        spannable.setSpan(
            android.text.style.ForegroundColorSpan(0xFF8DAD67.toInt()),
            startIndex, endIndex,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvTip.text = spannable

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // 取消按钮 → 关闭嵌套弹窗
        binding.btnCancel.setOnClickListener {
            (parentFragment as? DialogFragment)?.dismiss()
        }

        // 确认按钮 → 提交修改
        binding.btnConfirm.setOnClickListener {
            // Rows whose text is not an integer are dropped silently. For example, "12", "" and
            // "x" submit only 12.
            val items = adapter.data.mapNotNull { item ->
                val num = item.number.toIntOrNull() ?: return@mapNotNull null
                SpinnerRewardSetItem(num, item.productId)
            }
            // Submission is refused only when no row parses. A partly invalid list is sent with
            // just its valid rows.
            if (items.isEmpty()) {
                ToastUtil.showShortInCenter(requireContext(), "请输入有效的中奖号")
                return@setOnClickListener
            }
            viewModel.editReward(roomId, items)
        }
    }

    private fun initObservers() {
        viewModel.mySet.observe(viewLifecycleOwner) { response ->
            if (!isAdded || _binding == null) return@observe

            val items = response.spinnerProductList.map { product ->
                CustomNumberSetItem(
                    number = product.sinnerNo,
                    title = product.storeName,
                    exchange = product.subIntegral,
                    probability = product.gainPercent,
                    imageUrl = product.image,
                    productId = product.productId,
                )
            }
            // Replaces the whole list. Each row keeps its own mutable number, which the row
            // watchers then edit.
            adapter.setNewInstance(items.toMutableList())

            // editStatus 为 0 表示当日已修改（不可再改）
            // 通过 Activity 判断自己是否正在游戏中
            val isPlaying = (activity as? RoomActivityContract)?.isSelfPlaying() == true
            // The playing check runs first, so it wins over editStatus. If the user is playing and
            // editStatus is 0, the "in game" message is shown.
            if (isPlaying) {
                // 游戏中不可修改
                setDisabledState("游戏中，不可修改")
            } else if (response.editStatus == 0) {
                // 已修改，不可再修改
                setDisabledState("当日已修改，不可修改！")
            } else {
                // 可编辑
                setEditableState()
            }
        }

        viewModel.editSuccess.observe(viewLifecycleOwner) { success ->
            if (!isAdded || _binding == null) return@observe
            // A false result changes nothing, so the current state and edits stay as they are.
            if (success) {
                // 修改成功后重新加载列表，等 mySet 回来再判断 editStatus
                viewModel.loadMySet(roomId)
            }
        }
    }

    /** 可编辑状态：输入框可编辑，确认按钮显示，取消按钮显示"暂不修改" */
    private fun setEditableState() {
        // setEditable rebinds every row, so each EditText and its watcher is refreshed.
        adapter.setEditable(true)
        binding.btnConfirm.visibility = View.VISIBLE
        binding.btnCancel.text = "暂不修改"
        binding.btnCancel.setBackgroundResource(R.drawable.shape_stroke_ff667f_solid_ffffff_r10)
        binding.btnCancel.setTextColor(0xFFFF8A65.toInt())
        binding.btnCancel.isClickable = true
    }

    /** 不可编辑状态：输入框不可编辑，确认按钮隐藏，取消按钮显示提示文字 */
    private fun setDisabledState(cancelText: String) {
        adapter.setEditable(false)
        binding.btnConfirm.visibility = View.GONE
        binding.btnCancel.text = cancelText
        binding.btnCancel.setBackgroundResource(R.drawable.shape_solid_c0c8eb_r10)
        binding.btnCancel.setTextColor(0xFFFFFFFF.toInt())
        // This must run after setOnClickListener in initView, because setting a listener makes the
        // view clickable again.
        binding.btnCancel.isClickable = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so destroyed views are not held. The observers check it before
        // touching the views.
        _binding = null
    }

    /**
     * 中奖号码列表 Adapter
     * 自定义号码 EditText 可编辑
     */
    class SetAdapter : BaseQuickAdapter<CustomNumberSetItem, BaseViewHolder>(
        R.layout.item_custom_number_set
    ) {

        /**
         * Shared by all rows. It defaults to true, so rows bound before the first response appear
         * editable.
         */
        private var isEditable = true

        fun setEditable(editable: Boolean) {
            isEditable = editable
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: CustomNumberSetItem) {
            val etNumber = holder.getView<android.widget.EditText>(R.id.etNumber)

            // 移除旧的 TextWatcher 避免重复回调
            val oldWatcher = etNumber.getTag(R.id.etNumber)
            // The watcher from the last bind is stored as a tag keyed by R.id.etNumber. Without
            // removing it, recycled rows would collect watchers that write into earlier items.
            if (oldWatcher is android.text.TextWatcher) {
                etNumber.removeTextChangedListener(oldWatcher)
            }

            // Runs after the old watcher is removed and before a new one is added, so setting the
            // text writes back into no item.
            etNumber.setText(item.number)
            holder.getView<TextView>(R.id.tvTitle).text = item.title
            holder.getView<TextView>(R.id.tvExchange).text = item.exchange
            // The raw probability gets a percent sign, so "12.5" shows as "12.5%".
            holder.getView<TextView>(R.id.tvProbability).text = "${item.probability}%"

            // 加载商品图片
            val ivCover = holder.getView<android.widget.ImageView>(R.id.ivCover)
            ivCover.loadRounded(item.imageUrl, 6f)

            // 控制输入框可编辑状态
            if (isEditable) {
                etNumber.isEnabled = true
                etNumber.setBackgroundResource(R.drawable.shape_stroke_04f5e6_solid_fffde7_r5)

                // 监听文字变化，自动同步到 item.number
                val watcher = object : android.text.TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: android.text.Editable?) {
                        // Writes straight into the data item that confirm reads. Null becomes "",
                        // which toIntOrNull later drops.
                        item.number = s?.toString() ?: ""
                    }
                }
                etNumber.addTextChangedListener(watcher)
                etNumber.setTag(R.id.etNumber, watcher)
            } else {
                etNumber.isEnabled = false
                etNumber.setBackgroundResource(android.R.color.transparent)
                // Disabled rows keep no watcher, so the next convert has nothing to remove.
                etNumber.setTag(R.id.etNumber, null)
            }
        }
    }
}
