package cn.branonex.supercoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * Finds the coach to bind by the coach's phone number, optionally within a chosen school. A found
 * coach is shown on the scan-result page, which offers binding; a coach not on the platform can
 * be invited with the same number.
 */
public class SuperBindCoachListActivity extends BaseActionBarActivity {

    public static final String EXTRA_FROM_SEARCH = "from_search";
    public static final String EXTRA_SCHOOL_ID = "school_id";
    public static final String EXTRA_SCHOOL_NAME = "school_name";

    private EditText phoneEdit;

    public static void enter(Activity activity, boolean fromSearch, School school) {
        Intent intent = new Intent(activity, SuperBindCoachListActivity.class);
        intent.putExtra(EXTRA_FROM_SEARCH, fromSearch);
        if (school != null) {
            intent.putExtra(EXTRA_SCHOOL_ID, school.getId());
            intent.putExtra(EXTRA_SCHOOL_NAME, school.getName());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_bind_coach_list);
        Toolbar toolbar = findViewById(R.id.super_bind_list_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("找教练");
        toolbar.setNavigationOnClickListener(v -> finish());

        String schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);
        TextView schoolView = findViewById(R.id.super_bind_list_school);
        schoolView.setText(TextUtils.isEmpty(schoolName) ? "输入教练的手机号，找到你的教练" : "在" + schoolName + "找教练");
        phoneEdit = findViewById(R.id.super_bind_list_phone);
        findViewById(R.id.super_bind_list_search).setOnClickListener(v -> {
            String phone = readPhone();
            if (phone != null) {
                SuperScanResultActivity.enter(this, phone);
            }
        });
        findViewById(R.id.super_bind_list_invite).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                SuperInviteCoachActivity.enter(this);
            } else {
                SuperInviteCoachActivity.enter(this, phone);
            }
        });
    }

    private String readPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            ToastUtils2.show("请输入正确的教练手机号");
            return null;
        }
        return phone;
    }
}
