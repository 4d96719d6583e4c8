/*
 * setPresenter and setCallBack must be called before the view is made. onCreateView reads the
 * presenter's expressions once into a six-column grid of their names, and a tap hands the
 * expression at that index to the callback.
 */
package com.baijiayun.videoplayer.ui.widget.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.baijiayun.playback.bean.models.imodels.IExpressionModel

/**
 * A grid of the presenter's expressions; a tap hands one to the callback.
 */
class EmojiFragment : Fragment() {

    private var presenter: EmojiPresenter? = null
    private var callback: ((IExpressionModel) -> Unit)? = null

    fun setPresenter(presenter: EmojiPresenter) {
        this.presenter = presenter
    }

    fun setCallBack(callback: (IExpressionModel) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no presenter or a null list, the grid is simply empty.
        val expressions = presenter?.expressions.orEmpty()
        return GridView(inflater.context).apply {
            numColumns = 6
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, expressions.map { it.name })
            // The adapter shows this same list in the same order, so the tapped position indexes
            // it directly; with no callback set, a tap does nothing.
            setOnItemClickListener { _, _, position, _ -> callback?.invoke(expressions[position]) }
        }
    }

    companion object {
        fun newInstance() = EmojiFragment()
    }
}
