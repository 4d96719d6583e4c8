/*
 * A base fragment that inflates the subclass's layout and lets the subclass bind its views in
 * init. It then fills the subclass's container with one white-on-grey text tile for each speaker
 * of the live room. The room comes from the hosting activity only when that activity implements
 * RouterListener; otherwise no tiles are added.
 */
package com.baijiayun.liveuibase.panel

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.base.RouterListener

/**
 * Shows the speakers of its RouterListener's live room, one tile each, in the subclass's
 * container.
 */
abstract class BaseSpeakFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun getSpeakContainer(): ViewGroup

    open fun getSpeakLayoutParams(): LinearLayout.LayoutParams? = null

    open fun init(view: View) {}

    /**
     * init runs on the new view before onViewCreated, so anything it sets up is ready when
     * getSpeakContainer is called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { init(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val liveRoom = (activity as? RouterListener)?.liveRoom ?: return
        val container = getSpeakContainer()
        val params = getSpeakLayoutParams()
        // Clearing first keeps tiles from piling up when the view is created again.
        container.removeAllViews()
        for (speaker in liveRoom.speakers) {
            val tile = TextView(requireContext()).apply {
                text = speaker
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.DKGRAY)
            }
            // If params is null, the container gives each tile its default layout params.
            if (params != null) container.addView(tile, params) else container.addView(tile)
        }
    }
}
