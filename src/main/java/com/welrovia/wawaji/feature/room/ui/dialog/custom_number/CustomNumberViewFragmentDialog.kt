/*
 * Shows a read-only dialog that lists a room's spinner products, fetched with
 * DataRepository.getPlayerSet and bound into a RecyclerView. The companion show helper passes the
 * room id as a string argument. onViewCreated reads it back, and loadData parses it to a Long
 * before launching the request in lifecycleScope. DialogAnimUtil handles both animations: the
 * enter animation runs once per instance in onStart, and dismiss plays the exit animation before
 * removing the dialog. The binding is nulled in onDestroyView, so code that can run later checks
 * _binding instead of going through binding.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.loadRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentCustomNumberViewBinding
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.shared.utils.DialogAnimUtil
import kotlinx.coroutines.launch

class CustomNumberViewFragmentDialog : DialogFragment() {

    private var _binding: FragmentCustomNumberViewBinding? = null
    private val binding get() = _binding!!
    /**
     * Blocks re-entry into dismiss while the exit animation runs, so repeated taps start only one
     * animation and one real dismissal.
     */
    private var isDismissing: Boolean = false
    /**
     * onStart runs again when the dialog comes back to the foreground, and this flag keeps the
     * enter animation from replaying then.
     */
    private var hasShownAnimation: Boolean = false
    private var roomId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomNumberViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Turns off the window animation so that only the DialogAnimUtil animation on rootView is
        // seen.
        dialog?.window?.setWindowAnimations(0)
        dialog?.setCanceledOnTouchOutside(false)
        // With outside touches and back disabled, btnClose is the only way to close the dialog,
        // and it goes through the animated dismiss.
        dialog?.setCancelable(false)
        if (!hasShownAnimation) {
            hasShownAnimation = true
            DialogAnimUtil.startEnterAnim(binding.rootView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        roomId = arguments?.getString(ARG_ROOM_ID) ?: ""

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = ViewAdapter()

        binding.btnClose.setOnClickListener { dismiss() }
        loadData()
    }

    private fun loadData() {
        // If the id is missing or not numeric, no request is made and the list stays empty.
        val roomIdLong = roomId.toLongOrNull() ?: return
        lifecycleScope.launch {
            try {
                val resp = DataRepository.getPlayerSet(roomIdLong)
                // The response can arrive after the view is destroyed, and returning here avoids
                // reading a null binding through the binding getter.
                if (!isAdded || _binding == null) return@launch
                if (resp.status == 200) {
                    val list = resp.data.spinnerProductList.map { item ->
                        CustomNumberSetItem(
                            number = item.sinnerNo,
                            title = item.storeName,
                            exchange = item.subIntegral,
                            probability = item.gainPercent,
                            imageUrl = item.image,
                            productId = item.productId
                        )
                    }
                    (binding.recyclerView.adapter as? ViewAdapter)?.setNewInstance(list.toMutableList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun dismiss() {
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                // The superclass call keeps this override from being re-entered. The state-loss
                // variant avoids an exception when the animation ends after state was saved.
                super.dismissAllowingStateLoss()
            } finally {
                // The flag is reset even if the dismissal throws, so a later dismiss is not
                // ignored.
                isDismissing = false
            }
        }
    }

    private fun performDismissAnimation(after: () -> Unit) {
        // dismiss can be called after the view is gone. In that case the dialog closes at once
        // with no animation.
        val rootView = _binding?.rootView
        if (rootView != null) {
            DialogAnimUtil.startExitAnim(rootView) { after() }
        } else {
            after()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    class ViewAdapter : BaseQuickAdapter<CustomNumberSetItem, BaseViewHolder>(R.layout.item_custom_number_view) {

        override fun convert(holder: BaseViewHolder, item: CustomNumberSetItem) {
            holder.getView<TextView>(R.id.tvNumber).text = item.number
            holder.getView<TextView>(R.id.tvTitle).text = item.title
            holder.getView<TextView>(R.id.tvExchange).text = item.exchange
            holder.getView<TextView>(R.id.tvProbability).text = item.probability
            holder.getView<ImageView>(R.id.ivCover).loadRounded(item.imageUrl, 6f)
        }
    }

    companion object {
        private const val TAG = "CustomNumberViewFragment"
        private const val ARG_ROOM_ID = "room_id"

        /**
         * Returns without showing when the context is not a FragmentActivity or when state is
         * already saved, since showing then would throw. It also returns when a fragment under TAG
         * already exists, which keeps a second copy from opening.
         */
        fun show(context: Context, roomId: String) {
            val activity = context as? FragmentActivity ?: return
            val fm = activity.supportFragmentManager
            if (fm.isStateSaved) return
            if (fm.findFragmentByTag(TAG) != null) return
            val dialog = CustomNumberViewFragmentDialog()
            dialog.arguments = Bundle().apply { putString(ARG_ROOM_ID, roomId) }
            dialog.show(fm, TAG)
        }
    }
}
