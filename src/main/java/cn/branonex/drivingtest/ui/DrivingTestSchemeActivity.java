/*
 * Routes an incoming link to a practice screen by the host of its data URI, then closes without
 * showing anything. kemu_one and kemu_four open OrderPracticeActivity for Subject_1 and Subject_4;
 * kemu_two and kemu_three open SlidingMainActivity with the subject in the extra_subject extra.
 * Any other host, or an intent without data, just finishes.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;

public class DrivingTestSchemeActivity extends Activity {
    public String KEMU_ONE = "kemu_one";//科目一练习页
    public String KEMU_TWO = "kemu_two";//科目二练习页
    public String KEMU_THREE = "kemu_three";//科目三练习页
    public String KEMU_FOUR = "kemu_four";//科目四练习页
    public String COACH_LIST = "coach_list";//教练列表页
    public String SCHOOL_LIST = "school_list";//驾校列表页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data;
        if (intent != null && (data = intent.getData()) != null) {
            String schemeActivity = data.getHost();
            if (KEMU_ONE.equals(schemeActivity)) {
                startActivity(OrderPracticeActivity.getIntentInstance(this, SubjectType.Subject_1.value(), 1));
            } else if (KEMU_TWO.equals(schemeActivity)) {
                Intent open = new Intent(this, SlidingMainActivity.class);
                open.putExtra("extra_subject", SubjectType.Subject_2.value());
                startActivity(open);
            } else if (KEMU_THREE.equals(schemeActivity)) {
                Intent open = new Intent(this, SlidingMainActivity.class);
                open.putExtra("extra_subject", SubjectType.Subject_3.value());
                startActivity(open);
            } else if (KEMU_FOUR.equals(schemeActivity)) {
                startActivity(OrderPracticeActivity.getIntentInstance(this, SubjectType.Subject_4.value(), 1));
            }
            // finish runs whether or not a host matched, so this activity never stays open.
            finish();
        } else {
            finish();
        }
    }

}
