package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;

/**
 * The step before order practice of a subject ("subject"): it explains the practice and starts
 * it, which goes on from where the user stopped last time.
 */
public class PracticeGuideActivity extends BaseActionBarActivity {
    public static final String EXTRA_SUBJECT = "subject";

    public static Intent getIntentInstance(Context context, int course) {
        Intent intent = new Intent(context, PracticeGuideActivity.class);
        intent.putExtra(EXTRA_SUBJECT, course);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final int course = getIntent().getIntExtra(EXTRA_SUBJECT, SubjectType.Subject_1.value());
        setTitle("顺序练习");
        ((TextView) findViewById(R.id.ui1_info_title)).setText(
                course == SubjectType.Subject_4.value() ? "科目四 顺序练习" : "科目一 顺序练习");
        ((TextView) findViewById(R.id.ui1_info_content)).setText(
                "按题库顺序逐题练习，答错的题自动加入错题本，下次从上次练到的位置继续。");
        Button start = findViewById(R.id.ui1_info_primary);
        start.setVisibility(View.VISIBLE);
        start.setText("开始练习");
        start.setOnClickListener(v -> {
            startActivity(OrderPracticeActivity.getIntentInstance2(this, course));
            finish();
        });
    }
}
