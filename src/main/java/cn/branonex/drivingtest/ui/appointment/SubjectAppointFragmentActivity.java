package cn.branonex.drivingtest.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/** How to book the exam of a subject ("subject" 1 to 4): where to book and what to bring. */
public class SubjectAppointFragmentActivity extends BaseActionBarActivity {
    public static final String EXTRA_SUBJECT = "subject";

    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, SubjectAppointFragmentActivity.class);
        intent.putExtra(EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        int subject = getIntent().getIntExtra(EXTRA_SUBJECT, 1);
        String[] names = {"一", "二", "三", "四"};
        String name = subject >= 1 && subject <= 4 ? names[subject - 1] : "一";
        setTitle("预约考试");
        ((TextView) findViewById(R.id.ui1_info_title)).setText("科目" + name + " 预约考试");
        ((TextView) findViewById(R.id.ui1_info_content)).setText(
                "1. 在交通管理部门的互联网服务平台或“交管12123”App登录个人账号；\n"
                        + "2. 选择“考试预约”，按提示选择考试科目、考场和日期；\n"
                        + "3. 预约成功后留意短信通知，按时携带身份证件到考场参加考试；\n"
                        + "4. 考前在App里多做几次模拟考试，熟悉考试流程。");
    }
}
