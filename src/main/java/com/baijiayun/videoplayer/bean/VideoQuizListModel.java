/*
 * Plain data holder for a list of quizzes, each an id, a question and an answer string.
 */
package com.baijiayun.videoplayer.bean;

import java.util.List;

public class VideoQuizListModel {

    public List<Quiz> quizzes;

    public static class Quiz {
        public String id;
        public String question;
        public String answer;
    }
}
