/*
 * Hosts a PracticeSpecialFragment for the subject passed to enter and reports a screenshot key
 * that names that subject. onCreate reads the subject extra, defaulting to subject 1, and places
 * the fragment in the layout's container.
 */
package cn.branonex.drivingtest.ui.learning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;


import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.fragment.PracticeSpecialFragment;

public class PracticeGuideSpecialActivity extends BaseActionBarActivity {
    public static final String ARG_SUBJECT = "subject";

    private TextView titleView;
    /**
     * Starts at 1 and is overwritten in onCreate; getShotScreenUmengKey reads it.
     */
    private int subject = 1;

    public static void enter(Context cxt, int subject) {
        Intent intent = new Intent(cxt, PracticeGuideSpecialActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        cxt.startActivity(intent);
    }

    /**
     * Any subject other than 1 gets the 科四 label, so subject 1 yields 科一专项练习 and, for example, 4
     * yields 科四专项练习.
     */
    @Override
    public String getShotScreenUmengKey() {
        String subjectLabel;
        if (subject == 1) {
            subjectLabel = "科一";
        } else {
            subjectLabel = "科四";
        }
        return subjectLabel + "专项练习";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.special_practice);

        subject = getIntent().getIntExtra(ARG_SUBJECT, SubjectType.Subject_1.value());
        PracticeSpecialFragment fragment = PracticeSpecialFragment.newInstance(subject);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_layout, fragment).commitAllowingStateLoss();
    }
}
