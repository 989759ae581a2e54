/*
 * Opens a screen for one activity, identified by a name and an id passed as intent extras, and
 * shows FragmentFlashInfo for that id in a single-page ViewPager. start packs the extras, and init
 * reads them back to title the toolbar and to supply the id that the pager adapter hands to the
 * fragment. onConfigurationChanged switches the window between a fullscreen landscape layout
 * without the toolbar and a portrait layout with the toolbar shown.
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

public class InfoFlashActivity extends ClInfoBaseActivity {

    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    /**
     * 活动名称
     */
    private String flashName;
    /**
     * 活动id
     */
    private String flashId;
    private ViewPager viewPager;

    /**
     * The extras use the same keys that init reads, so both methods must keep KEY_NAME and KEY_ID
     * in step.
     */
    public static void start(Context context, String name, String flashId) {
        Intent intent = new Intent(context, InfoFlashActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_ID, flashId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clinfo_activity_info;
    }

    @Override
    protected void init() {
        // The shared VoiceRecorder is initialised with this activity every time the screen is set
        // up.
        VoiceRecorder.getInstance().init(this);
        ClToolbar clToolbar = findViewById(R.id.clinfo_navigationBar);
        flashName = getIntent().getStringExtra(KEY_NAME);
        clToolbar.setTitle(flashName);
        // flashId has to be set before the pager adapter is attached, because getItem reads it
        // when the page is created.
        flashId = getIntent().getStringExtra(KEY_ID);

        createBackView();

        viewPager = findViewById(R.id.vpContent);
        viewPager.setAdapter(new FlashPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the toolbar and sets FLAG_FULLSCREEN.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setFlags(flags, mask) sets only the bits in mask to their values in flags:
                // TRANSLUCENT_STATUS appears in both and is turned on, while FULLSCREEN appears
                // only in the mask and is turned off, which undoes the landscape setting.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Below KitKat, only FLAG_FORCE_NOT_FULLSCREEN is set here.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 活动滑动Fragment
     */
    private class FlashPagerAdapter extends FragmentPagerAdapter {

        public FlashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a new instance with the id from the extras. getCount limits the pager
            // to a single page.
            return FragmentFlashInfo.newInstance(flashId);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat its page as removed on every
            // notifyDataSetChanged and add it again, instead of keeping it in place.
            return POSITION_NONE;
        }
    }
}
