/*
 * Holds the views of one comment row. The caller inflates the row and passes its root to bind. The
 * constructor looks up the avatar, content text, time text, like icon and delete icon by id once,
 * so an adapter can reuse the holder without repeated searches.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.*;

import com.baijiayun.videoplayer.ui.R;

/**
 * The views of bjy_pb_item_comment, as view binding would generate them.
 */
public final class BjyPbItemCommentBinding {

    private final View root;
    public final ImageView itemCommentAvatarIv;
    public final TextView itemCommentContentTv;
    public final TextView itemCommentTimeTv;
    public final ImageView itemCommentLikeIv;
    public final ImageView itemCommentDeleteIv;

    private BjyPbItemCommentBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the root lacks, so binding a different layout leaves
        // that field null rather than failing here.
        itemCommentAvatarIv = root.findViewById(R.id.item_comment_avatar_iv);
        itemCommentContentTv = root.findViewById(R.id.item_comment_content_tv);
        itemCommentTimeTv = root.findViewById(R.id.item_comment_time_tv);
        itemCommentLikeIv = root.findViewById(R.id.item_comment_like_iv);
        itemCommentDeleteIv = root.findViewById(R.id.item_comment_delete_iv);
    }

    public View getRoot() {
        return root;
    }

    public static BjyPbItemCommentBinding bind(View root) {
        return new BjyPbItemCommentBinding(root);
    }
}
