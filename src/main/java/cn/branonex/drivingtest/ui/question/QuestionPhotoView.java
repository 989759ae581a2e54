/*
 * Shows a question's picture, from the "image_url" extra, full screen in a zoomable view; tapping
 * it closes the screen. When a question id and course index are passed, a clarity-feedback text
 * appears. Tapping it posts the feedback and reports the result in a dialog or a toast. finish()
 * sets a flag that the response callback checks, so the success dialog is not shown after the
 * screen has closed. Page pause and resume are reported for tracking.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.FeedbackApi;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class QuestionPhotoView extends BaseActionBarActivity {

    public static String EXTRA_QUESTION_ID = "extra_question_id";
    public static String EXTRA_COURSE_INDEX = "extra_course_index";
    private PhotoView photoView;
    TextView clearnessText;
    int questionId;
    int courseIndex;
    boolean finished;

    @Override
    public void finish() {
        // The flag is set on every finish, including the tap-to-close, and a zoom-out exit
        // animation replaces the default one.
        super.finish();
        finished = true;
        overridePendingTransition(R.anim.activity_nothing, R.anim.umeng_xp_zoom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_photo_view);
        String url = getIntent().getStringExtra("image_url");
        // -1 marks a missing extra. Feedback is offered only when the id is above 0 and the course
        // index is not -1; for example id 0 hides the text.
        questionId = getIntent().getIntExtra(EXTRA_QUESTION_ID, -1);
        courseIndex = getIntent().getIntExtra(EXTRA_COURSE_INDEX, -1);

        clearnessText = findViewById(R.id.pic_clearness_tv);
        photoView = findViewById(R.id.iv_photo_view);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        if (questionId > 0 && courseIndex != -1) {
            clearnessText.setVisibility(View.VISIBLE);
            clearnessText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent(v.getContext(), "560_feedback");
                    // The loading state is shown only if the base class provided a dialog.
                    if (tipDialog != null) {
                        tipDialog.showLoading("正在反馈中..");
                    }
                    FeedbackApi inst = ApiClient.getFeedbackApi();
                    Call<ApiResponse<Object>> clearness = inst.feedbackPicClearness(courseIndex, questionId);
                    clearness.enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                            // The success dialog shows only for a successful response while the screen
                            // is still open. Otherwise the server message is shown as a toast if a body came back.
                            boolean ok = response.isSuccessful() && response.body() != null;
                            // Closing the screen while the request runs turns a success into the
                            // else branch: the loading is dismissed and the server's message, if
                            // any, is toasted.
                            if (ok && !isFinishing() && !finished) {
                                tipDialog.showSuccess("我们会尽快优化，感谢亲的支持！", true);
                            } else {
                                tipDialog.dismissLoading();
                                ToastUtils2.show(response.body() != null ? response.body().getMsg() : getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                            // Runs when no HTTP response arrived at all; the user only sees the
                            // network-error toast.
                            ToastUtils2.show(getString(R.string.network_error));
                        }
                    });
                }
            });
        } else {
            clearnessText.setVisibility(View.GONE);
        }
        // The image loads after the listeners are attached. If the extra is missing, url is null.
        cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader.getInstance().loadImage(this, url, photoView);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onPageResume(this);
    }

}
