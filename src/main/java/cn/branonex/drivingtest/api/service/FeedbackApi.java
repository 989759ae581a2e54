package cn.branonex.drivingtest.api.service;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Feedback on the question bank. */
public interface FeedbackApi {

    /** Reports that the picture of a question of the course is not clear. */
    @FormUrlEncoded
    @POST("driving/feedback/pic_clearness")
    Call<ApiResponse<Object>> feedbackPicClearness(@Field("course") int course, @Field("question_id") int questionId);

    /** Sends a question met in the exam that the bank lacks. */
    @FormUrlEncoded
    @POST("driving/feedback/upload_question")
    Call<ApiResponse<Object>> uploadQuestion(@Field("content") String content);
}
