/*
 * Adapts TextWatcher to one lambda that receives the new text on every change, or an empty string
 * when the platform passes null; the other two callbacks do nothing.
 */
package com.welrovia.wawaji.feature.map.ui

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(
    private val onTextChanged: (CharSequence) -> Unit
) : TextWatcher {

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        onTextChanged.invoke(s ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit
}
