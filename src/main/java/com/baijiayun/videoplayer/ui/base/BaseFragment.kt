package com.baijiayun.videoplayer.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.base.QueryPlus

/**
 * A fragment over its layout, with the `$` view helper; its presenter subscribes when the view is
 * made and unsubscribes when it goes.
 */
abstract class BaseFragment : Fragment() {

    lateinit var `$`: QueryPlus
    private var basePresenter: BasePresenter? = null

    abstract fun getLayoutId(): Int

    open fun init(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        `$` = QueryPlus.with(view)
        init(savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basePresenter?.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        basePresenter?.unSubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        basePresenter?.destroy()
    }

    fun setBasePresenter(presenter: BasePresenter) {
        basePresenter = presenter
    }

    fun showToast(msg: String?) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
