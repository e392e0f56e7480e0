/*
 * Shows the online users of a match or room in a bottom sheet and lets permitted users open a
 * user's details. newInstance puts the ids and the permission flag into the arguments, and
 * onCreate reads them back into fields. onViewCreated sets the bottom inset listener and the
 * adapter, then calls refresh, which loads the list from DataRepository in a coroutine tied to the
 * view's lifecycle. onStart then fixes the sheet's height, expands it, turns off dragging and asks
 * for insets again so the padding is recomputed.
 */
package com.welrovia.wawaji.shared.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.feature.room.ui.dialog.UserInfoDialog
import com.welrovia.wawaji.shared.repository.DataRepository
import com.welrovia.wawaji.shared.ui.adapter.OnlineUserAdapter
import kotlinx.coroutines.launch

/**
 * 在线用户列表弹窗
 * 用于显示当前房间的在线用户列表，支持查看用户详情
 */
class OnlineUserDialog : BottomSheetDialogFragment() {

    /**
     * Both ids may be null and are passed unchanged to getOnlineUserList and UserInfoDialog.
     */
    private var matchId: String? = null
    private var roomId: String? = null
    /**
     * Only the value 1 lets a tap on a user open UserInfoDialog; with 0 or any other value, taps
     * do nothing.
     */
    private var hasSilencePermission: Int = 0

    /**
     * Assigned in onViewCreated, so refresh must not run before the view exists.
     */
    private lateinit var adapter: OnlineUserAdapter

    companion object {
        private const val ARG_MATCH_ID = "arg_match_id"
        private const val ARG_ROOM_ID = "arg_room_id"
        private const val ARG_HAS_SILENCE_PERMISSION = "arg_has_silence_permission"

        /**
         * The values travel in the arguments Bundle, so a fragment recreated by the system gets
         * the same ids and flag back.
         */
        fun newInstance(matchId: String? = null, roomId: String? = null, hasSilencePermission: Int): OnlineUserDialog {
            return OnlineUserDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_MATCH_ID, matchId)
                    putString(ARG_ROOM_ID, roomId)
                    putInt(ARG_HAS_SILENCE_PERMISSION, hasSilencePermission)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: null ids and permission 0, which turns
        // off the user detail tap.
        arguments?.let {
            matchId = it.getString(ARG_MATCH_ID)
            roomId = it.getString(ARG_ROOM_ID)
            hasSilencePermission = it.getInt(ARG_HAS_SILENCE_PERMISSION)
        }
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗为固定高度且不可拖动
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            // If the Material sheet container is not found, the height and behavior stay as the
            // theme sets them.
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                // 设置为不可拖动
                behavior.isDraggable = false
                // 设置固定高度
                sheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_525)
                // 设置为展开状态，并跳过折叠状态
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Skipping the collapsed state keeps the sheet from resting at a partial peek
                // height.
                behavior.setSkipCollapsed(true)
            }
        }
        // Dispatches insets again after the height change so the listener from
        // applyContentBottomInset pads the content for the sheet's new size.
        ViewCompat.requestApplyInsets(requireView())
    }

    /**
     * 重写 getTheme() 方法，返回自定义样式
     */
    override fun getTheme(): Int {
        return R.style.PaymentBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_online_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyContentBottomInset(view)

        val rvUserList = view.findViewById<RecyclerView>(R.id.rvUserList)
        val btnClose = view.findViewById<View>(R.id.btnClose)

        // 初始化适配器
        adapter = OnlineUserAdapter()
        rvUserList.layoutManager = LinearLayoutManager(context)
        rvUserList.adapter = adapter

        // 关闭按钮
        btnClose.setOnClickListener {
            dismiss()
        }

        // 点击用户查看详情
        adapter.setOnItemClickListener { adapter, _, position ->
            val user = adapter.getItem(position) as OnlineUser
            if (hasSilencePermission == 1) {
                UserInfoDialog.show(
                    requireContext(),
                    user.avatar,
                    user.nickName,
                    user.userId.toString(),
                    matchId = this.matchId,
                    roomId = this.roomId
                )
            }
        }

        // 加载数据
        refresh()
    }

    private fun applyContentBottomInset(root: View) {
        val contentContainer = root.findViewById<View>(R.id.onlineUserContentContainer)
        // The padding from the layout is read once, so later inset passes add to that value and do
        // not stack. For example, 16 px of padding, a 48 px navigation bar and a 60 px gesture
        // inset give 16 + 60 = 76 px.
        val initialBottomPadding = contentContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
            val navBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gesture = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures())
            // Uses the larger of the two insets so content clears both the navigation bar and the
            // gesture area.
            val bottomInset = maxOf(navBars.bottom, gesture.bottom)
            contentContainer.setPadding(
                contentContainer.paddingLeft,
                contentContainer.paddingTop,
                contentContainer.paddingRight,
                initialBottomPadding + bottomInset
            )
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * 刷新用户列表
     */
    fun refresh() {
        // viewLifecycleOwner throws when no view exists, so this guard makes calls before
        // onCreateView or after onDestroyView do nothing.
        if (view == null) return

        // The launched job is cancelled when the view is destroyed, so a late response cannot
        // touch a dead adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getOnlineUserList(matchId = this@OnlineUserDialog.matchId, roomId = this@OnlineUserDialog.roomId)
                // A status other than 200 or a null body leaves the current list as it is, and
                // exceptions are only printed.
                if (response.status == 200 && response.data != null) {
                    adapter.setList(response.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
