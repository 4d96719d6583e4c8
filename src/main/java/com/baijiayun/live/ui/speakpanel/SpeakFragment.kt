/*
 * Gives the base speak panel its container from the bound pad-speakers layout and a fixed 16:9
 * item size. The binding is created in init after the base init runs, and it is cleared in
 * onDestroyView.
 */
package com.baijiayun.live.ui.speakpanel

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.databinding.FragmentPadSpeakersBinding
import com.baijiayun.liveuibase.panel.BaseSpeakFragment

open class SpeakFragment : BaseSpeakFragment() {

    private var _binding: FragmentPadSpeakersBinding? = null
    private val TAG: String = "SpeakFragment"
    /**
     * Throws if read before init binds the view or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private val speakParams: LinearLayout.LayoutParams by lazy {
        val height = resources.getDimensionPixelSize(R.dimen.speak_video_height)
        // Width follows 16:9 from the height; for example, a 90px height gives a 160px width.
        val width = (height * (16f / 9f)).toInt()
        LinearLayout.LayoutParams(width, height)
    }

    override fun getLayoutId(): Int = R.layout.fragment_pad_speakers

    override fun getSpeakContainer(): ViewGroup {
        return binding.fragmentSpeakersContainer
    }

    override fun init(view: View) {
        super.init(view)
        _binding = FragmentPadSpeakersBinding.bind(view)

    }

    override fun getSpeakLayoutParams(): LinearLayout.LayoutParams? = speakParams


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): SpeakFragment = SpeakFragment()
    }

}
