package cn.branonex.business.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.event.CurrentFragmentEvent;
import cn.branonex.drivingtest.model.LuckyInfoModel;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.ui.fragment.home.CLApplyTestingFragment;
import cn.branonex.drivingtest.ui.fragment.home.CLUserFragment;
import cn.branonex.drivingtest.ui.signup.SignupFragment;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.CoverImgView;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;
import cn.branonex.wzsearch.community.CommunityMainFragment;

import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's frame: the bottom tab bar (sign-up, driving test, community, live, me), the
 * tab pages, which are created on first use and then only hidden and shown, the top tab strip
 * that the driving-test page binds to its subject pager, and the configured tab art drawn over
 * the bar.
 * <p>
 * Start-up order: the layout is set and the views found, {@link #onCreateInit()} runs (it may
 * finish the screen), then {@link #init()} opens the first tab and loads the data. The business
 * prompts ({@link #checkNeedPopUpBusinessDialog()}) are checked once the screen is first in front.
 * <p>
 * Positions ({@link #getCurrentPosition()}): 0 for the sign-up and driving-test tabs, 1 community,
 * 3 me, 5 live.
 */
public abstract class CLBaseMainActivity extends BaseActionBarActivity {
    public static final int POSITION_TESTING = 0;
    public static final int POSITION_COMMUNITY = 1;
    public static final int POSITION_USER = 3;
    public static final int POSITION_LIVE = 5;

    /** Online setting with the address of the live tab's page. */
    public static final String CONFIG_LIVE_HOME_URL = "main_tab_live_url";

    private static final long EXIT_INTERVAL = 2000;
    private static final long DANMAKU_DURATION = 6000;

    /** The top tab strip; the driving-test page binds it to its subject pager. */
    protected PagerSlidingTabStrip tabLayout;
    /** The bottom tab bar. */
    protected ViewGroup mainTabBottomLayout;
    /** The layer of configured tab art over the bar. */
    protected View coverBottomLayout;
    /** Covers the page while the driving-test tab is first built. */
    protected View jumpAdLoadingLayout;
    protected CLPageLoadingView loadingDataTipsView;
    /** Dot on the "me" tab for unread messages. */
    protected View tabUserBadge;

    /** The tabs' own icons. */
    protected CoverImgView mTabBM;
    protected CoverImgView mTabKJZ;
    protected CoverImgView mTabCommunity;
    protected CoverImgView mTabUser;
    protected CoverImgView mTabLiveHome;

    /** Configured tab art per tab: its layer and its image. */
    protected ViewGroup bottomLayout1;
    protected ViewGroup bottomLayout2;
    protected ViewGroup bottomLayout3;
    protected ViewGroup bottomLayout5;
    protected ViewGroup bottomLayout6;
    protected CoverImgView bottomTab1;
    protected CoverImgView bottomTab2;
    protected CoverImgView bottomTab3;
    protected CoverImgView bottomTab5;
    protected CoverImgView bottomTab6;

    /** The page on screen and its position. */
    protected Fragment currentFragment;
    protected int currentPosition = -1;
    /** Position last announced with CurrentFragmentEvent. */
    protected int currentF = -1;

    protected SignupFragment signupFragment;
    protected CLApplyTestingFragment testingFragment;
    protected CommunityMainFragment communityFragment;
    protected CLUserFragment mineFragment;
    /** The "me" page when it shows the learning stage; see {@link LearnStagePage}. */
    protected LearnStagePage userFragment;
    protected Fragment liveFragment;

    /** True until the driving-test tab has been shown once. */
    protected boolean isFirstComein = true;
    /** True when the screen was opened from a link. */
    protected boolean mFromScheme;
    /** Sub-tab asked for by the link that opened the screen, -1 for none. */
    protected int mDestinationTabIndex = -1;
    /** Set by the screen while it offers an app to install; unregistered when the screen goes. */
    protected BroadcastReceiver mAppInstallReceiver;

    private boolean businessChecked;
    private long lastBackTime;

    /** A "me" page that shows the learning stage and can be told to show the new one. */
    public abstract static class LearnStagePage extends Fragment {
        /** True while the page loads its data; it then shows the latest stage by itself. */
        public boolean isLoading;

        public abstract void updateLearnStage();
    }

    // ---- hooks --------------------------------------------------------------------------------

    /** First step of start-up, right after the views are found; may finish the screen. */
    protected abstract void onCreateInit();

    /** Second step: opens the first tab and loads the screen's data. */
    protected abstract void init();

    /** Shows the business prompts (activities, updates, ...) once the screen is in front. */
    protected void checkNeedPopUpBusinessDialog() {
    }

    /** Asks whether the recommended schools fit; the lead id comes from the consultation. */
    protected void showZiXunDialog(String schoolLeadsId) {
    }

    /** The car-price tab page changed to the position. */
    public void onBaojiaPageChanged(int position) {
    }

    /** Binds the top tab strip to a page's pager and shows it. */
    public void initTabLayout(ViewPager viewPager) {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    // ---- start-up -----------------------------------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cl_main);
        findViews();
        refreshSignUpTabStatus(AppPrefs.getIns().isEnrollTabHidden());
        onCreateInit();
        if (isFinishing()) {
            return;
        }
        init();
    }

    private void findViews() {
        tabLayout = findViewById(R.id.main_tab_strip);
        mainTabBottomLayout = findViewById(R.id.main_tab_bottom_layout);
        coverBottomLayout = findViewById(R.id.main_cover_bottom_layout);
        jumpAdLoadingLayout = findViewById(R.id.main_jump_ad_loading);
        loadingDataTipsView = findViewById(R.id.main_loading_view);
        tabUserBadge = findViewById(R.id.main_tab_user_badge);

        mTabBM = findViewById(R.id.main_tab_icon1);
        mTabKJZ = findViewById(R.id.main_tab_icon2);
        mTabCommunity = findViewById(R.id.main_tab_icon3);
        mTabUser = findViewById(R.id.main_tab_icon5);
        mTabLiveHome = findViewById(R.id.main_tab_icon6);

        bottomLayout1 = findViewById(R.id.main_cover_layout1);
        bottomLayout2 = findViewById(R.id.main_cover_layout2);
        bottomLayout3 = findViewById(R.id.main_cover_layout3);
        bottomLayout5 = findViewById(R.id.main_cover_layout5);
        bottomLayout6 = findViewById(R.id.main_cover_layout6);
        bottomTab1 = findViewById(R.id.main_cover_tab1);
        bottomTab2 = findViewById(R.id.main_cover_tab2);
        bottomTab3 = findViewById(R.id.main_cover_tab3);
        bottomTab5 = findViewById(R.id.main_cover_tab5);
        bottomTab6 = findViewById(R.id.main_cover_tab6);

        int[] tabs = {R.id.bottomTabLayout1, R.id.bottomTabLayout2, R.id.bottomTabLayout3,
                R.id.bottomTabLayout5, R.id.bottomTabLayout6};
        for (int id : tabs) {
            findViewById(id).setOnClickListener(this);
        }
        // The live tab is offered only when its page is configured.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getValue(CONFIG_LIVE_HOME_URL))) {
            findViewById(R.id.bottomTabLayout6).setVisibility(View.VISIBLE);
            bottomLayout6.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!businessChecked) {
            businessChecked = true;
            // Once the first frame is up, so the prompts come over the page and not the splash.
            mHandler.postDelayed(this::checkNeedPopUpBusinessDialog, 1000);
        }
        if (currentPosition == POSITION_TESTING && AppPrefs.getIns().getBoolean("leads_show_dialog", false)) {
            showZiXunDialog(AppPrefs.getIns().getString("leads_id", ""));
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            ToastUtils2.show(getString(R.string.ui1_press_again_exit));
            return;
        }
        super.onBackPressed();
    }

    // ---- tabs ---------------------------------------------------------------------------------

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** The sign-up tab. */
    public void onTabBMClick(View tab) {
        if (signupFragment == null) {
            signupFragment = new SignupFragment();
        }
        showTab(POSITION_TESTING, signupFragment, R.id.bottomTabLayout1, false);
    }

    /** The driving-test tab, with the subject pages under the top tab strip. */
    public void onTabApplyKJZClick(View tab) {
        if (testingFragment == null) {
            testingFragment = CLApplyTestingFragment.newInstance();
        }
        showTab(POSITION_TESTING, testingFragment, R.id.bottomTabLayout2, true);
        isFirstComein = false;
    }

    public void onTabCLCommunityClick(View tab) {
        if (communityFragment == null) {
            communityFragment = new CommunityMainFragment();
        }
        showTab(POSITION_COMMUNITY, communityFragment, R.id.bottomTabLayout3, false);
    }

    public void onTabUserClick(View tab) {
        if (mineFragment == null) {
            mineFragment = CLUserFragment.newInstance();
        }
        showTab(POSITION_USER, mineFragment, R.id.bottomTabLayout5, false);
    }

    /** The live tab: the configured live page; without one the tab stays where it is. */
    public void onTabLiveClick(View tab) {
        if (liveFragment == null) {
            String url = ConfigManager.getInstance().getValue(CONFIG_LIVE_HOME_URL);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            liveFragment = WebFragment.newInstance(url);
        }
        showTab(POSITION_LIVE, liveFragment, R.id.bottomTabLayout6, false);
    }

    /** Hides every tab page in the transaction. */
    protected void hideFragment(FragmentTransaction transaction) {
        Fragment[] pages = {signupFragment, testingFragment, communityFragment, mineFragment, liveFragment};
        for (Fragment page : pages) {
            if (page != null && page.isAdded()) {
                transaction.hide(page);
            }
        }
    }

    private void showTab(int position, Fragment page, int tabId, boolean withTopTabs) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.isStateSaved() || isActivityDead()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.main_fragment_container, page);
        }
        transaction.commitNowAllowingStateLoss();
        currentFragment = page;
        currentPosition = position;
        tabLayout.setVisibility(withTopTabs ? View.VISIBLE : View.GONE);
        int[] tabs = {R.id.bottomTabLayout1, R.id.bottomTabLayout2, R.id.bottomTabLayout3,
                R.id.bottomTabLayout5, R.id.bottomTabLayout6};
        for (int id : tabs) {
            findViewById(id).setSelected(id == tabId);
        }
        if (currentF != position) {
            currentF = position;
            EventBus.getDefault().post(new CurrentFragmentEvent(position));
        }
        if (position == POSITION_TESTING && AppPrefs.getIns().getBoolean("leads_show_dialog", false)) {
            showZiXunDialog(AppPrefs.getIns().getString("leads_id", ""));
        }
    }

    /**
     * Hides or shows the sign-up tab. While it is hidden and on screen, the driving-test tab takes
     * its place.
     */
    public void refreshSignUpTabStatus(boolean goneSignUpTab) {
        int visibility = goneSignUpTab ? View.GONE : View.VISIBLE;
        findViewById(R.id.bottomTabLayout1).setVisibility(visibility);
        if (bottomLayout1 != null) {
            bottomLayout1.setVisibility(goneSignUpTab ? View.GONE : View.INVISIBLE);
        }
        if (goneSignUpTab && currentFragment != null && currentFragment == signupFragment) {
            onTabApplyKJZClick(mTabKJZ);
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Empties the clipboard, so a copied code or command is not offered again. */
    protected void clearClipData() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (RuntimeException e) {
                // Some devices refuse clipboard writes from the background; nothing to clear then.
            }
        }
    }

    /**
     * The egg found by a search: greetings fly across the main screen from right to left, one
     * after the other, for a few seconds.
     */
    protected void onDanmukuStart(LuckyInfoModel model) {
        final FrameLayout layer = findViewById(R.id.main_danmaku_layer);
        if (layer == null || model == null) {
            return;
        }
        String[] lines = {"恭喜你发现了神秘彩蛋！", "学车顺利，逢考必过！", "科一科四一把过！", "好运已送达～"};
        int width = getResources().getDisplayMetrics().widthPixels;
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        for (int i = 0; i < lines.length; i++) {
            final TextView text = new TextView(this);
            text.setText(lines[i]);
            text.setTextColor(0xFFFF7A00);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setSingleLine(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            params.topMargin = rowHeight * (2 + i * 2);
            layer.addView(text, params);
            text.setTranslationX(width);
            text.animate().translationX(-width).setStartDelay(i * 600L).setDuration(DANMAKU_DURATION)
                    .withEndAction(() -> layer.removeView(text)).start();
        }
    }
}
