package com.baijiayun.videoplayer.ui.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher whose subclasses override only what they need.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
