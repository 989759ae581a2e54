package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** The sign-up form of a class: the learner's name and phone, then the order is made. */
public class ApplyFormActivity extends BaseActivity {
    static final String EXTRA_CLASS_ID = "extra_class_id";
    static final String EXTRA_CLASS_NAME = "extra_class_name";

    public static void start(Context context, ClassInfo classInfo) {
        Intent intent = new Intent(context, ApplyFormActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classInfo.getId());
        intent.putExtra(EXTRA_CLASS_NAME, classInfo.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_form);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("报名");
        ((TextView) findViewById(R.id.apply_form_class)).setText(getIntent().getStringExtra(EXTRA_CLASS_NAME));
        final EditText name = findViewById(R.id.apply_form_name);
        final EditText phone = findViewById(R.id.apply_form_phone);
        findViewById(R.id.apply_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameText = name.getText().toString().trim();
                String phoneText = phone.getText().toString().trim();
                if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(phoneText)) {
                    ToastUtils2.show("请填写姓名和手机号");
                    return;
                }
                showLoadingDialog();
                CoachApi.addRequest(CoachApi.createOrder(getIntent().getStringExtra(EXTRA_CLASS_ID), nameText, phoneText, 1,
                        new SubmitOrderCallback(ApplyFormActivity.this)), getRequestTag() + "submit order");
            }
        });
    }
}
