/*
 * Request bean for a quiz answer; Gson writes snake_case keys, and
 * PBJsonUtils.convertRequestJsonToMap can turn it into form fields.
 */
package com.baijiayun.network.request;

import com.google.gson.annotations.SerializedName;

public class VideoQuizAnswerModel {

    public String token;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("video_unique")
    public String videoUnique;
    @SerializedName("quiz_id")
    public String quizId;
    public String answer;
}
