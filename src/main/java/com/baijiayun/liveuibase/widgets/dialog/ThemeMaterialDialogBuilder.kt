/*
 * Collects a title, message, confirm text and callback, then builds an AlertDialog whose confirm
 * click passes that dialog to the callback.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A themed dialog with a title, a text and a confirm button, over AndroidX's AlertDialog.
 */
class ThemeMaterialDialogBuilder(context: Context) {

    private val builder = AlertDialog.Builder(context)
    private var positiveText: CharSequence? = null
    private var onPositive: ((AlertDialog, Int) -> Unit)? = null
    /**
     * Defaults to false, so taps outside do not close the dialog unless the caller asks for it.
     */
    private var canceledOnTouchOutside = false

    fun title(title: CharSequence) = apply { builder.setTitle(title) }

    fun content(content: CharSequence) = apply { builder.setMessage(content) }

    fun positiveText(text: CharSequence) = apply { positiveText = text }

    fun onPositive(callback: (AlertDialog, Int) -> Unit) = apply { onPositive = callback }

    fun canceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun build(): AlertDialog {
        // lateinit lets the click lambda refer to the dialog before create returns it. A click can
        // only come after the assignment.
        lateinit var dialog: AlertDialog
        builder.setPositiveButton(positiveText) { _, which -> onPositive?.invoke(dialog, which) }
        dialog = builder.create()
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }
}
