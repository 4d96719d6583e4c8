/*
 * Builds a Retrofit client whose base URL comes from a host table derived from BJYPlayerSDK
 * settings, then offers request helpers that put query parameters in a map, call APIService,
 * unwrap the response's data field and run the work on IO with results delivered on the main
 * thread. It also downloads playback signal and chat files to disk with bounded retries, and reads
 * the trailing 112-byte block of a remote or local video to produce decryption data. It renames,
 * annotates and uploads the player's log file. The constructor rewrites the static
 * HostConfig.HOSTS_WEB before reading it, so the host settings on BJYPlayerSDK must be set before
 * an instance is built. The fields isDownload, fileLength, keyTemp and encXorSource carry state
 * between calls, and getXorSourceData overwrites the last three on each call.
 */
package com.baijiayun.playback.dataloader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.network.APIService;
import com.baijiayun.network.EmptyResponseCallAdapterFactory;
import com.baijiayun.network.LPGsonConverterFactory;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.interceptor.GlobalExceptionInterceptor;
import com.baijiayun.network.request.VideoQuizAnswerModel;
import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.ChatFile;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.UserAgentInterceptor;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class PlayerDataLoader {

    private static final String TAG = "PlayerDataLoader";
    // 日志上传
    private static final String APP_DEBUG_MEDIA_LOG_SERVER = "https://log-upload.example/upload.php";
    /**
     * Number of extra attempts after the first one, so a file is requested at most four times.
     */
    private static final int RETRY_COUNT = 3;
    /**
     * Length of the block read from the end of a video file, and also the amount subtracted from
     * the total length to build the key input: a 10000-byte file gives the key input "9888".
     */
    private static final int ENC_XOR_SOURCE_SIZE = 112;
    private final APIService apiService;
    /**
     * Sent as is_download by getLoadRoomInfoObservable; stays 0 until setIsDownload is called.
     */
    private int isDownload;
    /**
     * Written by getXorSourceData and reported back in the PBEv2FileData it returns.
     */
    private long fileLength;
    private byte[] keyTemp;
    /**
     * Set to null before a remote read; the waiting caller treats a non-null value as the IO
     * worker having finished.
     */
    private byte[] encXorSource;
    /**
     * Shared by every uploadIjkLog call instead of being created per call; the pattern keeps only
     * the time of day, for example 14:05:09.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final Date date = new Date();
    /**
     * Monitor for the wait/notify handoff between the thread calling getXorSourceData and the IO
     * thread that runs the request.
     */
    private final Object lock = new Object();

    public PlayerDataLoader() {
        // Delegates with an empty custom user agent.
        this("");
    }

    public PlayerDataLoader(String customUa) {
        // Must run before the baseUrl call below, because that call indexes the
        // HostConfig.HOSTS_WEB array written here.
        makeWebHosts();
        // newBuilder shares the singleton's connection pool and dispatcher, but the interceptors
        // added below affect only this client.
        OkHttpClient.Builder builder = OkHttpClientSingleton.getInstance().newBuilder();
        //添加日志打印拦截器
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        // A HttpLoggingInterceptor with no level set uses Level.NONE and so logs nothing.
        builder.addInterceptor(new HttpLoggingInterceptor());
        //添加全局异常捕获拦截器
        builder.addInterceptor(new GlobalExceptionInterceptor());
        // Application interceptors run in the order they were added: logging first, then exception
        // capture, then the user agent header.
        builder.addInterceptor(new UserAgentInterceptor(customUa));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Every branch of makeWebHosts builds exactly three entries, so DEPLOY_TYPE.getType() has
        // to return 0, 1 or 2.
        retrofitBuilder.baseUrl(HostConfig.HOSTS_WEB[BJYPlayerSDK.DEPLOY_TYPE.getType()]);
        // Retrofit asks call adapter factories in registration order, so this factory gets the
        // first chance to handle a return type before the RxJava2 one.
        retrofitBuilder.addCallAdapterFactory(new EmptyResponseCallAdapterFactory());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(LPGsonConverterFactory.create(PBJsonUtils.gson));
        retrofitBuilder.client(builder.build());

        apiService = retrofitBuilder.build().create(APIService.class);
    }
    private static void makeWebHosts() {
        String customDomainSuffix;
        if (TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix))
            customDomainSuffix = "video-cloud.example";
        else
            customDomainSuffix = BJYPlayerSDK.customEnvironmentSuffix;

        // When a custom domain is set, customAPIPrefix is ignored completely.
        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                HostConfig.HOSTS_WEB = new String[] {
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".test-" + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + ".beta-" + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix
                };
            } else {
                // All three entries are the same here, so the deploy type does not change the
                // host.
                HostConfig.HOSTS_WEB = new String[] {
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix,
                        "https://" + BJYPlayerSDK.CUSTOM_DOMAIN + "." + BJYPlayerSDK.customEnvironmentInfix + "." + customDomainSuffix
                };
            }
        } else if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
            HostConfig.HOSTS_WEB = new String[] {
                    "https://" + "test-" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix,
                    "https://" + "beta-" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix,
                    "https://" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix
            };
        } else {
            // Any other prefix maps every deploy type to the same host.
            HostConfig.HOSTS_WEB = new String[] {
                    "https://" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix,
                    "https://" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix,
                    "https://" + BJYPlayerSDK.customAPIPrefix + "." + customDomainSuffix
            };
        }
    }

    /**
     * Blocking download that runs on the calling thread. It returns null on success and LPError
     * -69 on any exception, including a null body. Okio.sink(File) opens the file without append,
     * so any existing content is replaced.
     */
    public LPError download(String url, File targetFile) {
        Call<ResponseBody> responseBodyCall = apiService.downloadFile(url);
        Source source = null;
        BufferedSink sink = null;
        try {
            ResponseBody body = responseBodyCall.execute().body();
            sink = Okio.buffer(Okio.sink(targetFile));
            Buffer sinkBuffer = sink.buffer();
            source = body.source();
            // Each read moves up to 200 KiB from the response into the sink's buffer. Emitting
            // only complete segments keeps memory bounded, and a partial tail segment stays
            // buffered until the sink is closed.
            while (source.read(sinkBuffer, 200 * 1024) != -1) {
                sink.emitCompleteSegments();
            }
            return null;
        } catch (Exception e) {
            return new LPError(-69, e);
        } finally {
            PBUtils.closeQuietly(source);
            PBUtils.closeQuietly(sink);
        }
    }

    /**
     * Fetches a single chat file into its localFile. An empty URL is passed through unchanged
     * without any request; otherwise the file is tried once plus up to RETRY_COUNT retries, the
     * same as downloadAndRetry.
     */
    public Observable<ChatFile> getDownloadFileSegmentObservable(ChatFile chatRoom) {
        return Observable.create(emitter->{
            if (TextUtils.isEmpty(chatRoom.url)) {
                emitter.onNext(chatRoom);
                return;
            }
            BJLog.d(TAG, "download chat.json " + chatRoom.url);
            LPError error = download(chatRoom.url, chatRoom.localFile);
            int retry = 0;
            while (error != null && retry < RETRY_COUNT) {
                error = download(chatRoom.url, chatRoom.localFile);
                retry++;
            }
            if (error != null) {
                BJLog.e(TAG, "error " + error.getMessage());
                // Only the error from the last attempt reaches the subscriber.
                LPRxUtils.onError(emitter, error);
            } else {
                BJLog.d(TAG, "done download chat.json " + chatRoom.url);
                emitter.onNext(chatRoom);
            }
        });
    }

    /**
     * Picks the main signal file, gives local paths to the main, user and chat files, then
     * downloads the main file followed by the user file. Local names are the MD5 hex of the URL,
     * so the same URL always maps to the same file in directory.
     */
    public Observable<File> getDownloadSignalFileObservable(PBRoomData.PBSignal signal, File
            directory) {
        return Observable.create(emitter->{
            PBRoomData.FileUrl pptFile = signal.all;
            PBRoomData.FileUrl userFile = signal.user;
            PBRoomData.FileUrl metaFile;
            PBRoomData.FileUrl[] chatRooms;
            // The command file replaces signal.all only when it has a URL and at least one chat
            // entry exists. For example, command.url "x" with chat of length 2 selects command;
            // with an empty chat array, all is kept.
            if (signal.command == null ||
                    TextUtils.isEmpty(signal.command.url) ||
                    signal.chat == null ||
                    signal.chat.length <= 0) {
                metaFile = null;
            } else {
                metaFile = signal.command;
            }
            if (metaFile != null)
                pptFile = metaFile;
            chatRooms = signal.chat;
            pptFile.localFile = new File(directory, PBUtils.md5Hex(pptFile.url));
            if (userFile != null)
                userFile.localFile = new File(directory, PBUtils.md5Hex(userFile.url));
            // Chat entries are only given local paths here; this method downloads none of them.
            if (chatRooms != null)
                for (PBRoomData.FileUrl fileUrl : chatRooms)
                    fileUrl.localFile = new File(directory, PBUtils.md5Hex(fileUrl.url));
            BJLog.d(TAG, "download " + pptFile.url);
            LPError error = downloadAndRetry(pptFile.url, pptFile.localFile);
            // The user file is fetched only after the main file succeeded, so the first failure
            // stops the sequence.
            if (userFile != null && error == null) {
                BJLog.d(TAG, "download " + userFile.url);
                error = downloadAndRetry(userFile.url, userFile.localFile);
            }
            if (error != null) {
                LPRxUtils.onError(emitter, error);
            } else {
                emitter.onNext(pptFile.localFile);
            }
            // Logged whether the downloads succeeded or failed.
            BJLog.d(TAG, "done " + pptFile.url);
        });
    }

    public Observable<ExpressionData> getEmojiInfoObservable(String classId) {
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("class_id", classId);
        return apiService.getEmojiInfoObservable(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * One attempt plus up to RETRY_COUNT retries; returns null as soon as an attempt succeeds,
     * otherwise the last attempt's error. If the first two attempts fail and the third succeeds,
     * download is called three times and the result is null.
     */
    private LPError downloadAndRetry(String url, File localFile) {
        LPError error = download(url, localFile);
        int retry = 0;
        while (error != null && retry < RETRY_COUNT) {
            error = download(url, localFile);
            retry++;
        }
        return error;
    }

    public Observable<PBRoomData> getLoadRoomInfoObservable(String roomId, long sessionId, String token){
        // A version of -1 leaves the version parameter out of the request.
        return getLoadRoomInfoObservable(roomId,sessionId,-1,token);
    }

    public Observable<PBRoomData> getLoadRoomInfoObservable(String roomId, long sessionId, int version, String access_key) {
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("class_id", roomId);
        // A negative sessionId leaves session_id out of the request entirely.
        if (sessionId >= 0L)
            urlParamsMap.put("session_id", String.valueOf(sessionId));
        urlParamsMap.put("token", access_key);
        if (version >= 0) {
            urlParamsMap.put("version", String.valueOf(version));
        }
        // Fixed protocol flags; use_encrypt follows BJYPlayerSDK.IS_ENCRYPT and is_download
        // follows the field set through setIsDownload.
        urlParamsMap.put("type", String.valueOf(1));
        urlParamsMap.put("skip_verify", String.valueOf(1));
        urlParamsMap.put("ver", String.valueOf(3));
        urlParamsMap.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        urlParamsMap.put("client_type", "android");
        urlParamsMap.put("is_download", String.valueOf(isDownload));
        urlParamsMap.put("supports_https", "1");
        return apiService.getLoadRoomInfoObservable(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<VideoItem> getLoadVideoInfoObservable(long vid, String token, String accessKey) {
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("vid", String.valueOf(vid));
        urlParamsMap.put("client_type", "android");
        urlParamsMap.put("token", token);
        // A single comma-separated list of accepted formats, sent as one value.
        urlParamsMap.put("supports_format", "ev2, ev1, flv, mp4");
        urlParamsMap.put("ver", "4");
        urlParamsMap.put("use_encrypt",BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        // access_key is sent only when non-empty, while token is always put, even when null.
        if (!TextUtils.isEmpty(accessKey)) {
            urlParamsMap.put("access_key", accessKey);
        }
        urlParamsMap.put("supports_https", "1");
        return apiService.getLoadVideoInfoObservable(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<String> getLoginToken(String partnerId, String userNumber, String name, String avatar) {
        HashMap<String, String> urlParamsMap = new HashMap<>(4);
        urlParamsMap.put("partner_id", partnerId);
        urlParamsMap.put("user_number", userNumber);
        urlParamsMap.put("name", name);
        // A null avatar is left out rather than sent.
        if (avatar != null)
            urlParamsMap.put("avatar", avatar);

        return apiService.getLoginToken(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<PBMixedInfoModel> getPBMixedInfoObservable(String userNumber, String accessKey) {
        HashMap<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("id", userNumber);
        urlParamsMap.put("token", accessKey);

        return apiService.getPBMixedInfoObservable(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<CloudVideoItem> getCloudVideoItem(String roomId, String fileId, String accessKey) {
        HashMap<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("fid", fileId);
        urlParamsMap.put("room_id", roomId);
        urlParamsMap.put("token", accessKey);
        return apiService.getCloudVideoItem(urlParamsMap)
                .map(data -> {
                    // Takes the video_info object out of the data JSON and parses it. If that key
                    // is missing, getAsJsonObject throws inside map, and RxJava delivers the
                    // exception as onError.
                    JsonObject jsonObject = data.data.get("video_info").getAsJsonObject();
                    return PBJsonUtils.parseJsonObject(jsonObject, CloudVideoItem.class);
                })
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * Returns the server's outline list with a placeholder entry appended for each requested fid
     * that had no match, so the caller gets at least one entry per distinct fid.
     */
    public Observable<List<RoomOutlineListBean.RoomOutlineData>> getRoomOutline(long roomId, String token, String fids) {
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("room_id", String.valueOf(roomId));
        urlParamsMap.put("token", token);
        urlParamsMap.put("fids", fids);
        return apiService.getRoomOutline(urlParamsMap)
                .map(data -> {
                    List<RoomOutlineListBean.RoomOutlineData> roomOutline = data.data.getRoomOutline();
                    // add a placeholder entry for every requested fid that has no outline
                    for (String fid : fids.split(",")) {
                        boolean found = false;
                        for (RoomOutlineListBean.RoomOutlineData outlineData : roomOutline) {
                            if (TextUtils.equals(outlineData.getDocId(), fid)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            roomOutline.add(new RoomOutlineListBean.RoomOutlineData(fid));
                    }
                    return roomOutline;
                })
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<KeyFrameModel> getVideoKeyFrameInformation(String videoUnique) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("video_unique", videoUnique);
        return apiService.getKeyFrameModel(paramsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<LPCommentDataModel> getVideoCommentList(String accessToken, String videoUnique, int page, int pageSize) {
        HashMap<String, String> urlParamsMap = new HashMap<>(3);
        urlParamsMap.put("video_unique", videoUnique);
        urlParamsMap.put("page", String.valueOf(page));
        urlParamsMap.put("page_size", String.valueOf(pageSize));

        // The access token is passed as its own argument to APIService, separate from the query
        // map.
        return apiService.getVideoCommentList(accessToken, urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<Boolean> postComment(String accessToken, String videoUnique, String content, String avatar) {
        HashMap<String, String> urlParamsMap = new HashMap<>(3);
        urlParamsMap.put("video_unique", videoUnique);
        urlParamsMap.put("comment", content);
        // A null avatar is left out of the request.
        if (avatar != null)
            urlParamsMap.put("avatar", avatar);

        return apiService.postComment(accessToken, urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<Boolean> deleteComment(String accessToken, String videoUnique, String commentId) {
        HashMap<String, String> urlParamsMap = new HashMap<>(2);
        urlParamsMap.put("video_unique", videoUnique);
        urlParamsMap.put("comment_id", commentId);

        return apiService.deleteComment(accessToken, urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<Boolean> likeComment(String accessToken, String videoUnique, String commentId, boolean isLike) {
        HashMap<String, String> urlParamsMap = new HashMap<>(3);
        urlParamsMap.put("video_unique", videoUnique);
        urlParamsMap.put("comment_id", commentId);
        // The boolean is sent as "1" for like and "0" otherwise.
        urlParamsMap.put("is_like", isLike ? "1" : "0");

        return apiService.likeComment(accessToken, urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<VideoQuizListModel> getVideoQuizList(String videoUnique, String userNumber, String accessToken) {
        Map<String, String> urlParamsMap = new HashMap<>();
        urlParamsMap.put("token", accessToken);
        urlParamsMap.put("user_number", userNumber);
        urlParamsMap.put("video_unique", videoUnique);
        return apiService.getVideoQuizList(urlParamsMap)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    public Observable<String> saveVideoQuizAnswer(VideoQuizAnswerModel videoQuizAnswerModels) {
        // Flattens the answer model into string key-value pairs for the request.
        Map<String, String> map = PBJsonUtils.convertRequestJsonToMap(videoQuizAnswerModels);
        return apiService.saveVideoQuizAnswer(map)
                .map(data -> data.data)
                .compose(LPRxUtils.observableIO2Main());
    }

    /**
     * Returns the decrypted trailing block of a video together with its total length, or null when
     * decryption yields null. It blocks the calling thread for a remote source. The AES key is the
     * MD5 of the decimal string (length − 112), with the byte order reversed; the decrypted bytes
     * are mapped one byte to one char through ISO-8859-1.
     */
    @Nullable
    public PBEv2FileData getXorSourceData(String source) {
        if (source.startsWith("http")) {
            // Cleared so the wait loop below waits for this response instead of returning at once
            // with the previous call's bytes.
            encXorSource = null;
            // The header value "bytes=-112" is an HTTP suffix range that asks for the last 112
            // bytes. The Call is created on the caller's thread and executed in onNext on an IO
            // thread.
            DisposableObserver<Call<ResponseBody>> request = Observable.just(apiService.getXorSourceData(source, "bytes=-" + ENC_XOR_SOURCE_SIZE))
                    .observeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<Call<ResponseBody>>() {
                        @Override
                        public void onNext(Call<ResponseBody> call) {
                            try {
                                Response<ResponseBody> response = call.execute();
                                List<String> strings = response.headers().toMultimap().get("Content-Range");
                                String keySource = "";
                                if (strings != null && !strings.isEmpty()) {
                                    // Content-Range has the form "bytes start-end/total". For
                                    // "bytes 9888-9999/10000", fileLength becomes 10000 and
                                    // keySource becomes "9888".
                                    String[] sizes = strings.get(0).split("/");
                                    if (sizes.length > 1) {
                                        fileLength = Long.parseLong(sizes[sizes.length - 1]);
                                        keySource = String.valueOf(fileLength - ENC_XOR_SOURCE_SIZE);
                                    }
                                }
                                // If no Content-Range header came back, keySource stays empty and
                                // fileLength keeps the value from an earlier call.
                                keyTemp = VideoPlayerUtils.md5WithByte(keySource);
                                VideoPlayerUtils.reverse(keyTemp);
                                ResponseBody body = response.body();
                                if (body != null) {
                                    encXorSource = body.bytes();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // notifyAll and dispose run while holding the lock, and the waiter
                                // checks its condition under the same lock, so the waiter cannot
                                // miss the wakeup.
                                synchronized (lock) {
                                    lock.notifyAll();
                                    dispose();
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            try {
                synchronized (lock) {
                    // The request disposes itself when done, also when it failed.
                    while (encXorSource == null && !request.isDisposed()) {
                        // The 3-second timeout only makes the loop re-check its condition; the
                        // loop has no overall deadline.
                        lock.wait(3000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag; the method then continues and decrypts whatever
                // encXorSource holds at that point.
                Thread.currentThread().interrupt();
            }
        } else {
            // For a local path, fileLength and the key come straight from the file's size before
            // any bytes are read.
            File file = new File(source);
            fileLength = file.length();
            String tempKey = String.valueOf(fileLength - ENC_XOR_SOURCE_SIZE);
            keyTemp = VideoPlayerUtils.md5WithByte(tempKey);
            VideoPlayerUtils.reverse(keyTemp);
            encXorSource = new byte[ENC_XOR_SOURCE_SIZE];
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                // Seeks to the last 112 bytes. A single read may return fewer bytes than
                // requested, and any bytes not filled stay zero.
                raf.seek(file.length() - ENC_XOR_SOURCE_SIZE);
                raf.read(encXorSource, 0, ENC_XOR_SOURCE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] xorSource = VideoPlayerUtils.aesDecrypt(keyTemp, encXorSource);
        if (xorSource != null) {
            return new PBEv2FileData(VideoPlayerUtils.getChars(xorSource, StandardCharsets.ISO_8859_1), fileLength);
        }
        return null;
    }

    /**
     * Affects only room-info requests made after this call.
     */
    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Renames the player log to a time-stamped name, writes a device info header at its start,
     * uploads it as a multipart file, and deletes the file after a response. The token is the MD5
     * of a fixed prefix joined with the same millisecond timestamp sent as ts.
     */
    public Observable<String> uploadIjkLog(Context context, String partnerId, String userId, String videoId) {
        Map<String, String> map = new HashMap<>();
        long current = System.currentTimeMillis();
        map.put("ts", String.valueOf(current));
        map.put("token", VideoPlayerUtils.md5("log-upload-salt-placeholder-" + current));
        map.put("client", "android");
        map.put("type", "ijk");
        map.put("partner_id", partnerId);
        map.put("user_id", userId);

        // Reuses the shared Date and formatter, so the file name carries only the time of day and
        // two uploads in the same second produce the same name.
        date.setTime(current);
        String curDate = simpleDateFormat.format(date);

        File logFile = new File(context.getFilesDir(), "ijk_-10000");
        File targetFile = new File(context.getFilesDir(), "ijk_-10000_" + curDate + ".txt");
        //删除文件
        targetFile.deleteOnExit();
        // If the rename fails, for example because no log file exists yet, the method returns an
        // Observable that signals LPError -70 without making a request.
        if (!logFile.renameTo(targetFile)) {
            BJLog.e(TAG, "upload ijk log fail");
            return Observable.create(emitter -> LPRxUtils.onError(emitter,
                    new LPError(-70, "upload ijk log fail")));
        }
        BJLog.d(TAG, "文件名：ijk_-10000_" + curDate + ".txt");
        StringBuilder info = new StringBuilder();
        info.append("phone_model:").append(VideoPlayerUtils.getDeviceName()).append("\n")
                .append("system_version:").append("Android ").append(Build.VERSION.RELEASE).append("\n")
                .append("network_type:").append(VideoPlayerUtils.getAPNType(context)).append("\n")
                .append("video_id:").append(videoId).append("\n\n");
        try {
            // The header is inserted at offset 0 so it comes before the log text. An IOException
            // here is logged, and the upload goes ahead without the header.
            FileUtils.insert(targetFile.getAbsolutePath(), 0, info.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file body is read when the request is sent, so the header insertion above must
        // finish first.
        RequestBody fileRequestBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                targetFile);
        Map<String, RequestBody> fileMap = new HashMap<>();
        fileMap.put("file", fileRequestBody);
        return apiService.uploadIjkLog(APP_DEBUG_MEDIA_LOG_SERVER, map, fileMap)
                .flatMap(data -> Observable.<String>create(emitter -> {
                            // Deletion runs only after a successful response; on a network error
                            // the renamed file stays on disk until the VM exits. The log file was
                            // already renamed, so deleting it usually reports false.
                            BJLog.d(TAG, "delete:" + logFile.delete() + "---" + targetFile.delete());
                            emitter.onNext("");
                        }
                ))
                .compose(LPRxUtils.observableIO2Main());
    }
}
