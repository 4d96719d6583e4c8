/*
 * Holds the views of one key-frame row. The caller inflates the row and passes its root to bind.
 * The constructor looks up the time text, name text, open icon and picture by id once and keeps
 * them final.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.*;

import com.baijiayun.videoplayer.ui.R;

/**
 * The views of bjy_pb_player_item_key_frame, as view binding would generate them.
 */
public final class BjyPbPlayerItemKeyFrameBinding {

    private final View root;
    public final TextView keyframeTimeTv;
    public final TextView keyFrameNameTv;
    public final ImageView openName;
    public final ImageView keyFrameImageIv;

    private BjyPbPlayerItemKeyFrameBinding(View root) {
        this.root = root;
        // A field is null when the bound root holds no view with that id.
        keyframeTimeTv = root.findViewById(R.id.keyframe_time_tv);
        keyFrameNameTv = root.findViewById(R.id.key_frame_name_tv);
        openName = root.findViewById(R.id.open_name);
        keyFrameImageIv = root.findViewById(R.id.key_frame_image_iv);
    }

    public View getRoot() {
        return root;
    }

    public static BjyPbPlayerItemKeyFrameBinding bind(View root) {
        return new BjyPbPlayerItemKeyFrameBinding(root);
    }
}
