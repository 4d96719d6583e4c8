/*
 * Lists video key frames with a thumbnail, time and description, and highlights the last frame
 * that the playback offset has reached. setData builds an ordered map from offset to position and
 * sets the first highlighted row. update finds the new row, compares it with lastPosition,
 * refreshes both rows and scrolls the bound RecyclerView to the new row. Binding marks the
 * highlighted row as selected, which switches its rounded background drawable, and folds long
 * descriptions behind a toggle. Tapping a row passes its KeyFrameInfo to the optional action, and
 * update scrolls only after bindRecycler has been called.
 */
package com.baijiayun.videoplayer.ui.widget.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbPlayerItemKeyFrameBinding
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder

/**
 * currentOffset is compared with timeToSecond results, so it is in seconds; every list item must
 * be a KeyFrameModel.KeyFrameInfo, or the casts throw ClassCastException.
 */
class KeyFrameAdapter(private val context: Context, private var currentOffset: Int, private val action: ((KeyFrameModel.KeyFrameInfo) -> Unit)? = null) : BaseAdapter<KeyFrameAdapter.KeyFrameViewHolder>() {

    /**
     * Keys keep list order; a repeated offset keeps its first slot but points at the later index.
     */
    private val map = LinkedHashMap<Int, Int>()
    /**
     * Index of the highlighted row; -1 while no frame has been reached.
     */
    private var lastPosition = -1
    /**
     * Shared by all rows and rewritten by each bind of a long description, so it holds only the
     * last measured value.
     */
    private var firstLineCount = 6

    // Maps each key frame's offset in seconds to its position and remembers the last one already reached
    private fun convertOffset2PositionMap() {
        map.clear()
        lastPosition = -1
        list.forEachIndexed { index, keyFrameInfo ->
            val info = keyFrameInfo as KeyFrameModel.KeyFrameInfo
            val timeToSecond = timeToSecond(info.timeOffset)
            map[timeToSecond] = index
            // Each later qualifying frame overwrites the previous one, so the largest qualifying
            // index wins.
            if (timeToSecond <= currentOffset) {
                lastPosition = index
            }
        }
    }

    // Position of the last key frame whose offset is not after the current offset, or -1
    private fun findRangePosition(): Int {
        var rangePosition = -1
        run breaking@ {
            map.keys.forEach {
                if (it <= currentOffset) {
                    rangePosition = map[it]!!
                } else {
                    // Stops at the first key past the offset, so this agrees with
                    // convertOffset2PositionMap only when offsets ascend in list order.
                    return@breaking
                }
            }
        }

        return rangePosition
    }

    // Converts "hh:mm:ss" to seconds
    private fun timeToSecond(time: String): Int {
        val split = time.split(":")
        // "01:02:03" gives 3600 + 120 + 3 = 3723; fewer than three parts throws
        // IndexOutOfBoundsException and non-digits throw NumberFormatException.
        return split[0].toInt() * 3600 + split[1].toInt() * 60 + split[2].toInt()
    }

    private var recycler: RecyclerView? = null
    fun bindRecycler(recyclerView: RecyclerView) {
        this.recycler = recyclerView
    }

    override fun getItemCount() = list.size

    override fun setData(list: MutableList<out KeyFrameBean>) {
        this.list = list
        convertOffset2PositionMap()
        notifyDataSetChanged()
    }

    override fun update(currentOffset: Int) {
        this.currentOffset = currentOffset
        val position = findRangePosition()
        // With frames at 0, 30 and 90 s, moving the offset from 20 to 45 changes the row from 0 to
        // 1, refreshes both and scrolls to 1; moving it to 25 changes nothing.
        if (position != lastPosition) {
            notifyItemChanged(lastPosition)
            lastPosition = position
            notifyItemChanged(position)
            recycler?.layoutManager?.scrollToPosition(lastPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyFrameViewHolder {
        return KeyFrameViewHolder(BjyPbPlayerItemKeyFrameBinding.bind(LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_key_frame, parent, false)))
    }

    override fun onBindViewHolder(holder: KeyFrameViewHolder, position: Int) {
        val info = list[position] as KeyFrameModel.KeyFrameInfo
        holder.binding.apply {
            root.isSelected = lastPosition == position
            keyframeTimeTv.text = info.timeOffset
            keyFrameNameTv.text = info.description
            // Posting waits until the text is laid out, so lineCount reflects the view width; if
            // layout is still null, the row is left as bound.
            keyFrameNameTv.post {
                keyFrameNameTv.layout?.apply {
                    // Long descriptions are shortened to about two lines; tapping the name expands or collapses them
                    if (lineCount > 2) {
                        val start = getLineStart(0)
                        firstLineCount = getLineEnd(0) - start
                        if (firstLineCount > info.description.length) {
                            firstLineCount = info.description.length
                        }
                        // With 20 characters per line this shows 39 characters, about two lines, and
                        // never more than the text. The row keeps its own length for the listener.
                        val shortLength = minOf(firstLineCount * 2 - 1, info.description.length)
                        keyFrameNameTv.text = info.description.substring(0, shortLength)
                        openName.visibility = View.VISIBLE
                        openName.rotation = -90f
                        openName.isSelected = false
                        // The listener captures this row's info and shortLength; a recycled view
                        // is reset to the collapsed or plain state on its next bind.
                        keyFrameNameTv.setOnClickListener {
                            if (openName.isSelected) {
                                keyFrameNameTv.text = info.description.substring(0, shortLength)
                                openName.rotation = -90f
                                openName.isSelected = false
                            } else {
                                keyFrameNameTv.text = info.description
                                openName.rotation = 90f
                                openName.isSelected = true
                            }
                        }
                    } else {
                        openName.visibility = View.GONE
                        keyFrameNameTv.setOnClickListener(null)
                    }
                }
            }
            // The 4 dp corner radius matches the row background built in KeyFrameViewHolder.
            Glide.with(context)
                    .load(info.imageUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DisplayUtils.dip2px(context, 4f))))
                    .into(keyFrameImageIv)
        }

        // The listener is replaced on each bind, so a recycled view reports its current item.
        holder.binding.root.setOnClickListener {
            action?.invoke(info)
        }
    }


    class KeyFrameViewHolder(val binding: BjyPbPlayerItemKeyFrameBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The background is built once per holder, and root.isSelected set in onBindViewHolder
            // chooses between its normal and selected drawables.
            val radius = DisplayUtils.dip2px(binding.root.context, 4f)
            binding.root.background = StateListDrawableBuilder()
                    .normal(DrawableBuilder().solidColor(Color.parseColor("#1AC7D0E6")).cornerRadius(radius).build())
                    .selected(DrawableBuilder().solidColor(Color.parseColor("#FF1E5EFF")).cornerRadius(radius).build())
                    .build()
        }
    }
}
