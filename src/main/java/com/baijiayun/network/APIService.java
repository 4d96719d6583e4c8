/*
 * Retrofit interface for the video-cloud API. GET endpoints take their parameters as query maps,
 * form POSTs take field maps, and the comment calls also send an Authorization header. Most calls
 * return an Observable of Result wrapping the typed data. The two raw GETs return
 * Call<ResponseBody> for file bytes, and the log upload sends multipart parts to a full URL the
 * caller passes. Relative paths resolve against the Retrofit base URL.
 */
package com.baijiayun.network;

import com.baijiayun.playback.bean.ExpressionData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.bean.VideoQuizListModel;
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel;
import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The video-cloud web API.
 */
public interface APIService {

    /**
     * What every call answers: a code (0 is success), a message and the data.
     */
    class Result<T> {
        /**
         * Gson fills these three fields by name from the reply's JSON.
         */
        public int code;
        public String msg;
        public T data;
    }

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * The Range header fetches only part of the file; for example, bytes=0-1023 asks for its first
     * 1024 bytes.
     */
    @GET
    Call<ResponseBody> getXorSourceData(@Url String url, @Header("Range") String range);

    @GET("vod/room/expressions")
    Observable<Result<ExpressionData>> getEmojiInfoObservable(@QueryMap Map<String, String> params);

    @GET("vod/room/info")
    Observable<Result<PBRoomData>> getLoadRoomInfoObservable(@QueryMap Map<String, String> params);

    @GET("vod/video/info")
    Observable<Result<VideoItem>> getLoadVideoInfoObservable(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("vod/login/token")
    Observable<Result<String>> getLoginToken(@FieldMap Map<String, String> params);

    @GET("vod/mixed/info")
    Observable<Result<PBMixedInfoModel>> getPBMixedInfoObservable(@QueryMap Map<String, String> params);

    /**
     * Data stays as a raw JsonObject; PBJsonUtils.parseJsonObject can turn it into a bean.
     */
    @GET("vod/cloud/video")
    Observable<Result<JsonObject>> getCloudVideoItem(@QueryMap Map<String, String> params);

    @GET("vod/room/outline")
    Observable<Result<RoomOutlineListBean>> getRoomOutline(@QueryMap Map<String, String> params);

    @GET("vod/video/keyframes")
    Observable<Result<KeyFrameModel>> getKeyFrameModel(@QueryMap Map<String, String> params);

    /**
     * The token goes into the header exactly as passed, with no prefix added here.
     */
    @GET("vod/video/comments")
    Observable<Result<LPCommentDataModel>> getVideoCommentList(@Header("Authorization") String token, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("vod/video/comment/add")
    Observable<Result<Boolean>> postComment(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("vod/video/comment/delete")
    Observable<Result<Boolean>> deleteComment(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("vod/video/comment/like")
    Observable<Result<Boolean>> likeComment(@Header("Authorization") String token, @FieldMap Map<String, String> params);

    @GET("vod/video/quiz/list")
    Observable<Result<VideoQuizListModel>> getVideoQuizList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("vod/video/quiz/answer")
    Observable<Result<String>> saveVideoQuizAnswer(@FieldMap Map<String, String> params);

    @Multipart
    @POST
    Observable<Result<Object>> uploadIjkLog(@Url String url, @QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> files);
}
