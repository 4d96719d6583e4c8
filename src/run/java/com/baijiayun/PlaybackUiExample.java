/*
 * Drives the comments panel and the key-frame list against a local video-cloud stub under
 * Robolectric and prints what each shows. A CommentFragment is wired to its CommentPresenter,
 * shown, then given a comment; after that the key frames for the same video are loaded through
 * PlayerDataLoader, put into a KeyFrameAdapter and printed at three offsets, with selected rows
 * marked. Each step waits on the main looper and on background work before it reads views.
 */
package com.baijiayun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.stub.VideoCloudServer;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.baijiayun.videoplayer.ui.videoplayer.CommentFragment;
import com.baijiayun.videoplayer.ui.videoplayer.CommentPresenter;
import com.baijiayun.videoplayer.ui.widget.adapter.KeyFrameAdapter;
import com.nj.baijiayun.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The playback UI's caller: a comments panel for a video of the video-cloud stub, and key frames
 * that follow the playing offset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackUiExample {

    /**
     * Alternates draining the main looper with 50 ms of real sleep, times over, and then runs
     * step. With 20 that is about a second, which gives work on other threads time to finish and
     * gives what it posts to the main thread time to run before step reads the views.
     */
    private static void waitFor(Runnable step, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        step.run();
    }

    @Test
    public void run() throws Exception {
        VideoCloudServer server = VideoCloudServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentFragment comments = CommentFragment.Companion.newInstance();
        CommentPresenter presenter = new CommentPresenter(comments, "vu1", "ann-token", null);
        comments.setPresenter(presenter);
        // commitNow makes the fragment's view exist before the first wait, so requireView inside
        // the step does not throw.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        waitFor(() -> {
            System.out.println("-- comments panel, no comments yet:");
            AppStart.printViews(comments.requireView());
            presenter.sendComment("Clear explanation, thanks!");
        }, 20);
        waitFor(() -> {
            System.out.println("-- after sending a comment:");
            AppStart.printViews(comments.requireView());
        }, 20);

        // A one-slot array lets the subscriber lambda hand the loaded model out. If the model has
        // not arrived after the wait, frames[0] is still null and reading its list below throws a
        // NullPointerException.
        KeyFrameModel[] frames = new KeyFrameModel[1];
        new PlayerDataLoader().getVideoKeyFrameInformation("vu1").subscribe(model -> frames[0] = model);
        waitFor(() -> { }, 20);
        KeyFrameAdapter adapter = new KeyFrameAdapter(activity, 0, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setData(frames[0].list);
        for (int offset : new int[]{0, 100, 700}) {
            adapter.update(offset);
            // Draining the looper lets the list lay out its rows; a row that is not laid out yet
            // would come back null from findViewHolderForAdapterPosition.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("-- key frames at " + offset + " s:");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                // A leading " >" marks a row that the adapter left selected for this offset.
                System.out.print(row.itemView.isSelected() ? " >" : "  ");
                AppStart.printViews(row.itemView);
            }
        }
        server.stop();
    }
}
