package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.fragment.ChangeLightSystemFragment;

/**
 * The learner's light-exam systems (test places) for a subject's light or voice page: switch to
 * one, remove one, or add a test place.
 */
public class ChangeLightSystemAct extends BaseActionBarActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_SUBJECT = "extra_subject";

    /** type 1 is the light simulation, 2 the voice commands; subject 2 or 3. */
    public static void enter(Activity context, int type, int subject) {
        Intent intent = new Intent(context, ChangeLightSystemAct.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_light_system);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("切换考场");
        findViewById(R.id.change_light_add).setOnClickListener(
                v -> startActivity(new Intent(this, AddTestPlaceAct.class)));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fl, new ChangeLightSystemFragment(), "ChangeLightSystemAct")
                    .commit();
        }
    }
}
