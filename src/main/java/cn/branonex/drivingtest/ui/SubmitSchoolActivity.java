/*
 * Takes a school name typed by the user and sends it with the launching intent's city id through
 * ApiClient when the toolbar's submit item is tapped. onCreate must run first, because it reads
 * the city id and binds the input that onOptionsItemSelected later reads. The request is
 * asynchronous, so the screen stays open until the callback decides whether to close it.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import retrofit2.Callback;

/**
 * Form screen that submits a school name for the city given in "city_id", and returns RESULT_OK
 * only after the server takes it.
 */
public class SubmitSchoolActivity extends BaseActionBarActivity {

    /**
     * Read once in onCreate and passed unchanged to submitSchool, so it is null when the intent
     * carries no "city_id".
     */
    String cityId;
    EditText schoolNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_school);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.submit_school);

        cityId = getIntent().getStringExtra("city_id");
        schoolNameInput = findViewById(R.id.school_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_submit_school, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_submit){
            // The text is trimmed before the check, so a name of only spaces counts as empty: it
            // shows the prompt and sends nothing.
            if (TextUtils.isEmpty(schoolNameInput.getText().toString().trim())){
                ToastUtils2.showMessage("请输入驾校名称");
            } else {
                ApiClient.getService().submitSchool(
                        schoolNameInput.getText().toString().trim(),
                        cityId)
                        .enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                                // A failed call only shows a toast and leaves the typed name in
                                // place, so tapping submit again resends it.
                                ToastUtils2.showMessageRes(R.string.network_error);
                            }

                            @Override
                            public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                                // Only a body with code 1 shows the success message, sets
                                // RESULT_OK and closes; a refusal shows the server's message.
                                BaseResponse body = response.body();
                                if (body == null || body.getCode() != 1) {
                                    // The server's msg is shown when the body exists and msg is
                                    // non-empty. For example, code 0 with an empty msg, or a null
                                    // body, shows the network_error string instead.
                                    ToastUtils2.showMessage(body != null && !TextUtils.isEmpty(body.getMsg())
                                            ? body.getMsg() : getString(R.string.network_error));
                                    return;
                                }
                                ToastUtils2.showMessage("提交驾校信息成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
            // True is returned both after the empty-name toast and after queuing the request, so
            // the submit item is consumed either way.
            return true;
        }
        // Every other item, including the home/up arrow enabled in onCreate, is left to the base
        // class.
        return super.onOptionsItemSelected(item);
    }
}
