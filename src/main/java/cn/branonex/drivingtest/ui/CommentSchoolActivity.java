/*
 * Lets the user rate a driving school and submit a written review. enter() passes the school id
 * through the intent, and onCreate reads it, sets up the toolbar and calls init() to wire the
 * rating bar and the submit button. Submit stays disabled until the rating bar reports a change,
 * which also caches the rating. onClick checks the text length before putToSever posts the token,
 * school id, rating and text through the API client. On a success code the keyboard is hidden, the
 * bound school info is refreshed and the school detail screen opens.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentSchoolActivity extends BaseActionBarActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    private LinearLayout commentLayout;
    private RatingBar ratingBar;
    private EditText commentEdit;
    private TextView submitButton;
    /**
     * Last rating reported by the listener; it holds 0 until the bar fires, and submit cannot be
     * pressed before then.
     */
    private float currentRating;
    /**
     * Null if the intent lacked the extra; it is still sent to the server, and only the jump to
     * the detail screen checks it.
     */
    private String schoolId;

    private static final String SCHOOL_ID_KEY = "school_id";

    public static void enter(Context context, String schoolId) {
        Intent intent = new Intent(context, CommentSchoolActivity.class);
        intent.putExtra(SCHOOL_ID_KEY, schoolId);
        context.startActivity(intent);
    }

    /**
     * 初始化
     */
    private void init() {
        commentLayout = findViewById(R.id.ll_multi_comment);
        ratingBar = findViewById(R.id.rating_multi_comment);
        commentEdit = findViewById(R.id.edit_comment_school);
        submitButton = findViewById(R.id.comment_school_submit);
        commentEdit.setVisibility(View.VISIBLE);
        // Submit starts disabled so that no review can be sent before a rating has been chosen.
        submitButton.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 向服务器发送评论数据
     */
    private void putToSever(float currentRating, String myCommentToCoach) {
        // Sends the access token from the user prefs with the id, rating and text; on Android,
        // Retrofit delivers enqueue callbacks on the main thread, so they can show toasts and
        // touch views directly.
        ApiClient.getApi()
                .commentSchool(AppPrefs.getUserPrefs().getAcToken(), schoolId, currentRating, myCommentToCoach)
                .enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.body() != null) {
                    // A code of 1 means success; any other code shows the server's own message
                    // text.
                    if (response.body().getCode() == 1) {
                        CommentSchoolActivity.this.hideKeyBoard();
                        ToastUtils2.show("\u63d0\u4ea4\u6210\u529f");
                        JKApplication.instance().refreshBindSchoolInfo();
                        // This activity is not finished after success; when the school id is
                        // known, the detail screen opens on top of it.
                        if (!TextUtils.isEmpty(schoolId)) {
                            SchoolDetailActivity.enter(CommentSchoolActivity.this, schoolId, null, null, null, true);
                        }
                    } else {
                        ToastUtils2.show(response.body().getMsg());
                    }
                } else {
                    ToastUtils2.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                }
            }
        });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any change enables submit, including one that did not come from the user, since fromUser
        // is not checked.
        submitButton.setEnabled(true);
        currentRating = rating;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.comment_school_submit:
            String myCommentToCoach = commentEdit.getText().toString();
            // Reviews shorter than 5 characters are rejected, e.g. a 4-character text only shows a
            // warning toast and nothing is sent.
            if (myCommentToCoach.isEmpty() || myCommentToCoach.length() < 5) {
                ToastUtils2.show("\u5bf9\u4e0d\u8d77\uff0c\u8bc4\u4ef7\u8bf7\u4e0d\u5c11\u4e8e5\u4e2a\u5b57\uff01");
            } else {
                putToSever(currentRating, myCommentToCoach);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_school);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so the up
        // arrow applies to it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("\u8bc4\u4ef7\u9a7e\u6821");
        schoolId = getIntent().getStringExtra(SCHOOL_ID_KEY);
        init();
    }
}
