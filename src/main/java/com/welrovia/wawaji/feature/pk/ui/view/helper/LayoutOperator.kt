package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.util.Log
import android.view.View
import androidx.annotation.IdRes

/**
 * 布局操作辅助类
 * 提供统一的 forEachLayout 机制，用于遍历多个布局并应用相同操作
 */
class LayoutOperator(
    private val getNormalView: () -> View?,
    private val getBigView: () -> View?,
    private val getSmallView: () -> View?
) {
    /**
     * 在所有存在的布局上执行操作
     * @param action 要在每个布局上执行的操作
     */
    fun forEachLayout(action: (View) -> Unit) {
        // Layouts are always handled in the order normal, big, small. The getters are called again
        // on every invocation, so views are never cached.
        val layouts = listOfNotNull(
            safeGetView { getNormalView() },
            safeGetView { getBigView() },
            safeGetView { getSmallView() }
        )
        layouts.forEach { layout ->
            action(layout)
        }
    }

    /**
     * 在所有存在的布局上查找指定ID的View，并执行操作
     * @param id 要查找的View ID
     * @param action 要在找到的View上执行的操作
     */
    fun <T : View> findAndApply(@IdRes id: Int, action: (T) -> Unit) {
        forEachLayout { layout ->
            Log.e("findAndApply", layout.toString())
            // Layouts without this id are skipped silently.
            layout.findViewById<T>(id)?.let(action)
        }
    }

    /**
     * 在所有存在的布局上查找指定ID的View，并执行可空操作
     * @param id 要查找的View ID
     * @param action 要在找到的View上执行的操作（带null检查）
     */
    fun <T : View> findAndApplyNullable(
        @IdRes id: Int,
        action: (T?) -> Unit
    ) {
        // Unlike findAndApply, the action also runs with null for layouts lacking the id.
        forEachLayout { layout ->
            action(layout.findViewById<T>(id))
        }
    }

    /**
     * 在所有存在的布局上设置View的可见性
     * @param id View ID
     * @param visibility 可见性 (View.VISIBLE, View.GONE, View.INVISIBLE)
     */
    fun setVisibility(@IdRes id: Int, visibility: Int) {
        findAndApply<View>(id) { it.visibility = visibility }
    }

    /**
     * 安全获取 View，避免崩溃
     */
    private fun safeGetView(getter: () -> View?): View? {
        // An exception from a getter counts as an absent layout. Exceptions thrown by the action
        // itself are not caught.
        return try {
            getter()
        } catch (e: Exception) {
            null
        }
    }
}
