/*
 * Tests PlayerDataLoader's requests against a VideoCloudServer stub started once for the class.
 * The requests cover room and signal file downloads, retries on failure, and room, video, outline,
 * key-frame and emoji data. They also cover comment paging, likes and deletes, quiz answers,
 * reading the xor source from a file or a URL, and log upload. Each call is read with
 * blockingFirst, so its result or error comes back on the test thread.
 */
package com.baijiayun.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baijiayun.network.request.VideoQuizAnswerModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.stub.VideoCloudServer;
import com.baijiayun.videoplayer.ChatFile;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataLoaderTest {

    static VideoCloudServer server;
    private PlayerDataLoader loader;
    /**
     * Downloads and written files go under the app's files directory.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @BeforeClass
    public static void startServer() throws Exception {
        server = VideoCloudServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Work the loader sends to the Android main thread runs at once on the subscribing thread
        // instead, so blockingFirst does not wait on a looper that nobody drains.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        loader = new PlayerDataLoader("test-agent");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void playbackFilesDownload() throws Exception {
        PBRoomData room = loader.getLoadRoomInfoObservable("1001", 0, "tk").blockingFirst();
        assertEquals("Algebra 1", room.title);
        // Downloading the signal also fetches the user file to its local path, which is checked
        // below.
        File signal = loader.getDownloadSignalFileObservable(room.signal, dir).blockingFirst();
        assertEquals("{\"commands\":[\"next page\"]}", read(signal));
        assertTrue(room.signal.user.localFile.exists());
        ChatFile chat = new ChatFile();
        // A segment takes the URL of the room's first chat file and a local target chosen here.
        chat.url = room.signal.chat[0].url;
        chat.localFile = new File(dir, "chat");
        assertEquals("{\"messages\":[\"hello\"]}", read(loader.getDownloadFileSegmentObservable(chat).blockingFirst().localFile));
    }

    @Test
    public void failedDownloadIsRetriedThreeTimesThenReported() throws Exception {
        MockWebServer missing = new MockWebServer();
        // Eight 404s: one try plus three retries uses four, and the other four serve the signal
        // download below.
        for (int i = 0; i < 8; i++) missing.enqueue(new MockResponse().setResponseCode(404));
        ChatFile chat = new ChatFile();
        chat.url = missing.url("/chat.json").toString();
        chat.localFile = new File(dir, "chat");
        try {
            loader.getDownloadFileSegmentObservable(chat).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            // blockingFirst rethrows the failure as a RuntimeException whose cause is the LPError.
            assertTrue(e.getCause() instanceof LPError);
        }
        assertEquals(4, missing.getRequestCount());

        PBRoomData.PBSignal signal = new PBRoomData.PBSignal();
        signal.all = new PBRoomData.FileUrl();
        signal.all.url = missing.url("/all.json").toString();
        signal.user = new PBRoomData.FileUrl();
        // The stub serves the user file's URL but not the all file's, and that failure alone fails
        // the whole download.
        signal.user.url = "https://www.video-cloud.example/files/user.json";
        try {
            loader.getDownloadSignalFileObservable(signal, dir).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof LPError);
        }
        missing.shutdown();
    }

    @Test
    public void roomAndVideoData() {
        assertEquals("Algebra 1 replay", loader.getLoadVideoInfoObservable(2001, "tk", "key").blockingFirst().title);
        // The token equals the MD5 of the first two arguments joined by a colon; the name and the
        // last argument do not enter it.
        assertEquals(VideoPlayerUtils.md5("p1:u7"), loader.getLoginToken("p1", "u7", "Ann", null).blockingFirst());
        assertEquals("1001", loader.getPBMixedInfoObservable("u1", "tk").blockingFirst().rooms.get(0));
        assertEquals("Slides video", loader.getCloudVideoItem("1001", "f1", "tk").blockingFirst().title);
        // Two document ids give two entries in order; "f3" has no title.
        List<RoomOutlineListBean.RoomOutlineData> outline = loader.getRoomOutline(1001, "tk", "f1,f3").blockingFirst();
        assertEquals(2, outline.size());
        assertEquals("Chapter 1", outline.get(0).title);
        assertEquals("f3", outline.get(1).getDocId());
        assertNull(outline.get(1).title);
        assertEquals("00:01:30", loader.getVideoKeyFrameInformation("vu1").blockingFirst().list.get(1).timeOffset);
        assertEquals("[clap]", loader.getEmojiInfoObservable("1001").blockingFirst().expressions.get(1).getBoxName());
    }

    @Test
    public void commentsArePagedLikedAndDeletedByTheirWriter() {
        // Eleven comments from the same writer on video "vc", which no other test here posts to.
        for (int i = 0; i < 11; i++) {
            assertTrue(loader.postComment("Bearer ann", "vc", "c" + i, null).blockingFirst());
        }
        LPCommentDataModel first = loader.getVideoCommentList("Bearer ann", "vc", 1, 10).blockingFirst();
        assertEquals(11, first.total);
        // Pages are 1-based and newest first: page 1 holds c10 down to c1, and page 2 holds only
        // c0.
        assertEquals("c10", first.comments.get(0).comment);
        assertEquals(1, loader.getVideoCommentList("Bearer ann", "vc", 2, 10).blockingFirst().comments.size());
        String id = first.comments.get(0).id;
        // A like is recorded per user: bob sees his like, but the comment is not his.
        assertTrue(loader.likeComment("Bearer bob", "vc", id, true).blockingFirst());
        LPCommentDataModel.LPCommentItemModel seen = loader.getVideoCommentList("Bearer bob", "vc", 1, 10).blockingFirst().comments.get(0);
        assertTrue(seen.isLike);
        assertFalse(seen.currentUserComment);
        // Only the writer can delete; bob's attempt answers false and leaves the total unchanged.
        assertFalse(loader.deleteComment("Bearer bob", "vc", id).blockingFirst());
        assertTrue(loader.deleteComment("Bearer ann", "vc", id).blockingFirst());
        assertEquals(10, loader.getVideoCommentList("Bearer ann", "vc", 1, 10).blockingFirst().total);
    }

    @Test
    public void quizAnswersAreSaved() {
        VideoQuizAnswerModel answer = new VideoQuizAnswerModel();
        answer.videoUnique = "vu1";
        answer.userNumber = "u7";
        answer.quizId = "q2";
        answer.answer = "2";
        // Saving returns the quiz id; the answer is then seen only by that user.
        assertEquals("q2", loader.saveVideoQuizAnswer(answer).blockingFirst());
        assertEquals("2", loader.getVideoQuizList("vu1", "u7", "tk").blockingFirst().quizzes.get(1).answer);
        // u8 never answered, so the same quiz has no answer for them.
        assertNull(loader.getVideoQuizList("vu1", "u8", "tk").blockingFirst().quizzes.get(1).answer);
    }

    @Test
    public void xorSourceOfLocalFileAndRangedUrlAgree() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/video-cloud-data.json")).getAsJsonObject();
        File local = new File(dir, "video.ev2");
        // The stub's video.ev2 text is written locally so that the file and URL paths read the
        // same content.
        Files.write(local.toPath(), data.getAsJsonObject("files").get("video.ev2").getAsString().getBytes(StandardCharsets.UTF_8));
        PBEv2FileData fromFile = loader.getXorSourceData(local.getPath());
        MockWebServer missing = new MockWebServer();
        missing.enqueue(new MockResponse().setResponseCode(404));
        String missingUrl = missing.url("/video.ev2").toString();
        // A 404 yields null. The call runs on its own thread with a 20-second bound, so a hang
        // fails the test instead of stalling it.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> loader.getXorSourceData(missingUrl)).get(20, TimeUnit.SECONDS));
        missing.shutdown();
        PBEv2FileData fromUrl = loader.getXorSourceData("https://www.video-cloud.example/files/video.ev2");
        // The URL form reports the file's full length, and both forms must produce the same xor
        // bytes.
        assertEquals(400, fromUrl.fileLength);
        assertEquals(112, fromFile.xorSource.length);
        assertArrayEquals(fromFile.xorSource, fromUrl.xorSource);
    }

    @Test
    public void playerLogIsUploadedOnlyWhenThere() throws Exception {
        try {
            // No log file exists yet, so the upload fails with this message.
            loader.uploadIjkLog(RuntimeEnvironment.getApplication(), "p1", "u7", "v1").blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertEquals("upload ijk log fail", e.getCause().getMessage());
        }
        // The loader reads its log from this file in the files directory.
        Files.write(new File(dir, "ijk_-10000").toPath(), "frame dropped".getBytes(StandardCharsets.UTF_8));
        assertEquals("", loader.uploadIjkLog(RuntimeEnvironment.getApplication(), "p1", "u7", "v1").blockingFirst());
        String upload = new String(server.uploads.get(server.uploads.size() - 1), StandardCharsets.UTF_8);
        // The stub keeps every upload; the last one holds a video_id header line, a blank line,
        // then the log text.
        assertTrue(upload.contains("video_id:v1\n\nframe dropped"));
    }
}
