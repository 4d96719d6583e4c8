/*
 * Base RecyclerView adapter over any list of KeyFrameBean subtypes. setData swaps in a whole list
 * and redraws every row, and subclasses implement update to react to an offset.
 */
package com.baijiayun.videoplayer.ui.widget.adapter

import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean

/**
 * A list adapter that follows the playing offset.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected var list: MutableList<out KeyFrameBean> = mutableListOf()

    open fun setData(list: MutableList<out KeyFrameBean>) {
        // The list is kept as given, not copied.
        this.list = list
        notifyDataSetChanged()
    }

    abstract fun update(currentOffset: Int)
}
