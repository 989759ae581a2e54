package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** "上传题目" of the Mine page: the learner sends a question met in the exam that the bank lacks. */
public class UploadQuestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_quest);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        setTitle(R.string.upload_quest_title);
        EditText content = findViewById(R.id.upload_quest_content);
        findViewById(R.id.upload_quest_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.show(getString(R.string.upload_quest_empty));
                return;
            }
            tipDialog.showLoading("提交中...");
            ApiClient.getFeedbackApi().uploadQuestion(text).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    tipDialog.setDismissListener(() -> finish());
                    tipDialog.showSuccess("感谢您的反馈！", true);
                }

                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                    tipDialog.dismiss();
                    ToastUtils2.show(getString(R.string.network_error));
                }
            });
        });
    }
}
