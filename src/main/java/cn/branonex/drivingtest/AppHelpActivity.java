package cn.branonex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;

/**
 * The welcome page after a new install (type 0) or the what's-new page after an update (type 1);
 * its button goes on to the home screen, or to choosing the car type when none is set yet.
 */
public class AppHelpActivity extends BaseActionBarActivity {
    private static final String EXTRA_TYPE = "extra_help_type";

    public static void enterActivity(Context context, int type) {
        Intent intent = new Intent(context, AppHelpActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help_page);
        boolean update = getIntent().getIntExtra(EXTRA_TYPE, 0) == 1;
        ((TextView) findViewById(R.id.app_help_title)).setText(update ? R.string.app_help_update_title : R.string.app_help_welcome_title);
        ((TextView) findViewById(R.id.app_help_text)).setText(update ? R.string.app_help_update_text : R.string.app_help_welcome_text);
        findViewById(R.id.app_help_start).setOnClickListener(v -> goHome());
    }

    private void goHome() {
        boolean placeSet = !TextUtils.isEmpty(AppPrefs.app().getString("prefs_city_id", null))
                || !TextUtils.isEmpty(AppPrefs.app().getString("prefs_province_id_new", null));
        Class<?> next = placeSet && AppPrefs.app().getCarType() != -1 ? SlidingMainActivity.class : SetCarTypeActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
