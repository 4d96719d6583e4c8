/*
 * A dialog built in code as one column of four text buttons: a label with no action, an audio
 * toggle, back to home, and stop. Clicks go to the optional listener. The dialog does not change
 * audio itself; it only remembers the state it was last told and labels the toggle from that
 * state.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.baijiayun.liveuibase.R

/**
 * Shown while the screen is shared: turn its audio on or off, go to the home screen, or stop.
 */
class ScreenShareDialog : DialogFragment() {

    interface ScreenShareListener {
        fun onScreenShareAudioOff()
        fun onScreenShareAudioOn()
        fun onScreenShareBackToHome()
        fun onScreenShareStop()
    }

    var screenShareListener: ScreenShareListener? = null
    private var audioOn = false
    private var audioButton: TextView? = null

    /**
     * Only stores the flag, so call it before the view is created if onCreateView should label the
     * toggle correctly. Later changes go through updateScreenShareAudioState.
     */
    fun setAudioOn(audioOn: Boolean) {
        this.audioOn = audioOn
    }

    fun updateScreenShareAudioState(audioOn: Boolean) {
        this.audioOn = audioOn
        // Before the view exists, audioButton is null, so only the flag changes.
        audioButton?.setText(if (audioOn) R.string.bjy_base_share_screen_audio_on else R.string.bjy_base_share_screen_audio_off)
    }

    private fun button(parent: LinearLayout, text: Int, onClick: () -> Unit) = TextView(parent.context).apply {
        setText(text)
        gravity = Gravity.CENTER
        // These values are raw pixels, not dp.
        setPadding(32, 24, 32, 24)
        setOnClickListener { onClick() }
        parent.addView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            button(this, R.string.bjy_base_share_screen_sharing) {}
            audioButton = button(this, R.string.bjy_base_share_screen_audio_off) {
                // Asks for the opposite of the stored state. The flag and label change only when
                // the owner calls updateScreenShareAudioState back. For example, with audioOn
                // false a click asks for audio on, and the label still reads off until that call.
                if (audioOn) screenShareListener?.onScreenShareAudioOff() else screenShareListener?.onScreenShareAudioOn()
            }
            updateScreenShareAudioState(audioOn)
            button(this, R.string.bjy_base_share_screen_back_home) { screenShareListener?.onScreenShareBackToHome() }
            button(this, R.string.bjy_base_share_screen_stop) { screenShareListener?.onScreenShareStop() }
        }
}
