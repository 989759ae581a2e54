/*
 * Hosts the VIP course screen: a collapsing app bar with a header view and a ViewPager of
 * per-subject course tabs, plus the static entry points that decide whether a caller reaches this
 * screen, a practice screen, a VIP3 web page, a pay dialog or a not-VIP page. onCreate builds two
 * parallel lists, titles and fragments, wires them to the pager through CoursePagerAdapter, then
 * picks the first tab from stored preference flags. Each tab change maps the tab title to a
 * subject number and calls updateView, which rebinds the header and asks the shared
 * VipCourseViewModel to load that course. Expired-VIP, refresh and video-tip dialogs report back
 * through the ISimpleDialogListener callbacks, keyed by request code.
 */
package cn.branonex.drivingtest.ui.vip;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.cert.util.CertTypeChecker;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.EncourageManager;
import cn.branonex.drivingtest.manager.VipNameUtils;
import cn.branonex.drivingtest.manager.VipStatusChecker;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.vip.exam.RealExamInfo.RealExamPopBox;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ChangeCarTypeDialogActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.NotVipActivity;
import cn.branonex.drivingtest.ui.fragment.vip.NewVipMemberFragment;
import cn.branonex.drivingtest.ui.fragment.vip.VipMemberFragment;
import cn.branonex.drivingtest.ui.fragment.vip.VipSubj23Fragment;
import cn.branonex.drivingtest.ui.question.vip.VipSubjectPracticeActivity730;
import cn.branonex.drivingtest.ui.question.vip3.Vip3HomeActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.SourceUtils;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.viewmodel.vip.VipCourseViewModel;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;
import cn.branonex.drivingtest.widget.VipHeadView764;
import cn.branonex.drivingtest.widget.AppBarStateListener;
import cn.branonex.drivingtest.widget.dialog.VipShowVideoTipDialog;
import cn.branonex.drivingtest.widget.dialog.vip.RealMockDialog;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.wzsearch.utils.Utils;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class VipCourseActivity extends BaseActionBarActivity implements ISimpleDialogListener {
    /**
     * Intent and fragment-argument keys: COURSETYPE carries the subject number (1 to 4),
     * IS_NEW_VIP selects the per-VIP-type tab layout built by buildTabs, and SUCCESS_FOR_PAY marks
     * arrival right after payment.
     */
    public static final String COURSETYPE = "courseType";
    public static final String STYLE = "style";
    public static final String ISOVERRIDE = "is_override";
    /**
     * Request code of the expired-VIP dialog; the refresh, video-tip and real-exam dialogs also
     * pass it to JkDialogManager, but the refresh dialog sets its own request code 2 so its button
     * reaches a separate branch.
     */
    public static final int REQCODE_VIPDIALOG = 1;
    public static final String VIP_BUY_SOURCE = "vip_buy_source";
    public static final String IS_NEW_VIP = "is_new_vip";
    public static final String SUCCESS_FOR_PAY = "success_for_pay";
    /**
     * Style value for which enterCourse opens the practice screen instead of the course screen.
     */
    private static final int PRACTICE_STYLE = 2;

    private PagerSlidingTabStrip tabStrip;
    private VipHeadView764 headView;
    private TextView titleView;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * Read from SUCCESS_FOR_PAY in onCreate; markJobTaskDone acts only when it is true.
     */
    private boolean paySuccess;

    private VipCourseViewModel viewModel;

    /**
     * Parallel lists: titles.get(i) names fragments.get(i), and the adapter, subjectAt and
     * onPageSelected all rely on the two staying the same length and order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private VipInfo vipInfo;

    /**
     * Subject from the launching intent (default 1); the expiry dialog, its tracking labels and
     * the onResume refresh check all use it, not the currently selected tab.
     */
    int courseType = 1;


    /**
     * Two listeners: tab selection drives content updates, and app-bar collapse state drives the
     * toolbar look.
     */
    private void setupListeners() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Persists the position so restoreTab can return to it on the next launch, then maps
            // the title to a subject; only the 科一 and 科四 branches also update the stage agent's
            // current subject.
            public void onPageSelected(int pos) {
                String title = titles.get(pos);

                getCommonPref().putInt("vip_tab_position", pos);
                EventTracker.onEvent(JKApplication.instance(), "788_vip_home_tab", title);

                if ("科一".equals(title)) {
                    VipCourseActivity.this.updateView(1);
                    VipSubjectStageAgent.getInstance().setCurrentSubject(1);
                } else if ("科二".equals(title)) {
                    VipCourseActivity.this.updateView(2);
                } else if ("科三".equals(title)) {
                    VipCourseActivity.this.updateView(3);
                } else if ("科四".equals(title)) {
                    VipCourseActivity.this.updateView(4);
                    VipSubjectStageAgent.getInstance().setCurrentSubject(4);
                }
            }
        });


        // Expanded shows white title text with light status-bar icons over the header; collapsed
        // switches to black text and dark icons, and each state loads its own elevation animator
        // on API 21 and above.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(VipCourseActivity.this,
                                R.animator.appbar_elevation2));
                    }
                    supportActionBar(toolbar, true, true);
                    StatusBarUtil.setDarkMode(VipCourseActivity.this,
                            false);
                    titleView.setTextColor(Color.WHITE);
                } else if (state == AppBarState.COLLAPSED) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(VipCourseActivity.this,
                                R.animator.appbar_elevation));
                    }
                    StatusBarUtil.setDarkMode(VipCourseActivity.this,
                            true);
                    supportActionBar(toolbar, true, false);
                    titleView.setTextColor(Color.BLACK);
                }
            }
        });
    }

    /**
     * Reopens the tab saved by onPageSelected. For index 0 the pager is already on that page, so
     * no selection event follows and the view is updated here; a saved index larger than the
     * current tab count is clamped by ViewPager.
     */
    private void restoreTab() {
        int currentTabIndex = getCommonPref().getInt("vip_tab_position", 0);

        if (currentTabIndex == 0) {
            updateView(subjectAt(0));
        }
        this.viewPager.setCurrentItem(currentTabIndex);
    }

    /**
     * Maps a tab position to a subject number by its title; any out-of-range position or the 科一
     * title gives 1. Example: with titles [科一, 科二, 科三, 科四], position 2 returns 3.
     */
    private int subjectAt(int pos) {
        if (pos < 0 || pos >= titles.size()) {
            return 1;
        }
        String title = titles.get(pos);
        if ("科二".equals(title)) {
            return 2;
        } else if ("科三".equals(title)) {
            return 3;
        } else if ("科四".equals(title)) {
            return 4;
        }
        return 1;
    }


    /**
     * Shortest entry point; it forwards with style 0 and an empty extra, which in turn passes
     * empty url, vipType and select to the eight-argument enter.
     */
    public static void enter(Activity context, int type, String buySource) {
        enter(context, type, buySource, 0, "");
    }

    /**
     * Final routing once the caller is allowed in. Practice style with an active VIP, or the
     * free-day flag, goes to a practice screen chosen by cert type; otherwise a VIP3 member gets
     * the VIP3 web home, where course is 1 for subject 1 and 4 for any other subject (type 2 gives
     * course=4); everyone else gets this activity.
     */
    private static void enterCourse(Activity context, int type, String buySource, int style,
                                     int certType, VipInfo vipInfo, boolean isFreeVIPDay) {
        if (style == PRACTICE_STYLE &&
                (VipSubjectStageAgent.getInstance().isVipActive(type) || isFreeVIPDay)) {
            if (CertTypeChecker.supportsPractice(String.valueOf(certType))) {
                Intent it = new Intent(context, VipSubjectPracticeActivity730.class);
                it.putExtra("subject", type);
                context.startActivity(it);
            } else {
                ExpertCourseActivity.enter(context, type);
            }
            return;
        }
        if (vipInfo != null && vipInfo.isVip3 > 0) {
            String url = String.format("%s?course=%s", ApiClient.VIP3_URL, type == 1 ? 1 : 4);
            Vip3HomeActivity.enter(context, url);
        } else {
            Intent it = new Intent(context, VipCourseActivity.class);
            // IS_NEW_VIP is set only when the server flag use_new_vip is 1 and the cert type is 1;
            // without it onCreate falls back to the fixed 科一/科四 tabs.
            if (vipInfo != null &&
                    vipInfo.use_new_vip == 1 &&
                    certType == 1) {
                it.putExtra(IS_NEW_VIP, true);
            }
            it.putExtra(COURSETYPE, type);
            it.putExtra(VIP_BUY_SOURCE, buySource);
            context.startActivity(it);
        }
    }

    /**
     * After a successful payment, moves job task "20" from status "0" to "1"; a missing task or
     * any other status is left as is.
     */
    private void markJobTaskDone() {
        if (paySuccess) {
            JobTaskModel.ListBean task = JobTaskManager.getInstance().getTask("20");
            if (task != null && task.status.equals("0")) {
                task.status = "1";
                JobTaskManager.getInstance().updateTask(task);
            }
        }
    }


    /**
     * Pages come straight from the activity's lists, read each time the pager asks, so lists
     * filled after the adapter is created are still seen.
     */
    class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever it recomputes
            // positions, so pages are rebuilt from the current lists.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state of its own into the activity's
            // saved state.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        StatusBarUtil.setTranslucentStatus(this, false);
        vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
        // Nothing on this screen can render without VIP info, so the activity closes at once and
        // skips all setup.
        if (vipInfo == null) {
            finish();
            return;
        }

        // Registered before the tabs exist so that any pop-up event emitted while the first course
        // loads is observed.
        observeRealExamPop();

        boolean isNewVip = getIntent().getBooleanExtra(IS_NEW_VIP, false);
        paySuccess = getIntent().getBooleanExtra(SUCCESS_FOR_PAY, false);

        this.appBarLayout = findViewById(R.id.pay_sure_appbar_layout);
        this.toolbar = findViewById(R.id.vip_course_toolbar);
        this.headView = findViewById(R.id.vip_course_head);
        this.titleView = findViewById(R.id.vip_course_title);
        this.viewPager = findViewById(R.id.vip_course_viewpager);

        courseType = getIntent().getIntExtra(COURSETYPE, 1);

        AppPrefs.getInstance().setCourseType(courseType);

        this.tabStrip = findViewById(R.id.vip_course_tab);
        tabStrip.init(null, 0);
        final int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        // The padding is posted so it is applied after the app bar is laid out; a reported height
        // of 0 skips it.
        if (statusBarHeight != 0) {
            this.appBarLayout.post(() -> applyStatusBarPadding(statusBarHeight));
        }

        supportActionBar(this.toolbar, true, true);

        // Default tab set: 科一 and 科四 with matching argument bundles. When isNewVip is true,
        // buildTabs clears these titles and builds its own, so the bundles here are used only by
        // the else branch.
        titles.add("科一");
        titles.add("科四");
        Bundle bundle1 = new Bundle();
        bundle1.putInt(COURSETYPE, 1);
        bundle1.putString(VIP_BUY_SOURCE, getBuySource());
        Bundle bundle2 = new Bundle();
        bundle2.putInt(COURSETYPE, 4);
        bundle2.putString(VIP_BUY_SOURCE, getBuySource());
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());

        titleView.setText(VipNameUtils.getVipTitle(vipInfo.getASVipType()));

        if (isNewVip) {
            buildTabs(vipInfo);
        } else {
            Fragment frag1 = VipMemberFragment.newInstance();
            frag1.setArguments(bundle1);
            Fragment frag2 = VipMemberFragment.newInstance();
            frag2.setArguments(bundle2);
            fragments.add(frag1);
            fragments.add(frag2);
        }
        // Setting the offscreen limit to the page count keeps every tab's fragment alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        this.tabStrip.setViewPager(viewPager);

        // Listeners must be in place before selectInitialTab, because its setCurrentItem calls
        // rely on onPageSelected to update the view.
        setupListeners();

        selectInitialTab();


        // Expiry and activity are checked for the launch subject; an expired VIP gets the renew
        // dialog, an active one may get the video tip.
        if (VipSubjectStageAgent.getInstance().isVipExpired(courseType)) {
            showVipDialog();
        }
        if (VipSubjectStageAgent.getInstance().isVipActive(courseType)) {
            showVideoTip(isNewVip);
        }

        markJobTaskDone();
    }

    private void applyStatusBarPadding(final int statusBarHeight) {
        this.appBarLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == REQCODE_VIPDIALOG) {
            EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", SubjectType.fromValue(courseType).getUmengName() + "过期-" + VipNameUtils.getVipTypeLabel(vipInfo.getASVipType()));
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Request code 1 (expiry dialog) opens the pay dialog in renew mode for the launch subject and
     * current VIP type; request code 2 (refresh dialog) reloads VIP info and, on success, restarts
     * this screen so the tabs are rebuilt.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQCODE_VIPDIALOG) {
            String courseLabel = SubjectType.fromValue(courseType).getUmengName() + "VIP过期_续费";
            EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", courseLabel + "-" + VipNameUtils.getVipTypeLabel(vipInfo.getASVipType()));
            VipPayDialogActivity.enter(VipCourseActivity.this, courseType, AppPrefs.getUserPrefs().getUserId(), courseLabel, true, "" + vipInfo.getASVipType());
        } else if (requestCode == 2) {
            showLoadingDialog();
            VipSubjectStageAgent.getInstance().refreshVipInfo(new VipSubjectStageAgent.OnVipStageListener() {
                @Override
                public void onSuccess(VipInfo data) {
                    dismissLoadingDialog();
                    restartActivity();
                }

                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending flag is cleared before the dialog is shown, so it appears once per pending
        // refresh, and only while VIP for the launch subject is still not effective.
        if (AppPrefs.getRefreshPrefs().isRefreshPending() &&
                !VipSubjectStageAgent.getInstance().isVipEffective(courseType)) {
            AppPrefs.getRefreshPrefs().setRefreshPending(false);
            showRefreshDialog();
        }
    }

    /**
     * Builds share content from the user's nickname, or a fixed default name when no user info
     * exists, and a flag that is true when the VIP type is 2; without VIP info nothing is shown.
     */
    public void share() {
        if (mShareDelegate == null) {
            mShareDelegate = new ShareHelper2(this);
        }
        UserInfo uInfo = getUserPref().getUserInfo();
        String nick = "示例应用";
        if (uInfo != null) {
            nick = uInfo.getNick();
        }

        VipInfo info = VipSubjectStageAgent.getInstance().getVipInfo();
        if (info == null) {
            return;
        }

        ShareContent mContent = ShareUtils.buildContent(nick, info.getASVipType() == 2);

        if (mShareDelegate == null) {
            mShareDelegate = new ShareHelper2(this);
        }

        mShareDelegate.show(null, null, null, null, mContent, null, null);
    }

    /**
     * Renew prompt for an expired VIP; its buttons arrive in onPositiveButtonClicked and
     * onNegativeButtonClicked with REQCODE_VIPDIALOG.
     */
    public void showVipDialog() {
        String message = "尊敬的会员，您购买的" + VipNameUtils.getVipName(vipInfo.getASVipType())  + "已过期，续费后可继续使用";
        JkDialogManager.show(REQCODE_VIPDIALOG, SimpleDialogFragment.createBuilder(VipCourseActivity.this, VipCourseActivity.this.getSupportFragmentManager())
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButtonText("续费")
                .setNegativeButtonText("取消")
                .setRequestCode(REQCODE_VIPDIALOG)
                .create());
    }

    /**
     * Shared by tab selection and initial setup: the header is bound with the VIP info captured in
     * onCreate, and the view model is asked to load the chosen subject.
     */
    public void updateView(int courseType) {
        this.headView.bindData(courseType, vipInfo);
        refreshCourse(courseType, vipInfo);
    }

    private void restartActivity() {
        Intent intent = new Intent(this, VipCourseActivity.class);
        // The course type, layout flag and buy source are passed to the new instance. CLEAR_TOP
        // brings this activity back to the top of the task.
        intent.putExtra(COURSETYPE, this.getIntent().getIntExtra(COURSETYPE, 0));
        intent.putExtra(IS_NEW_VIP, this.getIntent().getBooleanExtra(IS_NEW_VIP, false));
        intent.putExtra(VIP_BUY_SOURCE, this.getIntent().getStringExtra(VIP_BUY_SOURCE));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A single-button dialog with request code 2, so pressing 刷新 reaches the refresh branch of
     * onPositiveButtonClicked.
     */
    private void showRefreshDialog() {
        JkDialogManager.show(REQCODE_VIPDIALOG, SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("温馨提示")
                .setMessage("您已成功购买了VIP，如果页面没有刷新，请点击刷新")
                .setPositiveButtonText("刷新")
                .setRequestCode(2)
                .create());
    }

    /**
     * Shown at most once per install: only for cert type 1, the new-VIP layout and a server flag
     * of 1, and the shown flag is stored right after display.
     */
    private void showVideoTip(boolean isNewVip) {
        if (AppPrefs.getInstance().getCertType() == 1) {
            VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            if (vipInfo != null &&
                    isNewVip && vipInfo.video_mode_popup == 1 &&
                    !AppPrefs.getInstance().isVideoTipShown()) {
                JkDialogManager.show(REQCODE_VIPDIALOG, VipShowVideoTipDialog.newInstance());
                AppPrefs.getInstance().setVideoTipShown(true);
            }
        }
    }

    /**
     * Chooses the first tab from three stored values. If both first-visit flags are set, the saved
     * tab is restored. If last_tab_testing_index is 0, the first launch opens tab 0 and sets
     * vip_tab_first, and later launches restore. If it is non-zero, the first such launch jumps to
     * the last tab and sets vip_tab_fourth, and later launches restore. Example: index 1, no
     * flags, four tabs leads to tab 3 (科四).
     */
    private void selectInitialTab() {
        int last = getCommonPref().getInt("last_tab_testing_index", 0);
        boolean first = getCommonPref().getBoolean("vip_tab_first", false);
        boolean fourth = getCommonPref().getBoolean("vip_tab_fourth", false);

        if (first && fourth) {
            restoreTab();
        } else if (last == 0) {
            if (!first) {
                this.viewPager.setCurrentItem(0);
                getCommonPref().putBoolean("vip_tab_first", true);
                updateView(subjectAt(0));
            } else {
                restoreTab();
            }
        } else if (!fourth) {
            // This jumps to the last tab, which is 科四 whenever it is present. The view update then
            // comes from onPageSelected, except with a single tab, which is already current.
            this.viewPager.setCurrentItem(titles.size() - 1);
            if (titles.size() == 1) {
                updateView(subjectAt(0));
            }
            getCommonPref().putBoolean("vip_tab_fourth", true);
        } else {
            restoreTab();
        }
    }

    /**
     * The view model is scoped to this activity; each non-null pop-up box records its course in
     * the view model and opens a real-exam mock dialog.
     */
    private void observeRealExamPop() {
        viewModel = new ViewModelProvider(this).get(VipCourseViewModel.class);
        viewModel.getRealExamPopLiveData().observe(this, new Observer<RealExamPopBox>() {
            @Override
            public void onChanged(RealExamPopBox realExamPopBox) {
                if (realExamPopBox != null) {
                    viewModel.setCourse(realExamPopBox.getCourse());
                    RealMockDialog dialog = new RealMockDialog();
                    dialog.setPopBox(realExamPopBox);
                    dialog.show(REQCODE_VIPDIALOG);
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the VIP type in a fixed order: 科一, then 科二 and 科三 together, then
     * 科四, each included only if its checker allows it. Example: a type that passes the subject 1
     * and subject 4 checks yields two tabs, 科一 and 科四.
     */
    private void buildTabs(VipInfo v) {
        titles.clear();
        fragments.clear();
        if (VipStatusChecker.isSubject1Vip(v.getASVipType())) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt(COURSETYPE, 1);
            bundle1.putString(VIP_BUY_SOURCE, getBuySource());
            Fragment frag1 = NewVipMemberFragment.newInstance();
            frag1.setArguments(bundle1);
            titles.add("科一");
            fragments.add(frag1);
        }
        if (VipStatusChecker.isSubject23Vip(v.getASVipType())) {
            // Subjects 2 and 3 use a factory that takes the subject and buy source directly,
            // rather than an argument bundle.
            VipSubj23Fragment frag2 = VipSubj23Fragment.factory.create(SubjectType.Subject_2, getBuySource());
            titles.add("科二");
            fragments.add(frag2);
            Fragment frag3 = VipSubj23Fragment.factory.create(SubjectType.Subject_3, getBuySource());
            titles.add("科三");
            fragments.add(frag3);
        }
        if (VipStatusChecker.isSubject4Vip(v.getASVipType())) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt(COURSETYPE, 4);
            bundle2.putString(VIP_BUY_SOURCE, getBuySource());
            Fragment frag4 = NewVipMemberFragment.newInstance();
            frag4.setArguments(bundle2);
            titles.add("科四");
            fragments.add(frag4);
        }
    }

    /**
     * Course loading is left to the view model; this activity only passes the subject and VIP
     * info.
     */
    private void refreshCourse(int course, VipInfo v) {
        viewModel.loadCourse(course, v);
    }

    public static void enter(Activity context, int type, String buySource, int style, String extra) {
        enter(context, type, buySource, style, extra, "", "", "");
    }

    public static void enter(Activity context, int type, String buySource, int style, String extra, String url) {
        enter(context, type, buySource, style, extra, url, "", "");
    }

    /**
     * Gatekeeper for every entry point, run in order. A required car-type change opens its own
     * dialog and stops here. Next, a payment stored for this user within the last 8 days, while
     * VIP info says the subject is not valid, is reported to the server and tracked; routing then
     * continues. A device limit opens the device page. Without VIP, practice style 2 with
     * encouragement enabled goes to the not-VIP page, or for cert type 1 to enterCourse as a free
     * day. Otherwise VIP holders go to enterCourse, and non-holders go to the pay dialog or the
     * not-VIP page.
     */
    public static void enter(Activity context, int type, String buySource, int style, String extra, String url,
                             String vipType, String select) {
        if (AppFlags.isChangeCarTypeRequired()) {
            ChangeCarTypeDialogActivity.enter(context);
            return;
        }
        int currentCertType = AppPrefs.getInstance().getCertType();
        VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
        boolean isVip = AppPrefs.getInstance().getBoolean("788_pay_" + AppPrefs.getUserPrefs().getUserKey(), false);
        long payTime = AppPrefs.getInstance().getLong("788_pay_time_" + AppPrefs.getUserPrefs().getUserKey(), 0l);
        long now = System.currentTimeMillis();
        // Both timestamps are converted from milliseconds to seconds before the day difference is
        // taken.
        int days = DateUtils3.daysBetween(payTime / 1000, now / 1000);
        // a recent purchase that is not reflected as valid VIP gets reported
        if (isVip) {
            if (days <= 8) {
                if (vipInfo != null && !vipInfo.isVipOK(type)) {
                    ApiClient.getInstance().reportLog(AppPrefs.getUserPrefs().getUserKey() + "_vip状态失效").enqueue(new retrofit2.Callback() { public void onResponse(retrofit2.Call call, retrofit2.Response response) { } public void onFailure(retrofit2.Call call, Throwable t) { } });
                    EventTracker.onEvent(context, "788_vip_error_event", AppPrefs.getUserPrefs().getUserId());
                }
            }
        }
        if (VipSubjectStageAgent.getInstance().isDeviceLimitReached(type)) {
            MoreThanThreeDeviceActivity.enter(context, type);
            return;
        }
        if (!VipSubjectStageAgent.getInstance().hasVip(type) && EncourageManager.Companion.getInstance().isEncourageEnabled() && style == 2) {
            if (currentCertType != 1) {
                NotVipActivity.enter(context, type, buySource, style, extra, url, vipType, select);
            } else {
                enterCourse(context, type, buySource, style, currentCertType, vipInfo,true);
            }
            return;
        }
        if (VipSubjectStageAgent.getInstance().hasVip(type)) {
            enterCourse(context, type, buySource, style, currentCertType, vipInfo,false);
        } else {
            String vipRequired = Utils.getSkipToVipPayList();
            String sourceName = SourceUtils.normalize(buySource);

            // Sources listed in the remote skip list go straight to the pay dialog, and only for a
            // logged-in user; a logged-out user from such a source is not sent anywhere.
            if (!TextUtils.isEmpty(vipRequired) && vipRequired.contains(sourceName)) {
                if (LoginUtils.isLoggedIn(context)) {
                    VipPayDialogActivity.enter(context, type, null, buySource, false);
                }
            } else {
                NotVipActivity.enter(context, type, buySource, style, extra, url);
            }
        }
    }

    /**
     * Falls back to 默认 when there is no intent or the extra is missing or empty, so fragment
     * arguments always carry a non-empty source.
     */
    private String getBuySource() {
        return getIntent() != null &&
                !TextUtils.isEmpty(getIntent().getStringExtra(VIP_BUY_SOURCE)) ? getIntent().getStringExtra(VIP_BUY_SOURCE) : "默认";
    }

}
