/*
 * Returns a callback for one finished avatar animation: it removes that avatar's view and
 * decrements a counter shared by all pending animations.
 */
package com.welrovia.wawaji.feature.room.ui

import android.widget.ImageView
import android.widget.LinearLayout

import com.welrovia.wawaji.shared.data.bean.User

import kotlin.jvm.internal.Ref

// 头像动画结束：移除头像，所有动画结束后添加新头像
internal fun ExcavatorRoomActivity.onAvatarAnimationEnd(
    llRightInfo: LinearLayout,
    imageView: ImageView,
    animationsRemaining: Ref.IntRef,
    newUsers: List<User>
): () -> Unit = {
    llRightInfo.removeView(imageView)
    animationsRemaining.element -= 1
    if (animationsRemaining.element == 0) {
        // Runs only on the call that brings the shared counter to zero.
        addNewAvatars(newUsers, llRightInfo)
    }
}
