/*
 * Hosts FragmentDepreciate for one series. enter() puts the series id and name into the Intent,
 * onCreate passes them to the fragment in R.id.depreciatelist_layout, and onStart sets the toolbar
 * title.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentDepreciate;

public class DepreciateActivity extends BaseActionBarActivity {

    /**
     * These extra keys must match the ones read back in onCreate.
     */
    public static void enter(Context context, String seriesId, String seriesName) {
        Intent intent = new Intent(context, DepreciateActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_series_name", seriesName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bj_activity_depreciate);
        Fragment fragment = FragmentDepreciate.newInstance(
                getIntent().getStringExtra("extra_string_series_id"),
                getIntent().getStringExtra("extra_string_series_name"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, including one restored after
        // the activity is recreated.
        transaction.replace(R.id.depreciatelist_layout, fragment);
        transaction.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the activity becomes visible.
        mToolbar.setTitle("降价信息");
    }
}
