/*
 * Holds the message-send dialog's views. The caller inflates the layout and passes its root to
 * bind. The constructor then looks up the edit field, send text, emoji icon and emoji container by
 * id once and keeps them in final fields.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.View;
import android.widget.*;

import com.baijiayun.videoplayer.ui.R;

/**
 * The views of bjy_pb_dialog_message_send, as view binding would generate them.
 */
public final class BjyPbDialogMessageSendBinding {

    private final View root;
    public final EditText etMsgSend;
    public final TextView tvSend;
    public final ImageView chatIcEmoji;
    public final FrameLayout dialogMessageSendEmoji;

    private BjyPbDialogMessageSendBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the root lacks, so a field can be null if a
        // different layout is bound.
        etMsgSend = root.findViewById(R.id.et_msg_send);
        tvSend = root.findViewById(R.id.tv_send);
        chatIcEmoji = root.findViewById(R.id.chat_ic_emoji);
        dialogMessageSendEmoji = root.findViewById(R.id.dialog_message_send_emoji);
    }

    public View getRoot() {
        return root;
    }

    public static BjyPbDialogMessageSendBinding bind(View root) {
        return new BjyPbDialogMessageSendBinding(root);
    }
}
