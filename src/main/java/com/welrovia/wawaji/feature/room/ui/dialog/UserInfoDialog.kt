/*
 * Shows a centered dialog with a transparent background and a user's avatar, name and ID, then
 * fetches that user's room role and VIP levels and reveals level rows to match. onCreate inflates
 * the binding, sets up the window, fills the static views, wires the close and copy buttons, and
 * launches the fetch on the main dispatcher. The coroutine stores the response in the fields and
 * renders it only if the dialog is still showing. dismiss cancels the pending job, so a late
 * response is dropped.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.core.view.isVisible
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.load
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogUserInfoBinding
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 用户信息弹窗
 * 显示用户头像、昵称和 ID，并异步拉取 VIP 等级信息
 */
class UserInfoDialog(
    context: Context,
    private val userAvatar: String?,
    private val userName: String?,
    private val userId: String?,
    private val matchId: String?,
    private val roomId: String?,
) : Dialog(context, R.style.CustomDialogTheme) {

    private lateinit var binding: DialogUserInfoBinding
    /**
     * Holds the pending fetch; it is created per request and not tied to any lifecycle, so dismiss
     * is where it gets cancelled.
     */
    private var userInfoJob: Job? = null
    /**
     * The defaults of 0 and empty strings make renderVipInfo hide every level row; only a response
     * with status 200 overwrites them.
     */
    private var role = 0
    private var vipLevel = ""
    private var vipLevelIcon = ""
    private var adminVipLevel = ""
    private var adminVipLevelIcon = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initWindow()
        initViews()
        bindListeners()
        // The fetch starts last, after binding exists, because its result is written into views on
        // the same binding.
        requestUserInfo()
    }

    override fun dismiss() {
        // Without this cancel, a slow response could still update the fields after the dialog
        // closes.
        userInfoJob?.cancel()
        userInfoJob = null
        super.dismiss()
    }

    private fun initWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes?.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setCanceledOnTouchOutside(true)
        }
    }

    private fun initViews() {
        // 设置用户头像
        if (!userAvatar.isNullOrBlank()) {
            binding.ivUserAvatar.loadCircle(userAvatar)
        }

        // 设置用户名
        userName?.let {
            // The name goes through limitWithEllipsis with a limit of 8, while the ID below is
            // shown in full.
            binding.tvUserName.text = it.limitWithEllipsis(8)
        }

        // 设置用户 ID
        userId?.let {
            binding.tvUserId.text = it
        }
    }

    private fun requestUserInfo() {
        // A missing or non-numeric ID such as "abc" skips the fetch entirely. An unparsable
        // matchId or roomId is passed as null instead.
        val currentUserId = userId?.toLongOrNull() ?: return
        val currentMatchId = matchId?.toIntOrNull()
        val currentRoomId = roomId?.toIntOrNull()

        userInfoJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = DataRepository.getRoomUserInfo(
                    userId = currentUserId,
                    matchId = currentMatchId,
                    roomId = currentRoomId,
                )
                // On a non-200 status, nothing is stored or rendered. A thrown exception is
                // swallowed by the catch below with the same outcome.
                if (response.status != 200) return@launch
                val info = response.data
                role = info.role
                vipLevel = info.vipLevel.orEmpty()
                vipLevelIcon = info.vipLevelIcon.orEmpty()
                adminVipLevel = info.adminVipLevel.orEmpty()
                adminVipLevelIcon = info.adminVipLevelIcon.orEmpty()
                // Skips rendering if the dialog was dismissed after the launch.
                if (isShowing) {
                    renderVipInfo()
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun renderVipInfo() {
        // The platform row needs role 1 plus a level text and icon, while the host row accepts
        // roles 1 to 3. For example, role 2 with an admin level and icon shows only the host row,
        // with no divider. Role 1 with all four values shows both rows and the divider. Role 0
        // hides the whole container.
        val showPlatformRow = role == 1 && vipLevel.isNotBlank() && vipLevelIcon.isNotBlank()
        val showHostRow = role in 1..3 &&
            adminVipLevel.isNotBlank() &&
            adminVipLevelIcon.isNotBlank()

        binding.llVipInfo.isVisible = showPlatformRow || showHostRow
        binding.llPlatformLevel.isVisible = showPlatformRow
        // Level texts are set even on hidden rows; icons load only for visible ones.
        binding.tvVipLevel.text = vipLevel
        if (showPlatformRow) {
            binding.ivVipLevelIcon.load(vipLevelIcon, false)
        }
        binding.llHostLevel.isVisible = showHostRow
        binding.tvAdminVipLevel.text = adminVipLevel
        if (showHostRow) {
            binding.ivAdminVipLevelIcon.load(adminVipLevelIcon, false)
        }
        binding.vLevelDivider.isVisible = showPlatformRow && showHostRow
    }

    private fun bindListeners() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.btnCopyId.setOnClickListener {
            copyIdToClipboard()
        }
    }

    private fun copyIdToClipboard() {
        // When userId is null, tapping copy does nothing and shows no toast.
        userId?.let { id ->
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("User ID", id)
            clipboard.setPrimaryClip(clip)
            ToastUtil.showShortInCenter(context, "ID已复制")
        }
    }

    companion object {
        /**
         * 显示用户信息弹窗
         */
        fun show(
            context: Context,
            userAvatar: String? = null,
            userName: String? = null,
            userId: String? = null,
            matchId: String? = null,
            roomId: String? = null,
        ) {
            // Each call builds a new dialog. With all defaults it shows no avatar, name or ID, and
            // makes no request.
            UserInfoDialog(context, userAvatar, userName, userId, matchId, roomId).show()
        }
    }
}
