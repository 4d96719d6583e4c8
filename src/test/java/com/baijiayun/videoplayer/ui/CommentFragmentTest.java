/*
 * Robolectric tests that drive the comment panel, a CommentFragment wired to a CommentPresenter,
 * against a local stub server that is started once for the whole class. post seeds comments
 * through PlayerDataLoader, show attaches the fragment to a fresh activity, and until pumps the
 * main looper while polling presenter state, because network replies arrive off the main thread.
 * Eleven seeded comments let the tests check paging: the first page holds ten, and load-more
 * brings the eleventh. They also cover sending, liking, deleting, a retry after a failed
 * load-more, and the empty view.
 */
package com.baijiayun.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.stub.VideoCloudServer;
import com.baijiayun.videoplayer.ui.videoplayer.CommentFragment;
import com.baijiayun.videoplayer.ui.videoplayer.CommentPresenter;
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    /**
     * Shared by every test. failedLoadMoreAsksForTheSamePageAgain replaces it with a fresh
     * instance, so stopServer stops whichever instance is current at the end.
     */
    static VideoCloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = VideoCloudServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs up to 200 rounds, idling the main looper before each check and sleeping 25 ms after a
     * miss, which gives about five seconds plus idle time before the test fails with "timed out".
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * commitNow makes the fragment's view exist on return. No explicit load call follows, because
     * the tests wait for the first page right after this returns.
     */
    private static CommentPresenter show(String video) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentFragment fragment = CommentFragment.Companion.newInstance();
        CommentPresenter presenter = new CommentPresenter(fragment, video, "ann", null);
        fragment.setPresenter(presenter);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return presenter;
    }

    private static View row(CommentFragment fragment, int position, int id) {
        RecyclerView list = fragment.requireView().findViewById(R.id.comment_recycler);
        // Forces an exact 1080 by 4000 measure and layout pass, because RecyclerView only creates
        // view holders during layout and findViewHolderForAdapterPosition would otherwise return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void post(String video) {
        // The trampoline replaces the Android main-thread scheduler so blockingFirst completes
        // without anyone idling the looper. reset afterwards returns the fragment's own Rx work to
        // the real main scheduler.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        PlayerDataLoader loader = new PlayerDataLoader();
        // Posts c0 through c10 as the user behind "Bearer bob", eleven comments in all, which is
        // one more than the first page shows.
        for (int i = 0; i < 11; i++) loader.postComment("Bearer bob", video, "c" + i, null).blockingFirst();
        RxAndroidPlugins.reset();
    }

    @Test
    public void panelListsLoadsMoreSendsLikesAndDeletes() throws Exception {
        // The second page brings the list from 10 to 11, and hasMore turns false once both pages
        // are loaded.
        post("v10");
        CommentPresenter presenter = show("v10");
        CommentFragment fragment = (CommentFragment) presenter.getView();
        until(() -> presenter.getComments().size() == 10);
        presenter.loadMoreComments();
        until(() -> presenter.getComments().size() == 11);
        assertFalse(presenter.hasMore());

        fragment.requireView().findViewById(R.id.open_comment_tv).performClick();
        MessageSendFragment dialog = (MessageSendFragment) fragment.getChildFragmentManager().findFragmentByTag("MessageSendFragment");
        dialog.requireView().<android.widget.EditText>findViewById(R.id.et_msg_send).setText("mine");
        dialog.requireView().findViewById(R.id.tv_send).performClick();
        // After sending, the list goes back to ten entries with "mine" first, so a send reloads
        // the first page rather than appending.
        until(() -> presenter.getComments().size() == 10 && presenter.getComments().get(0).comment.equals("mine"));
        // Row 1 is one of bob's comments, so its delete icon stays hidden for the presenter's own
        // user.
        assertEquals(View.GONE, row(fragment, 1, R.id.item_comment_delete_iv).getVisibility());

        row(fragment, 1, R.id.item_comment_like_iv).performClick();
        until(() -> presenter.getComments().get(1).isLike);

        // Deleting "mine" needs the confirm dialog's positive button. Afterwards c10, the comment
        // liked at row 1, moves up to row 0, and clicking like again clears its isLike.
        row(fragment, 0, R.id.item_comment_delete_iv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> presenter.getComments().get(0).comment.equals("c10"));
        row(fragment, 0, R.id.item_comment_like_iv).performClick();
        until(() -> !presenter.getComments().get(0).isLike);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        post("v12");
        CommentPresenter presenter = show("v12");
        until(() -> presenter.getComments().size() == 10);
        // With the server down, load-more fails and reports through a toast.
        server.stop();
        presenter.loadMoreComments();
        until(() -> ShadowToast.getLatestToast() != null);
        // The new instance is seeded again by post. Reaching exactly 11 shows that the retry
        // requested the same second page instead of skipping past it.
        server = VideoCloudServer.start();
        post("v12");
        presenter.loadMoreComments();
        until(() -> presenter.getComments().size() == 11);
    }

    @Test
    public void videoWithoutCommentsShowsTheEmptyView() throws Exception {
        // No comments were posted for "v-none", so the empty text must appear while the recycler
        // is hidden.
        CommentPresenter presenter = show("v-none");
        View fragmentView = ((CommentFragment) presenter.getView()).requireView();
        until(() -> fragmentView.findViewById(R.id.comment_empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragmentView.findViewById(R.id.comment_recycler).getVisibility());
    }
}
