/*
 * Pairs a panel View with a Presenter that extends BasePresenter, so the presenter also receives
 * subscribe, unSubscribe and destroy calls. The View either redraws everything or updates one
 * position. likeComment and deleteComment carry a position beside the comment id, the same kind of
 * index updateLike and updateDelete take.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.models.imodels.IExpressionModel;
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener;
import com.baijiayun.videoplayer.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments panel and what loads, sends, likes and deletes its comments.
 */
public interface CommentContract {

    interface View {
        Context getViewContext();

        void showMessage(String msg);

        void updateDelete(int position);

        void updateLike(int position);

        void updateList();

        void updateView();

        void setPresenter(Presenter presenter);
    }

    interface Presenter extends BasePresenter {
        /**
         * Supplies the same type of list an EmojiPresenter is built from.
         */
        List<IExpressionModel> getExpressions();

        void setRouter(PBRoomRouterListener routerListener);

        ArrayList<LPCommentDataModel.LPCommentItemModel> getComments();

        boolean hasMore();

        void refreshComments();

        void loadMoreComments();

        void sendComment(String comment);

        void likeComment(String commentId, boolean isLike, int position);

        void deleteComment(String commentId, int position);
    }
}
