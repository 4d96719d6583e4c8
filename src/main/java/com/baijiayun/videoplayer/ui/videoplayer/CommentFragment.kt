package com.baijiayun.videoplayer.ui.videoplayer

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.base.BaseFragment
import com.baijiayun.videoplayer.ui.databinding.BjyPbItemCommentBinding
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CommentFragment : BaseFragment(), CommentContract.View {

    private var commentAdapter: CommentAdapter? = null

    private var presenter: CommentContract.Presenter? = null

    private var messageSendFragment: MessageSendFragment? = null

    override fun getLayoutId(): Int = R.layout.bjy_pb_fragment_comment

    override fun getViewContext(): Context? = context

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter?.run {
            commentAdapter = CommentAdapter(context, this)
            (`$`.id(R.id.comment_recycler).view() as RecyclerView).run {
                layoutManager = LinearLayoutManager(context)
                adapter = commentAdapter
            }
        }
        updateView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messageSendFragment?.dismissAllowingStateLoss()
        messageSendFragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        `$`.id(R.id.open_comment_tv).clicked {
            if (presenter == null)
                return@clicked
            if (messageSendFragment == null)
                messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.run {
                setListAndCallback(presenter?.expressions,
                        object : MessageSendFragment.Callback {
                            override fun sendMessage(msg: String) {
                                presenter?.sendComment(msg)
                            }
                        })
                arguments = Bundle().apply {
                    putBoolean(MessageSendFragment.SHOW_EMOJI, false)
                }
                showDialogFragment(this)
            }
        }
        `$`.id(R.id.open_comment_expression_iv).clicked {
            if (presenter == null)
                return@clicked
            if (messageSendFragment == null)
                messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.run {
                setListAndCallback(presenter?.expressions,
                        object : MessageSendFragment.Callback {
                            override fun sendMessage(msg: String) {
                                presenter?.sendComment(msg)
                            }
                        })
                arguments = Bundle().apply {
                    putBoolean(MessageSendFragment.SHOW_EMOJI, true)
                }
                showDialogFragment(this)
            }
        }
        val refreshLayout = `$`.id(R.id.refreshLayout).view() as RefreshLayout
        refreshLayout.setOnRefreshListener {
            refreshLayout.setNoMoreData(false)
            presenter?.refreshComments()
            refreshLayout.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            presenter?.loadMoreComments()
            refreshLayout.finishLoadMore()
            if (presenter != null && !presenter!!.hasMore()) {
                refreshLayout.setNoMoreData(true)
            }
        }
    }


    companion object {
        fun newInstance(): CommentFragment = CommentFragment()
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun updateDelete(position: Int) {
        commentAdapter?.run {
            notifyItemRemoved(position)
        }
    }

    override fun updateLike(position: Int) {
        commentAdapter?.run {
            notifyItemChanged(position)
        }
    }

    override fun updateList() {
        presenter?.run {
            if (comments.size == 0) {
                `$`.id(R.id.comment_recycler).visibility(View.GONE)
                `$`.id(R.id.comment_empty_iv).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_tv).visibility(View.VISIBLE)
            } else {
                `$`.id(R.id.comment_recycler).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_iv).visibility(View.GONE)
                `$`.id(R.id.comment_empty_tv).visibility(View.GONE)
            }
            commentAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateView() {
        (`$`.id(R.id.refreshLayout).view() as RefreshLayout).run { setNoMoreData(presenter != null && !presenter!!.hasMore()) }
    }

    override fun setPresenter(presenter: CommentContract.Presenter) {
        setBasePresenter(presenter)
        this.presenter = presenter
    }

    private class CommentAdapter(val context: Context?, val presenter: CommentContract.Presenter) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

        data class ViewHolder(val binding: BjyPbItemCommentBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = presenter.comments.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val dataModel = presenter.comments[position]
            holder.binding.run {
                if (TextUtils.isEmpty(dataModel.avatar)) {
                    itemCommentAvatarIv.setImageResource(R.drawable.bjy_icon_item_comment_default_avatar)
                } else {
                    Glide.with(itemCommentAvatarIv.context).load(dataModel.avatar).into(itemCommentAvatarIv)
                }
                val spannableStringBuilder = SpannableStringBuilder()

                if (position == 0 && dataModel.isTop) {
                    val drawable = ContextCompat.getDrawable(itemCommentContentTv.context, R.drawable.bjy_icon_item_comment_top)
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        spannableStringBuilder.append("top ")
                        spannableStringBuilder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spannableStringBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                val start = spannableStringBuilder.length
                spannableStringBuilder.append(dataModel.name).append("：")
                spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF1E5EFF")), start, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(dataModel.comment)

                itemCommentContentTv.text = spannableStringBuilder
                itemCommentTimeTv.text = dataModel.updateTime

                if (dataModel.isLike) {
                    itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like_blue)
                } else {
                    itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like)
                }
                itemCommentLikeIv.setOnClickListener {
                    presenter.likeComment(dataModel.id, !dataModel.isLike, holder.bindingAdapterPosition)
                }
                itemCommentDeleteIv.setOnClickListener {
                    showDeleteTipDialog(dataModel.id, holder.bindingAdapterPosition)
                }
                itemCommentDeleteIv.visibility = if (dataModel.currentUserComment) View.VISIBLE else View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bjy_pb_item_comment, parent, false)
            return ViewHolder(BjyPbItemCommentBinding.bind(view))
        }


        private fun showDeleteTipDialog(commentId: String, position: Int) {
            context?.run {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("确定删除吗？")
                builder.setCancelable(true)
                builder.setPositiveButton("确定") { dialogInterface, _ ->
                    presenter.deleteComment(commentId, position)
                    dialogInterface.dismiss()
                }
                builder.setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.pb_live_red))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.pb_live_red))
            }
        }
    }


    private fun closeExistSameDialog(fragment: DialogFragment) {
        val existFragment = childFragmentManager.findFragmentByTag(fragment.javaClass.simpleName)
        if (existFragment is DialogFragment) {
            existFragment.dismissAllowingStateLoss()
        }
    }

    private fun showDialogFragment(fragment: DialogFragment): Boolean {
        closeExistSameDialog(fragment)
        return try {
            fragment.show(childFragmentManager, fragment.javaClass.simpleName)
            childFragmentManager.executePendingTransactions()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
