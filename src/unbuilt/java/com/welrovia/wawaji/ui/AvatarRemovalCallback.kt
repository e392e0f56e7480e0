/*
 * Detaches one avatar view from the layout once its removal finishes and counts down a counter
 * shared by every removal in the batch, so that only the callback reaching zero hands the new
 * users to the activity.
 */
package com.welrovia.wawaji.ui

import android.widget.ImageView
import android.widget.LinearLayout
import com.welrovia.wawaji.data.bean.User
import kotlin.jvm.internal.Ref

class AvatarRemovalCallback(private val llRightInfo: LinearLayout,
                            private val imageView: ImageView,
                            private val animationsRemaining: Ref.IntRef,
                            private val activity: RoomActivity,
                            private val newUsers: List<User>,
                            private val currentUserIds: Set<String>) : () -> Unit {

    override fun invoke() {
        llRightInfo.removeView(imageView)
        // The shared IntRef gives each callback the same count: with three removals starting at 3,
        // only the third call reaches 0.
        animationsRemaining.element--

        // 所有移除动画结束后再添加新头像
        if (animationsRemaining.element == 0) {
            activity.addNewAvatars(newUsers, currentUserIds, llRightInfo)
        }
    }

}
