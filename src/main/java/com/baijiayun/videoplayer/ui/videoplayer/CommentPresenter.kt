/*
 * Keeps a paged list of a video's comments for a view, and posts, likes and deletes comments,
 * sending the login token as a Bearer value on every request. refreshComments replaces the list
 * with page one, loadMoreComments appends the next page, and a successful post triggers a refresh.
 * The view reads the shared comments list through getComments, so each change to it is followed by
 * a view update call. Each kind of request keeps its own Disposable, and a new request of that
 * kind disposes the previous one.
 */
package com.baijiayun.videoplayer.ui.videoplayer

import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.playback.util.LPRxUtils
import com.baijiayun.playback.util.PBUtils
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener
import io.reactivex.disposables.Disposable

class CommentPresenter(val view: CommentContract.View, val videoId: String, private val loginToken: String, var avatar: String? = null): CommentContract.Presenter {

    private var expressions: List<IExpressionModel>? = null
    /**
     * Created on the first request, because building the user-agent string needs the view's
     * context.
     */
    private val playerDataLoader by lazy {
        PlayerDataLoader(PBUtils.getUAString(view.viewContext))
    }
    /**
     * Pages are counted from 1; hasMore says whether the server's total exceeds the pages fetched
     * so far.
     */
    private var page = 1
    private var hasMore = false
    private val PAGE_SIZE = 10
    private val comments = ArrayList<LPCommentDataModel.LPCommentItemModel>()

    override fun getExpressions(): List<IExpressionModel>? {
        return expressions
    }

    override fun setRouter(routerListener: PBRoomRouterListener?) {

    }

    override fun getComments(): ArrayList<LPCommentDataModel.LPCommentItemModel> {
        return comments
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun refreshComments() {
        page = 1
        // hasMore is set true and the view updated before the request; it turns false only if the
        // first page already covers the total.
        hasMore = true
        view.updateView()
        LPRxUtils.dispose(disposeOfGetComments)
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
                .subscribe({
                    comments.apply {
                        clear()
                        addAll(it.comments)
                        view.updateList()
                    }
                    // For example, total 10 on page 1 gives 10 <= 10, so there are no more pages,
                    // while total 11 leaves hasMore true.
                    if (it.total <= page * PAGE_SIZE) {
                        hasMore = false
                        view.updateView()
                    }
                }, {
                    view.showMessage(it.message)
                })
    }

    override fun loadMoreComments() {
        // The page advances before the request is made, so the request and the check below both
        // use the new page number. A failed request steps it back, so the page is asked again.
        page += 1
        LPRxUtils.dispose(disposeOfGetComments)
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
                .subscribe({
                    // For example, on page 3 with total 25, 25 <= 30, so hasMore turns false.
                    if (it.total <= page * PAGE_SIZE) {
                        hasMore = false
                    }
                    // An empty page adds nothing and leaves the view untouched.
                    if (it.comments.isNotEmpty()) {
                        comments.addAll(it.comments)
                        view.updateList()

                    }
                   }, {
                    page -= 1
                    view.showMessage(it.message)
                })
    }

    override fun sendComment(comment: String) {
        LPRxUtils.dispose(disposeOfSendComment)
        disposeOfSendComment = playerDataLoader.postComment("Bearer $loginToken", videoId, comment, avatar)
                .subscribe({
                    // Only a true result reloads, and it reloads from page one so the new comment
                    // shows where the server places it.
                    if (it) {
                        refreshComments()
                    }
                }, {
                    view.showMessage(it.message)
                })
    }

    /**
     * position is the index in comments of the comment being liked, used to update that row once
     * the server confirms.
     */
    override fun likeComment(commentId: String?, isLike: Boolean, position: Int) {
        LPRxUtils.dispose(disposeOfLikeComment)
        disposeOfLikeComment = playerDataLoader.likeComment("Bearer $loginToken", videoId, commentId, isLike)
                .subscribe({
                    if (it) {
                        // The bound check covers the list having shrunk or been cleared by a
                        // refresh while the request was pending.
                        if (comments.size > position) {
                            comments[position].isLike = isLike
                            view.updateLike(position)
                        }
                    }
                }, {
                    view.showMessage(it.message)
                })
    }

    override fun deleteComment(commentId: String?, position: Int) {
        LPRxUtils.dispose(disposeOfDeleteComment)
        disposeOfDeleteComment = playerDataLoader.deleteComment("Bearer $loginToken", videoId, commentId)
                .subscribe({
                    if (it) {
                        if (comments.size > position) {
                            comments.removeAt(position)
                            // Removing the last comment gives the view a full list update instead
                            // of a single-row removal.
                            if (comments.size == 0) {
                                view.updateList()
                            } else {
                                view.updateDelete(position)
                            }
                        }
                    }
                }, {
                    view.showMessage(it.message)
                })
    }

    /**
     * Subscribing starts by loading the first page.
     */
    override fun subscribe() {
        refreshComments()
    }

    override fun destroy() {

    }

    /**
     * Each field holds the latest request of one kind; disposing it before reassigning means only
     * the newest result of that kind reaches the view.
     */
    private var disposeOfGetComments: Disposable? = null
    private var disposeOfSendComment: Disposable? = null
    private var disposeOfLikeComment: Disposable? = null
    private var disposeOfDeleteComment: Disposable? = null

    /**
     * Disposes the latest request of each kind, so their results no longer reach the view or the
     * list.
     */
    override fun unSubscribe() {
        LPRxUtils.dispose(disposeOfGetComments)
        LPRxUtils.dispose(disposeOfSendComment)
        LPRxUtils.dispose(disposeOfLikeComment)
        LPRxUtils.dispose(disposeOfDeleteComment)
    }

}
