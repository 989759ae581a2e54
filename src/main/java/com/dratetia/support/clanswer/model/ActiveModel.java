/*
 * Holds session timing fields mapped from server JSON, plus a static start time that any caller
 * can check against the clock.
 */
package com.dratetia.support.clanswer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveModel implements Serializable {
    public String id;
    public long start_time;
    public long end_time;
    public int answer_duration;
    public int comment_duration;
    public int pub_duration;
    public int ready_duration;
    public int total_question;
    public String status;
    public String type;
    public String limit_attend;
    public long left_time;

    public static long staticStartTime;

    /**
     * staticStartTime is multiplied by 1000 to compare with epoch milliseconds; a start 1800 s
     * away gives exactly 1 800 000 ms, which is not greater, so the result is false.
     */
    public static boolean inBeforeHalfHour() {
        return (staticStartTime * 1000 - System.currentTimeMillis()) > 30 * 60 * 1000;
    }

    public static void setStaticStartTime(long staticStartTime) {
        ActiveModel.staticStartTime = staticStartTime;
    }

    /**
     * 答题结束时间
     */
    public long getEndTime() {
        // Overwrites end_time; with durations 10, 5, 3 and 12 questions this gives start_time + 18
        // × 12 + 2 = start_time + 218.
        end_time = start_time + (answer_duration + comment_duration + pub_duration) * total_question + 2;
        return end_time;
    }

    public long getOneQuestionTime() {
        return answer_duration + pub_duration + comment_duration;
    }

    @SerializedName("total_bonus")
    public String total_bonus;
    public long serverTime;

    public long getServerTime() {
        return serverTime;
    }

    @SerializedName("ts")
    public long ts;

    public long getTotalTime() {
        // Reflects getEndTime only after it has been called; otherwise it uses end_time as
        // deserialized.
        return end_time - start_time;
    }

}
