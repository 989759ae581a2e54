/*
 * Hosts a PracticeGuideOrderFragment under a toolbar with an up arrow and passes it the subject
 * given to enter. The subject extra defaults to subject 1 when the intent does not carry it.
 */
package cn.branonex.drivingtest.ui.learning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.fragment.PracticeGuideOrderFragment;

public class PracticeGuideOrderActivity extends BaseActionBarActivity{

    public  static final String ARG_SUBJECT="ARG_SUBJECT";

    public static void enter(Context cxt, int subject) {

        Intent intent = new Intent(cxt, PracticeGuideOrderActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.chapter_pratice_title);

        int subject = getIntent().getIntExtra(ARG_SUBJECT, SubjectType.Subject_1.value());

        PracticeGuideOrderFragment fragment = PracticeGuideOrderFragment.newInstance(subject);


        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replace keeps a single fragment in the container. Committing with state loss allowed
        // avoids the exception thrown after state is saved, but the transaction may then be lost.
        fragmentManager.beginTransaction().replace(R.id.activity_toolbar_fragment_layout, fragment).commitAllowingStateLoss();
    }
}
