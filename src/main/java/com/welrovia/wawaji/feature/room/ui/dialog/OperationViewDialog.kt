/*
 * Dialog fragment for a room's live operation view. When its view is created it asks the view
 * model to enter the room. Only after entry succeeds does it enable the close button, show online
 * users and play the RTC stream into a TextureView. Closing goes through the view model's quit
 * call: success stops the stream and dismisses the dialog, while failure re-enables the close
 * button for a retry. The companion show replaces any instance already under the same tag, and
 * callers may push user lists at any time through updateOnlineUsers.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.feature.room.vm.OperationViewViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer

class OperationViewDialog : DialogFragment() {

    private var roomId: Long = 0L
    private var streamId: String = ""
    private lateinit var viewModel: OperationViewViewModel
    private lateinit var closeButton: View
    private lateinit var onlineUserAdapter: OperationOnlineUserAdapter
    /**
     * Quitting is allowed only once hasEntered is true. isQuitting blocks repeat clicks while a
     * quit request is pending.
     */
    private var hasEntered: Boolean = false
    private var isQuitting: Boolean = false
    /**
     * Makes startVideo run only once and tells onDestroyView whether the stream still needs
     * stopping.
     */
    private var videoStarted: Boolean = false
    /**
     * Holds the last list pushed from outside, so it survives until the adapter exists and wins
     * over the list returned on entry.
     */
    private var latestOnlineUsers: List<OnlineUser>? = null
    /**
     * Set directly by show rather than kept in arguments, so it is null after the system recreates
     * the fragment, and the safe calls below then do nothing.
     */
    var rtcPlayer: IRtcPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0 and an empty stream id. An empty id makes startVideo
        // return without playing.
        roomId = arguments?.getLong(ARG_ROOM_ID) ?: 0L
        streamId = arguments?.getString(ARG_STREAM_ID).orEmpty()
        setStyle(STYLE_NORMAL, R.style.CustomDialogTheme)
        // Back presses cannot dismiss the dialog. It closes only after a successful quit or a
        // failed entry.
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_operation_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button starts disabled and dimmed until entry succeeds.
        closeButton = view.findViewById<View>(R.id.btnClose).apply {
            isEnabled = false
            alpha = 0.5f
            setOnClickListener { quitAndDismiss() }
        }
        viewModel = ViewModelProvider(this).get(OperationViewViewModel::class.java)
        onlineUserAdapter = OperationOnlineUserAdapter()
        view.findViewById<RecyclerView>(R.id.rvOnlineUsers).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = onlineUserAdapter
        }
        // Replays any list pushed before the view existed.
        latestOnlineUsers?.let(onlineUserAdapter::submitList)
        observeViewModel()
        viewModel.enterOperationView(roomId)
    }

    fun updateOnlineUsers(users: List<OnlineUser>) {
        latestOnlineUsers = users
        // Before onViewCreated the adapter is not initialized, so the list is only cached.
        if (::onlineUserAdapter.isInitialized) {
            onlineUserAdapter.submitList(users)
        }
    }

    private fun observeViewModel() {
        // If updateOnlineUsers already delivered three users, those three are shown and the entry
        // response's list is ignored.
        viewModel.enterLive.bind(viewLifecycleOwner, onSuccess = {
            hasEntered = true
            onlineUserAdapter.submitList(latestOnlineUsers ?: it)
            closeButton.run {
                isEnabled = true
                alpha = 1f
            }
            startVideo()
        }) {
            // The result can arrive after the fragment is detached, when requireContext would
            // throw.
            if (!isAdded) return@bind
            ToastUtil.showShortInCenter(requireContext(), it ?: "进入实时操作画面失败")
            dismissAllowingStateLoss()
        }
        // On a successful quit, the stream stops before dismissal and videoStarted is cleared, so
        // onDestroyView does not stop it a second time.
        viewModel.quitLive.bind(viewLifecycleOwner, onSuccess = {
            rtcPlayer?.stopPlayingStream(streamId)
            videoStarted = false
            dismissAllowingStateLoss()
        }) {
            if (!isAdded) return@bind
            // Clearing the flag and restoring the button lets the user try quitting again.
            isQuitting = false
            closeButton.run {
                isEnabled = true
                alpha = 1f
            }
            ToastUtil.showShortInCenter(requireContext(), it ?: "退出实时操作画面失败")
        }
    }

    private fun startVideo() {
        if (videoStarted || streamId.isBlank()) return
        val textureView = view?.findViewById<TextureView>(R.id.operationVideoView) ?: return
        // The flag is set before posting, so a second call before the posted task runs cannot
        // queue another start.
        videoStarted = true
        // Posting runs the start after the current main-thread work instead of inside the observer
        // callback.
        textureView.post {
            rtcPlayer?.startPlayingStream(streamId, textureView, true)
        }
    }

    private fun quitAndDismiss() {
        if (!hasEntered || isQuitting) return
        isQuitting = true
        closeButton.run {
            isEnabled = false
            alpha = 0.5f
        }
        viewModel.quitOperationView(roomId)
    }

    override fun onDestroyView() {
        // Covers teardown while the stream is still playing, for example dismissal after a failed
        // entry or the host going away.
        if (videoStarted) {
            rtcPlayer?.stopPlayingStream(streamId)
        }
        videoStarted = false
        super.onDestroyView()
    }

    /**
     * Each submitList replaces the whole list and redraws every row.
     */
    private class OperationOnlineUserAdapter : RecyclerView.Adapter<OperationOnlineUserAdapter.ViewHolder>() {
        private val users = mutableListOf<OnlineUser>()

        fun submitList(value: List<OnlineUser>) {
            users.clear()
            users.addAll(value)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_operation_online_user, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(users[position])
        }

        override fun getItemCount(): Int = users.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                TrackInstrument.trackViewOnClick(javaClass, view)
            }

            private val avatar: ImageView = view.findViewById(R.id.ivAvatar)
            private val name: TextView = view.findViewById(R.id.tvName)
            private val playing: ImageView = view.findViewById(R.id.ivPlay)

            fun bind(user: OnlineUser) {
                avatar.loadCircle(user.avatar.orEmpty())
                name.text = user.nickName.orEmpty()
                // Only role 1 shows the playing icon. Every other role hides it.
                playing.visibility = if (user.role == 1) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_STREAM_ID = "stream_id"
        private const val TAG = "OperationViewDialog"

        fun show(context: Context, roomId: Long, streamId: String, rtcPlayer: IRtcPlayer): OperationViewDialog {
            // The context must be a FragmentActivity, or this cast throws.
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            fragmentManager.findFragmentByTag(TAG)?.let {
                if (it is OperationViewDialog) {
                    it.dismissAllowingStateLoss()
                }
            }
            // Flushing the dismiss removes the old instance before the new one is added under the
            // same tag, so find returns the new one.
            fragmentManager.executePendingTransactions()
            return OperationViewDialog().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ROOM_ID, roomId)
                    putString(ARG_STREAM_ID, streamId)
                }
                this.rtcPlayer = rtcPlayer
            }.also {
                it.show(fragmentManager, TAG)
            }
        }

        /**
         * Returns null when no fragment has the tag or when it is of another type.
         */
        fun find(fragmentManager: FragmentManager): OperationViewDialog? {
            return fragmentManager.findFragmentByTag(TAG) as? OperationViewDialog
        }
    }
}
