/*
 * A subclass supplies a layout id and an init hook. onCreateView inflates the layout and runs
 * init. onStart passes the dialog window's attributes to setWindowParams and writes them back.
 * hideBackground and contentBackgroundColor restyle the window or root view afterward.
 */
package com.baijiayun.videoplayer.ui.playback

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment

/**
 * A dialog over its layout; subclasses place its window with setWindowParams.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?, arguments: Bundle?)

    open fun setWindowParams(windowParams: WindowManager.LayoutParams) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        // init runs before the view is returned, so inside init the fragment's view is still null
        // and contentBackgroundColor does nothing.
        init(savedInstanceState, arguments)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            setWindowParams(params)
            // The window applies the edited attributes only when they are assigned back.
            window.attributes = params
        }
    }

    fun hideBackground() {
        // Does nothing before the dialog exists; once it does, the window becomes transparent and
        // stops dimming what lies behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0f)
    }

    fun contentBackgroundColor(color: Int) {
        view?.setBackgroundColor(color)
    }

    fun showToast(msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
