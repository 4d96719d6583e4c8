/*
 * Robolectric tests for several playback widgets. They cover the message-send dialog with its
 * expression grid, the key-frame list that highlights the reached frame and folds long names,
 * RoundImageView drawing its circle colour, and VideoPlayerConfig surviving a Bundle round trip
 * through a Parcel. Each test gets a fresh set-up activity, and helper methods build the dialog
 * and the key-frame entries.
 */
package com.baijiayun.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.models.imodels.IExpressionModel;
import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment;
import com.baijiayun.videoplayer.ui.widget.RoundImageView;
import com.baijiayun.videoplayer.ui.widget.adapter.KeyFrameAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackWidgetsTest {

    /**
     * JUnit creates a new test instance for each test method, so this field yields a new activity
     * each time.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * The callback appends every sent string to sent. SHOW_EMOJI is set to true, and executing
     * pending transactions plus idling the looper makes requireView usable as soon as this
     * returns.
     */
    private MessageSendFragment showDialog(List<IExpressionModel> expressions, List<String> sent) {
        MessageSendFragment dialog = MessageSendFragment.Companion.newInstance();
        dialog.setListAndCallback(expressions, sent::add);
        Bundle args = new Bundle();
        args.putBoolean(MessageSendFragment.SHOW_EMOJI, true);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "send");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void messageDialogSendsTypedTextAndPicksExpressions() {
        ExpressionData.Expression smile = new ExpressionData.Expression();
        smile.name = "smile";
        smile.key = "smile";
        List<String> sent = new ArrayList<>();
        MessageSendFragment dialog = showDialog(Collections.singletonList(smile), sent);
        View root = dialog.requireView();
        EditText input = root.findViewById(R.id.et_msg_send);
        // Send starts disabled while the input is empty.
        assertFalse(root.findViewById(R.id.tv_send).isEnabled());
        // The test does not assume the panel's initial visibility and opens it only when hidden,
        // so the next assertion holds either way.
        if (root.findViewById(R.id.dialog_message_send_emoji).getVisibility() != View.VISIBLE) {
            root.findViewById(R.id.chat_ic_emoji).performClick();
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.dialog_message_send_emoji).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // The expression grid is the panel's first child. Clicking position 0 picks "smile", which
        // is inserted as its key wrapped in brackets and which enables send.
        GridView grid = (GridView) ((android.view.ViewGroup) root.findViewById(R.id.dialog_message_send_emoji)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        assertEquals("[smile]", input.getText().toString());
        assertTrue(root.findViewById(R.id.tv_send).isEnabled());
        // The emoji icon toggles the panel, so a second click hides it again.
        root.findViewById(R.id.chat_ic_emoji).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.dialog_message_send_emoji).getVisibility());

        // The picked text and the typed text go out together as one message, delivered once to the
        // callback.
        input.append(" hi");
        root.findViewById(R.id.tv_send).performClick();
        assertEquals(Collections.singletonList("[smile] hi"), sent);
    }

    @Test
    public void withoutExpressionsTheDialogShowsTheKeyboardOnly() {
        // A null expression list hides both the panel and its toggle, even though SHOW_EMOJI is
        // true.
        View root = showDialog(null, new ArrayList<>()).requireView();
        assertEquals(View.GONE, root.findViewById(R.id.dialog_message_send_emoji).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.chat_ic_emoji).getVisibility());
    }

    /**
     * Builds one entry from an "hh:mm:ss" offset string and a description.
     */
    private static KeyFrameModel.KeyFrameInfo frame(String time, String description) {
        KeyFrameModel.KeyFrameInfo info = new KeyFrameModel.KeyFrameInfo();
        info.timeOffset = time;
        info.description = description;
        return info;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyFramesHighlightTheReachedFrameAndFoldLongNames() {
        String longName = "Linear equations: one unknown, two sides, and the rules that keep both sides equal while terms move across";
        // Created with 100, which selects the 00:01:30 row. After update(700) the highlight moves
        // to the 00:10:00 row and leaves row 1, so the reached frame is the latest offset not
        // beyond the current value.
        KeyFrameAdapter adapter = new KeyFrameAdapter(activity, 100, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.bindRecycler(list);
        activity.setContentView(list);
        adapter.setData(new ArrayList<>(List.of(frame("00:00:00", "Start"), frame("00:01:30", longName), frame("00:10:00", "Review\nx\ny"), frame("00:20:00", "End"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isSelected());
        adapter.update(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.isSelected());

        // The long name shows shortened, with the open_name marker visible. A click expands it to
        // the full text.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        android.widget.TextView name = row.findViewById(R.id.key_frame_name_tv);
        String folded = name.getText().toString();
        assertTrue(folded.length() < longName.length());
        assertEquals(View.VISIBLE, row.findViewById(R.id.open_name).getVisibility());
        name.performClick();
        assertEquals(longName, name.getText().toString());
        // Even after a rebind caused by update(1300), a second click folds the name back to
        // exactly the earlier shortened text.
        adapter.update(1300);
        shadowOf(Looper.getMainLooper()).idle();
        name.performClick();
        assertEquals(folded, name.getText().toString());

        // Names that are already short are left unchanged when clicked.
        adapter.setData(new ArrayList<>(List.of(frame("00:00:00", "a"), frame("00:01:30", "b"), frame("00:10:00", "c"), frame("00:20:00", "d"))));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            android.widget.TextView shortName = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.key_frame_name_tv);
            shortName.performClick();
            assertEquals(String.valueOf((char) ('a' + i)), shortName.getText().toString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewDrawsItsCircleColour() {
        // The circle_background attribute points at pb_live_red. Both the two-argument constructor
        // and the three-argument one with style 0 are checked.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.circle_background, "@color/pb_live_red").build();
        for (RoundImageView view : List.of(new RoundImageView(activity, attrs), new RoundImageView(activity, attrs, 0))) {
            view.layout(0, 0, 40, 40);
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // In a 40 by 40 view the centre pixel carries the circle colour, while the corner at
            // 0,0 lies outside the circle and stays fully transparent (0).
            assertEquals(ContextCompat.getColor(activity, R.color.pb_live_red), bitmap.getPixel(20, 20));
            assertEquals(0, bitmap.getPixel(0, 0));
        }
    }

    @Test
    public void playerConfigWithHorseLampSurvivesABundle() {
        LPHorseLamp lamp = new LPHorseLamp();
        lamp.value = "user 42";
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", new VideoPlayerConfig("Ann", "42").setHorseLamp(lamp));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        read.setClassLoader(VideoPlayerConfig.class.getClassLoader());
        VideoPlayerConfig config = (VideoPlayerConfig) read.getSerializable("config");
        assertEquals("user 42", config.horseLamp.value);
        assertEquals(R.drawable.bjplayer_ic_notification_small_icon, config.notification.smallIcon);
        assertNull(config.isVideoMain);
    }
}
