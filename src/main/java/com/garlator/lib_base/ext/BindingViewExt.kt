/*
 * Data binding adapters that hand image URLs and a title to view helpers. bind collects a UiState
 * flow only while the owner is at least STARTED and sends each state to the matching callback.
 */
package com.garlator.lib_base.ext

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.widgets.TitleLayout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@BindingAdapter("imageUrl")
fun ImageView.setImageUrl(url: String) {
    this.load(url)
}

@BindingAdapter("circleImageUrl")
fun ImageView.setCircleImageUrl(url: String) {
    this.loadCircle(url)
}

@BindingAdapter("titleText")
fun TitleLayout.setTitle(titleText: String?) {
    // A null title is shown as an empty string.
    this.setTitleText(titleText ?: "")
}


/**
 * 统一绑定 UiState
 * onLoading 可选
 */
fun <T> MutableStateFlow<UiState<T>>.bind(
    lifecycleOwner: LifecycleOwner,
    onLoading: (() -> Unit)? = null,
    onSuccess: (T) -> Unit,
    onError: ((String) -> Unit)? = null
) {
    lifecycleOwner.lifecycleScope.launch {
        // Collection is cancelled when the owner drops below STARTED and starts again when it
        // returns, so callbacks run only while the UI is started.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect { state ->
                when (state) {
                    is UiState.Idle -> {}
                    is UiState.Loading -> onLoading?.invoke()
                    is UiState.Success -> {
                        // The StateFlow re-emits its last value to a new collector. Resetting to
                        // Idle here stops a restarted collection, such as after returning from the
                        // background, from replaying the same Success.
                        onSuccess(state.data)
                        // 消费完成
                        value = UiState.Idle
                    }

                    is UiState.Error -> {
                        // A null message is passed on as an empty string. Even without onError,
                        // the state is reset to Idle.
                        onError?.invoke(state.message ?: "")
                        // 消费完成
                        value = UiState.Idle
                    }
                }
            }
        }
    }
}
