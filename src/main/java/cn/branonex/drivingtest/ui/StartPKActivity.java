package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The opponent of a mock-exam PK (the one given, or one the server picks from the city ranking)
 * and the button that starts the PK's mock exam against the opponent's score.
 */
public class StartPKActivity extends BaseActionBarActivity {
    private static final String EXTRA_COURSE = "course";
    private static final String EXTRA_PK_DATA = "pk_data";

    private int course;
    private PkDataModel pkData;

    public static void enter(Activity activity, int course, PkDataModel pkData) {
        Intent intent = new Intent(activity, StartPKActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_PK_DATA, pkData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pk);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("PK赛");
        course = getIntent().getIntExtra(EXTRA_COURSE, 1);
        pkData = (PkDataModel) getIntent().getSerializableExtra(EXTRA_PK_DATA);
        findViewById(R.id.start_pk_button).setOnClickListener(v -> startPk());
        if (pkData != null) {
            showOpponent();
        } else {
            loadOpponent();
        }
    }

    private void loadOpponent() {
        ApiClient.getInstance().getPkOpponent(course).enqueue(new Callback<ApiResponse<PkDataModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<PkDataModel>> call, Response<ApiResponse<PkDataModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    pkData = response.body().getData();
                    showOpponent();
                } else {
                    ToastUtils2.show(response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                            ? response.body().getMessage() : "暂时没有对手，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PkDataModel>> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
            }
        });
    }

    private void showOpponent() {
        ((TextView) findViewById(R.id.start_pk_name)).setText(pkData.userName);
        ((TextView) findViewById(R.id.start_pk_score)).setText(pkData.score + "分");
        ((TextView) findViewById(R.id.start_pk_time)).setText(DateUtils2.formatTime(pkData.useTime));
    }

    /** Starts the PK's mock exam; without an opponent there is nothing to play against. */
    private void startPk() {
        if (pkData == null) {
            ToastUtils2.show("暂时没有对手，请稍后再试");
            return;
        }
        pkData.myScore = 0;
        pkData.myUsedTime = 0;
        Intent intent = new Intent(this, PKExamActivity.class);
        intent.putExtra(ExamActivity.EXTRA_SUBJECT, course);
        intent.putExtra("isModelTest", true);
        intent.putExtra(PKExamActivity.PKDATAMODEL, pkData);
        startActivity(intent);
        finish();
    }
}
