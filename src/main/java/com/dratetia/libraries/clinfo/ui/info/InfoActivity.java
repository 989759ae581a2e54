/*
 * Screen that hosts a single InfoFragment in a ViewPager, with the title and id passed in by start
 * as intent extras. init initialises the VoiceRecorder with this activity, titles the toolbar,
 * reads the id and only then installs an adapter whose one page is built from those fields.
 * Orientation changes hide or show the toolbar and switch the window between fullscreen and
 * translucent-status flags.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.DipUtils;

public class InfoActivity extends ClInfoBaseActivity {

    /**
     * Both keys are shared by start, which writes the extras, and init, which reads them.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";

    private String entryId;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.clinfo_activity_info;
    }

    /**
     * Either extra may be null. Both are read back in init.
     */
    public static void start(Context context, String name, String id) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_ID, id);
        // No new-task flag is added, so callers are expected to pass an Activity context.
        context.startActivity(intent);
    }

    private ViewPager viewPager;

    @Override
    protected void init() {
        VoiceRecorder.getInstance().init(this);

        ClToolbar toolbar = findViewById(R.id.clinfo_navigationBar);

        title = getIntent().getStringExtra(KEY_NAME);
        toolbar.setTitle(title);
        // title and entryId have to be set before the adapter is attached, because getItem reads
        // them when the first page is created.
        entryId = getIntent().getStringExtra(KEY_ID);
        createBackView();
        viewPager = findViewById(R.id.vpContent);
        viewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            // Landscape hides the toolbar and sets the fullscreen flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // With mask TRANSLUCENT_STATUS | FULLSCREEN and value TRANSLUCENT_STATUS, this
                // sets translucent status and clears the fullscreen flag set in landscape.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Here the mask covers only FORCE_NOT_FULLSCREEN, so only that bit is changed.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

    }

    private class InfoPagerAdapter extends FragmentPagerAdapter {

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the same fields; FragmentPagerAdapter calls
            // getItem only when the FragmentManager holds no fragment for that position.
            return InfoFragment.newInstance(entryId, title, 0, DipUtils.dip2px(48));
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat the page as changed whenever
            // notifyDataSetChanged runs.
            return POSITION_NONE;
        }
    }
}
