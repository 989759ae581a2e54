/*
 * Shows the profile page of the user whose uid arrives in the launch intent. PersonCenterPresenter
 * supplies two separate results, the user info and the coach/school info, and the page header is
 * rebuilt only once both are held. Reloads happen on create, on three EventBus events, on two
 * broadcast actions and after child screens return RESULT_OK. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, where the lazily created presenter is also destroyed.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.event.FollowStatusEvent;
import cn.branonex.drivingtest.event.UserInfoEvent;
import cn.branonex.drivingtest.event.ZanChangedEvent;
import cn.branonex.drivingtest.model.appointment.Coach;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.fragment.presenters.PersonCenterPresenter;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.EToast;
import cn.branonex.drivingtest.widget.CoachTopView;
import cn.branonex.drivingtest.widget.StudentTopView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterReloadActivity extends BaseActionBarActivity implements View.OnClickListener {

    private static final String EXTRA_UID = "extra_uid";
    private String uid;

    /**
     * Opens the page only when StringUtils.isNotEmpty accepts the uid; otherwise a toast is shown
     * and no activity starts.
     */
    public static void enterPersonCenter(Context context, @NonNull String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            Intent intent = new Intent(context, PersonCenterReloadActivity.class);
            intent.putExtra(EXTRA_UID, uid);
            context.startActivity(intent);
        } else {
            EToast.show("参数异常");
        }
    }

    /**
     * Request codes matched in onActivityResult; a RESULT_OK reply under any of them reloads both
     * parts of the page.
     */
    private final int requestCodeEdit = 10000;
    private final int requestCodeCoach = 10001;
    private final int requestCodeSchool = 10002;
    LoadingDataTipsView loadingView;
    ViewGroup container;
    /**
     * centerUserInfo is set by refreshUserInfo and coachSchoolInfo by refreshCoachAndSchool;
     * refreshInfo draws nothing until both are non-null.
     */
    PersonCenterUserInfo centerUserInfo;
    PersonCenterUserInfo coachSchoolInfo;
    PersonCenterPresenter presenter;

    public interface PersonCenterView {

        RecyclerView getRecyclerView();

        void bindUserInfo(PersonCenterUserInfo info);
    }


    @Override
    public void dismissLoadingDialog() {
        // The loading state is the inline loadingView, so "dialog" here only means hiding that
        // view.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void doReceive(Intent intent) {
        // These are the two actions added in registerReceiver. The cached info is not cleared
        // here, so each reply redraws at once with one fresh and one older result until the second
        // reply arrives.
        if ("action_rebind_school".equals(intent.getAction()) || "ACTION_UNBIND_COACH".equals(intent.getAction())) {
            loadUserInfo(null);
        }
        super.doReceive(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(FollowStatusEvent event){
        // Reloads only when the event names the uid shown on this page; follow changes for other
        // users are ignored.
        if (StringUtils.isNotEmpty(event.uid)&& event.uid.equals(uid)) {
            getPresenter().requestUserInfo(uid);
            getPresenter().requestCoachAndSchool(uid);
        }
    }

    public PersonCenterPresenter getPresenter() {
        // Created on first use; onDestroy sets it back to null, so a later call would build a new
        // presenter.
        if (presenter == null) {
            presenter = new PersonCenterPresenter(this);
        }
        return presenter;
    }

    public void initView() {
        // Must run after setContentView, since the views are looked up in the inflated layout; the
        // uid read here is used by every request.
        uid = getIntent().getStringExtra(EXTRA_UID);
        loadingView = findViewById(R.id.loading_progress);
        container = findViewById(R.id.fl_container);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUserInfo(UserInfoEvent event) {
        getPresenter().requestUserInfo(uid);
        getPresenter().requestCoachAndSchool(uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeEdit && resultCode == RESULT_OK) {
            // Clearing both caches after an edit makes refreshInfo wait for both fresh replies
            // instead of redrawing with stale data. The coach and school branches keep the caches.
            // Each branch passes RESULT_OK on to this activity's own caller.
            centerUserInfo = null;
            coachSchoolInfo = null;
            loadUserInfo(null);
            setResult(RESULT_OK);
        }else if (requestCode == requestCodeCoach && resultCode == RESULT_OK) {
            loadUserInfo(null);
            setResult(RESULT_OK);
        } else if (requestCode == requestCodeSchool && resultCode == RESULT_OK) {
            loadUserInfo(null);
            setResult(RESULT_OK);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters: initView needs the inflated layout, and loadUserInfo needs the uid that
        // initView reads.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_person_center_reload);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("个人主页");
        initView();
        showLoadingDialog();
        loadUserInfo(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user, menu);
        // The edit item is shown only when the page's uid equals the logged-in user's id.
        menu.findItem(R.id.menu_edit).setVisible(
                uid != null&&uid.equals(getUserPref().getUserId()));
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        getPresenter().destroy();
        presenter = null;
        EventBus.getDefault().unregister(this);
        presenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            // Before user info has arrived, the edit screen is not opened and the item is not
            // consumed.
            if (centerUserInfo == null) {
                return false;
            }
            EventTracker.track(this, "520_personal_homepage", "编辑");
            startActivityForResult(new Intent(this, PersonInfoEditActivity.class), requestCodeEdit);
            return true;
        }
        return super.onOptionsItemSelected(item) ;
    }

    public void refreshCoachAndSchool(PersonCenterUserInfo info) {
        coachSchoolInfo = info;

        refreshInfo();
    }

    public void refreshInfo() {
        if (coachSchoolInfo != null && centerUserInfo != null) {
            // Removing old views keeps repeated replies from stacking headers. A coach card with a
            // non-empty cid selects CoachTopView; anything else, including a null coachCard,
            // selects StudentTopView.
            container.removeAllViews();
            boolean isCoach =coachSchoolInfo.coachCard != null && !TextUtils.isEmpty(coachSchoolInfo.coachCard.cid);
            if (isCoach){
                CoachTopView coachTopView = new CoachTopView(this);
                coachTopView.bindUserInfo(centerUserInfo);
                coachTopView.bindSchoolInfo(coachSchoolInfo);
                container.addView(coachTopView);
            }else {
                StudentTopView studentTopView = new StudentTopView(this);
                studentTopView.bindUserInfo(centerUserInfo);
                studentTopView.bindSchoolInfo(coachSchoolInfo);
                container.addView(studentTopView);
            }
            setCoachAndSchoolInfo();
        }
    }

    public void refreshUserInfo(@NonNull PersonCenterUserInfo info) {
        centerUserInfo = info;
        refreshInfo();
    }

    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Adds the actions that doReceive turns into a reload.
        intentFilter.addAction("action_rebind_school");
        intentFilter.addAction("ACTION_UNBIND_COACH");
        return true;
    }

    public void setCoachAndSchoolInfo() {
        // For a coach, the school/coach strip ll_parent is hidden; otherwise its school and coach
        // rows are filled below.
        if (coachSchoolInfo != null && coachSchoolInfo.coachCard != null && !TextUtils.isEmpty(this.coachSchoolInfo.coachCard.cid)) {
            findViewById(R.id.ll_parent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_parent).setVisibility(View.VISIBLE);
            String string = "暂未报名驾校";
            //   驾校
            if (coachSchoolInfo != null &&  coachSchoolInfo.getSchoolInfo() != null) {
                // The row is hidden when the school name is empty, so the fallback text is set
                // only on a hidden row.
                findViewById(R.id.ll_school_parent).setVisibility(TextUtils.isEmpty(this.coachSchoolInfo.getSchoolInfo().getName()) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.tv_school_name)).setText(!TextUtils.isEmpty(this.coachSchoolInfo.getSchoolInfo().getName()) ? this.coachSchoolInfo.getSchoolInfo().getName() : string);
                findViewById(R.id.ll_school_parent).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        EventTracker.track(view.getContext(), "520_personal_homepage",  "驾校");
                        // The uid is compared when the row is clicked, not when the listener is
                        // set.
                        boolean isSelf = uid.equals(getUserPref().getUserId());
                        SchoolDetailActivity.enter(view.getContext(), coachSchoolInfo.getSchoolInfo().getSchoolId(), "", "",""
                                ,isSelf);
                    }
                });
            }else {
                ((TextView) findViewById(R.id.tv_school_name)).setText("暂未报名驾校");
                findViewById(R.id.ll_school_parent).setVisibility(View.GONE);
                findViewById(R.id.center_line).setVisibility(View.GONE);
            }

            //  教练
            Coach coach = coachSchoolInfo.getCoachInfo();
            string = "暂未关注教练";
            if (coach != null) {
                findViewById(R.id.ll_coach_parent).setVisibility(TextUtils.isEmpty(this.coachSchoolInfo.getCoachInfo().getName()) ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.tv_coach_name)).setText(!TextUtils.isEmpty(this.coachSchoolInfo.getCoachInfo().getName()) ? this.coachSchoolInfo.getCoachInfo().getName() : string);
                findViewById(R.id.ll_coach_parent).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        EventTracker.track(view.getContext(), "520_personal_homepage",  "教练");
                        boolean isSelf = uid.equals(getUserPref().getUserId());
                        // For the user's own page, the own-coach screen opens with argument 0.
                        // Otherwise the coach's card opens by coach id; the cast holds because the
                        // view lives in this activity.
                        if (isSelf) {
                            // 我的教练
                            SuperMyCoachActivity.entry(view.getContext(), 0);
                        } else {
                            // 别人家的教练
                            SuperVisitingCardActivity.enter((Activity) view.getContext(), coachSchoolInfo.getCoachInfo().getCoachId());
                        }
                    }
                });
            } else {
                ((TextView) findViewById(R.id.tv_coach_name)).setText("暂未关注教练");
                findViewById(R.id.ll_coach_parent).setVisibility(View.GONE);
                findViewById(R.id.center_line).setVisibility(View.GONE);
            }

            // Overrides the earlier GONE settings: the divider shows only when both rows are
            // visible. For example, a visible school row with a hidden coach row hides the
            // divider.
            findViewById(R.id.center_line).setVisibility(findViewById(R.id.ll_school_parent).getVisibility() == View.VISIBLE
                    && findViewById(R.id.ll_coach_parent).getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

            // With both rows hidden, the whole strip is hidden, so no empty container is left on
            // screen.
            if (findViewById(R.id.ll_school_parent).getVisibility() == View.GONE && findViewById(R.id.ll_coach_parent).getVisibility() == View.GONE) {
                findViewById(R.id.ll_parent).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_parent).setVisibility(View.VISIBLE);
            }
        }
    }

    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        // Replaces the loading state in loadingView with an error message; showNoNet does the same
        // with the no-network state.
        loadingView.showNoData("啊哦~服务器打瞌睡了");
    }
    public void showNoNet() {
        loadingView.showNoNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanChanged(ZanChangedEvent zanChangedEvent) {
        // Any like change reloads both parts for the shown uid; the event's contents are not read.
        getPresenter().requestUserInfo(uid);
        getPresenter().requestCoachAndSchool(uid);
    }
}
