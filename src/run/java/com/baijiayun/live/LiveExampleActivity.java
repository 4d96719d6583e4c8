/*
 * Builds a screen for the live-class UI pieces: a LiveRoom with two speakers, the speakers panel
 * in a container at the top, and a layer below that holds one NoteWindow. ScreenShareHelper is
 * created on that room and receives the activity's results and lifecycle callbacks. Its listener
 * ends capture when the share reports a stop. The public fields let callers drive the window, the
 * room and the helper directly.
 */
package com.baijiayun.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.live.ui.speakpanel.SpeakFragment;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.ILayer;
import com.baijiayun.liveuibase.base.IWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;

/**
 * The live-class UI's caller: a screen with a (stand-in) live room that shows the speakers panel
 * and one window on a layer, and shares its screen through ScreenShareHelper, forwarding its
 * results and lifecycle and ending the share when the share dialog's stop is tapped.
 */
public class LiveExampleActivity extends AppCompatActivity implements RouterListener {

    /**
     * The single room this activity hands out through getLiveRoom and passes to ScreenShareHelper;
     * it is filled before the UI is built.
     */
    public final LiveRoom liveRoom = new LiveRoom();
    public WindowLayer layer;
    public NoteWindow window;
    public ScreenShareHelper screenShareHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveRoom.getSpeakers().add("Teacher Li");
        liveRoom.getSpeakers().add("Ann");
        liveRoom.setTeacherOrAssistant(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout speakers = new FrameLayout(this);
        // The fragment transaction finds its container by id, so the frame needs a generated one.
        speakers.setId(View.generateViewId());
        root.addView(speakers);
        layer = new WindowLayer(this);
        // Zero height with weight 1 gives the layer all the vertical space the speakers frame
        // leaves.
        root.addView(layer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs after setContentView so the container is already in the hierarchy; commitNow builds
        // the panel before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(speakers.getId(), SpeakFragment.Companion.newInstance()).commitNow();
        window = new NoteWindow(this);
        layer.addWindow(window);
        screenShareHelper = new ScreenShareHelper(this, liveRoom);
        screenShareHelper.setScreenShareListener(new ScreenShareHelper.ScreenShareListener() {
            @Override
            public void onScreenShareState(LPConstants.LPScreenShareState state) {
            }

            // When the helper reports that the share stopped, capture is ended through the same
            // helper.
            @Override
            public void onScreenShareStop() {
                screenShareHelper.stopScreenCapture();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the helper starts, such as the overlay-permission settings, come
        // back here and must be passed on to it.
        screenShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenShareHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenShareHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before the activity's own destruction runs.
        screenShareHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public boolean isTvModel() {
        return false;
    }

    public static class WindowLayer extends FrameLayout implements ILayer {
        public WindowLayer(Context context) {
            super(context);
        }

        /**
         * Every window gets a fixed 200 by 150 pixel box at the layer's top left. In the 600-wide
         * layer that tests use, this is what bounds a drag to a left margin of 400.
         */
        @Override
        public void addWindow(IWindow window) {
            addView(window.getView(), new FrameLayout.LayoutParams(200, 150));
        }
    }

    public static class NoteWindow extends BaseWindow {
        public NoteWindow(Context context) {
            super(context);
        }

        /**
         * A title and two buttons; the buttons give the window focusable children for key
         * navigation.
         */
        @Override
        protected View onCreateView(Context context) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText("Notes");
            view.addView(title);
            for (String text : new String[]{"Save", "Close"}) {
                Button button = new Button(context);
                button.setText(text);
                view.addView(button);
            }
            return view;
        }
    }
}
