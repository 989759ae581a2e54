/*
 * Drives the screen for booking driving practice: a horizontal date list above a tabbed pager that
 * holds one BookingTrainFragment for subject two and one for subject three. onCreate builds the
 * pager and, if the network is up, calls loadDateCarInfo. That method caches the result in
 * DataCache under "DateCarInfo", passes it to refreshUI, and only then calls refreshPushStatus,
 * which reads the coachLayoutVisible flag that refreshUI sets. Choosing a date calls
 * loadDateCarList, which caches the time periods under "List_DatecarconfigperiodsEntity" and
 * refreshes both fragments. Appointment broadcasts reload the selected date, and onDestroy removes
 * both cache keys.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BookingPagerAdapter;
import cn.branonex.drivingtest.adapter.TimeAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.DateCarInfo;
import cn.branonex.drivingtest.model.DateCarList;
import cn.branonex.drivingtest.model.IsFollowCoachModel;
import cn.branonex.drivingtest.model.PushSettingModel;
import cn.branonex.drivingtest.model.coach.CoachMenuItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.MyAppointmentActivity;
import cn.branonex.drivingtest.ui.SettingActivity;
import cn.branonex.drivingtest.ui.fragment.BookingTrainFragment;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ISimpleDialogListener so it receives button clicks from the notification-permission
 * dialog that onPushLayoutClick shows with request code 10.
 */
public class BookingTrainActivity extends BaseActionBarActivity implements ISimpleDialogListener{

    @Bind(R.id.coach_layout)
    RelativeLayout coachLayout;
    @Bind(R.id.push_layout)
    LinearLayout push_layout;

    @Bind(R.id.iv_coach_head)
    RoundedImageView ivCoachHead;
    @Bind(R.id.tv_coach_name)
    TextView tvCoachName;
    @Bind(R.id.tv_has_course)
    TextView tvHasCourse;
    @Bind(R.id.dateRecyclerView)
    RecyclerView dateRecyclerView;

    @Bind(R.id.iv_red_point)
    ImageView ivRedPoint;
    @Bind(R.id.view_pager)
    NoScrollViewPager view_pager;
    @Bind(R.id.tab_layout)
    TabLayout tab_layout;

    @Bind(R.id.stage_gif_view)
    StateGifView stage_gif_view;

    private TimeAdapter timeAdapter;
    /**
     * Holds the last date passed to loadDateCarList; doReceive reloads this date when a broadcast
     * arrives.
     */
    private String selectedDate;
    private final int pageSize = 10;
    /**
     * Starts as the intent extra, which may be null. refreshUI replaces it with the stored bound
     * coach id, and inviteCoach sends whichever value it holds at that point.
     */
    private String coachId = "";
    public static final String EXTRA_COACHID = "extra_coachId";

    /**
     * Lets the first onResume skip refreshPushStatus, because loadDateCarInfo already runs that
     * check once refreshUI has finished.
     */
    boolean firstResume = true;
    /**
     * Mirrors whether refreshUI left coachLayout visible; refreshPushStatus shows the push banner
     * only while this is true.
     */
    boolean coachLayoutVisible = false;
    /**
     * Set by checkFollowCoach and copied into both fragments. Together with followedCoachId, it
     * decides whether refreshUI asks the server again.
     */
    private boolean isFollowingCoach = false;
    private String followedCoachId = "";

    /**
     * Static launcher. The coach id may be null or empty, and onCreate passes an empty string to
     * the fragments in either case.
     */
    public static void enter(Context context, String coachId) {
        Intent intent = new Intent(context, BookingTrainActivity.class);
        intent.putExtra(EXTRA_COACHID, coachId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookingtrain);
        ButterKnife.bind(this);

        // Installs the toolbar before getSupportActionBar is used, so the up button can be enabled
        // on it.
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("预约练车");
        coachId = getIntent().getStringExtra(EXTRA_COACHID);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        timeAdapter = new TimeAdapter(this);
        dateRecyclerView.setAdapter(timeAdapter);

        // 配置科目pv
        BookingPagerAdapter pagerAdapter = new BookingPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(new String[]{"科二", "科三"});

        List<Fragment> fragments = new ArrayList<>();
        BookingTrainFragment.Companion factory = BookingTrainFragment.Companion;
        // Both fragments get the initial follow values, false and an empty id. checkFollowCoach
        // pushes the real values to them later through their setters.
        subject2Fragment = factory.newInstance(2, followedCoachId, TextUtils.isEmpty(coachId) ? "" : coachId, isFollowingCoach);
        subject3Fragment = factory.newInstance(3, followedCoachId, TextUtils.isEmpty(coachId) ? "" : coachId, isFollowingCoach);

        fragments.add(subject2Fragment);
        fragments.add(subject3Fragment);

        pagerAdapter.setFragments(fragments);
        view_pager.setAdapter(pagerAdapter);
        // With two pages and a limit of 2, neither fragment is torn down when the user switches
        // tabs, so refresh calls reach both.
        view_pager.setOffscreenPageLimit(2);
        tab_layout.setupWithViewPager(view_pager);

        // Tapping a date reloads the period list for that date's schdate, which is turned into a
        // string.
        timeAdapter.setOnDateSelectedListener(new TimeAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateCarInfo.DatecarschsEntity item, int position) {
                loadDateCarList(item.getSchdate() + "");
            }
        });

        // Without a network nothing is requested here; onResume then switches the screen to the
        // network-error state.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadDateCarInfo();
        }
        // Shows the red dot when any non-null hot menu item has show_badge 1 and mtype 1; choosing
        // the appointment menu item clears it.
        if (JKApplication.instance() != null && JKApplication.instance().hotMenuList != null && JKApplication.instance().hotMenuList.size() > 0) {
            for (CoachMenuItem item : JKApplication.instance().hotMenuList) {
                if (item != null) {
                    if (item.show_badge == 1) {
                        if (item.mtype == 1) {
                            ivRedPoint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myappoint, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Removes the shared cache entries so a later instance of this screen does not read this
        // one's data; unbind runs before super.onDestroy.
        DataCache.getInstance().remove("List_DatecarconfigperiodsEntity");
        DataCache.getInstance().remove("DateCarInfo");
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening "my appointments" hides the dot and sets show_badge to 0 on every mtype 1 item
        // in the application-wide list, so the next onCreate will not show the dot again. Every
        // other item, including home, goes to the superclass.
        if (id == R.id.item_appointment) {
            EventTracker.onEvent(JKApplication.instance(), "718_cartain_order_course", "我的预约");
            ivRedPoint.setVisibility(View.GONE);
            if (JKApplication.instance() != null && JKApplication.instance().hotMenuList != null && JKApplication.instance().hotMenuList.size() > 0) {
                for (int i = 0; i < JKApplication.instance().hotMenuList.size(); i++) {
                    CoachMenuItem entity = JKApplication.instance().hotMenuList.get(i);
                    if (entity != null) {
                        if (entity.mtype == 1) {
                            JKApplication.instance().hotMenuList.get(i).show_badge = 0;
                        }
                    }
                }
            }
            MyAppointmentActivity.enter(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 10 is the notification-permission dialog; its positive button opens SettingActivity
        // so the user can turn notifications on.
        if (requestCode == 10) {
            SettingActivity.enter(this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the settings screen, check the push state again
        // because notification permission may have changed.
        if (firstResume) {
            firstResume = false;
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                refreshPushStatus();
            }
        }
        // Offline, the banner and pager are hidden and the state view shows the network error.
        // This check runs on every resume.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            push_layout.setVisibility(View.GONE);
            view_pager.setVisibility(View.GONE);
            stage_gif_view.setVisibility(View.VISIBLE);
            stage_gif_view.setType(StateGifView.ViewState.NETWORK_ERR);
        }
    }

    /**
     * Chooses one of four layouts. Bound coach with bind status 2: waiting for the coach to agree.
     * Bound with ifopen 0: booking not opened, with an invite action. Bound and open: pick the
     * first date, or refresh the fragments if there are no dates. Not bound, or info null: hide
     * the coach area and look up a followed coach. isActivityDead guards callbacks that arrive
     * after the screen is gone.
     */
    public void refreshUI(DateCarInfo info) {
        if (isActivityDead()) {
            return;
        }
        if (push_layout != null) {
            push_layout.setOnClickListener(this::onPushLayoutClick);
        }

        if (AppPrefs.getInstance().isCoachBound() && info != null) {
            // From here on, the bound coach id from preferences replaces the extra, so a later
            // invite targets the bound coach.
            coachId = AppPrefs.getInstance().getString("sc_bind_coachid", ""); // 绑定的教练Id
            if (tvCoachName != null && !TextUtils.isEmpty(info.getCoachname())) {
                tvCoachName.setText(info.getCoachname());
            }
            if (ivCoachHead != null && !TextUtils.isEmpty(info.getCoachface())) {
                ImageLoader2.displayImage(info.getCoachface(), ivCoachHead, true, true, R.drawable.exam_avatar_default, null);
            }
            if (tvHasCourse != null) {
                tvHasCourse.setText(info.getRemark());
            }
            if (info.getDatecarschs() != null && info.getDatecarschs().size() > 0) {
                // The date list is filled in every bound case, even the ones that go on to hide
                // it.
                timeAdapter.setData(info.getDatecarschs());
            }

            // 学员是否处于教练签约等待态
            int coachBindStatus = AppPrefs.getInstance().getInt("sc_bind_status", 0);
            // Status 2 is checked before ifopen, so a student still waiting for the coach never
            // sees the opened or not-opened layouts.
            if (coachBindStatus == 2) {
                // 隐藏时间选择和列表
                if (coachLayout != null) {
                    coachLayout.setVisibility(View.GONE);
                    coachLayoutVisible = false;
                }
                if (dateRecyclerView != null) {
                    dateRecyclerView.setVisibility(View.GONE);
                }
                // 显示等待教练同意状态
                if (stage_gif_view != null) {
                    view_pager.setVisibility(View.GONE);
                    stage_gif_view.setVisibility(View.VISIBLE);
                    stage_gif_view.setType(StateGifView.ViewState.WAIT_COACH_AGREE);
                    TextView actionText = stage_gif_view.actionText;
                    if (actionText != null) {
                        actionText.setOnClickListener(v -> {
                            Intent intent = new Intent(v.getContext(), SuperMyCoachActivity.class);
                            v.getContext().startActivity(intent);
                            EventTracker.onEvent(JKApplication.instance(), "666_mine_coach", "我的教练详情");
                        });
                    }
                }
            } else {
                // ifopen 0 keeps the coach header visible but hides the tabs and dates. The action
                // text then calls onInviteClick.
                if (info.getIfopen() == 0) {
                    if (coachLayout != null) {
                        coachLayout.setVisibility(View.VISIBLE);
                        coachLayoutVisible = true;
                        tab_layout.setVisibility(View.GONE);
                    }
                    if (dateRecyclerView != null) {
                        dateRecyclerView.setVisibility(View.GONE);
                    }
                    if (stage_gif_view != null) {
                        view_pager.setVisibility(View.GONE);
                        stage_gif_view.setVisibility(View.VISIBLE);
                        stage_gif_view.setType(StateGifView.ViewState.NO_OPEN_APPOINT_CAR);
                        TextView actionText = stage_gif_view.actionText;
                        if (actionText != null) {
                            actionText.setOnClickListener(this::onInviteClick);
                        }
                    }
                } else {
                    if (coachLayout != null) {
                        coachLayout.setVisibility(View.VISIBLE);
                        coachLayoutVisible = true;
                        tab_layout.setVisibility(View.VISIBLE);
                    }
                    if (dateRecyclerView != null) {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (info.getDatecarschs() != null && info.getDatecarschs().size() > 0) {
                        // Resets the selection to the first date and loads its periods;
                        // loadDateCarList then shows the tabs and enables swiping.
                        timeAdapter.selectedPosition = 0;
                        timeAdapter.notifyDataSetChanged();
                        loadDateCarList(info.getDatecarschs().get(0).getSchdate() + "");
                    } else {
                        // With no dates, the tabs are hidden and swiping is turned off, and the
                        // fragments refresh against whatever the cache holds.
                        tab_layout.setVisibility(View.GONE);
                        // 关闭scroll
                        view_pager.setScanScroll(false);
                        subject2Fragment.refresh();
                        subject3Fragment.refresh();
                    }
                }
            }
        } else {
            // Asks the server only while no followed coach is known. When checkFollowCoach finds
            // one, it sets both values before calling refreshUI(null), so that call does not
            // trigger another lookup.
            if (!isFollowingCoach || TextUtils.isEmpty(followedCoachId)) {
                checkFollowCoach();
            }

            if (coachLayout != null) {
                coachLayout.setVisibility(View.GONE);
                coachLayoutVisible = false;
            }
            if (dateRecyclerView != null) {
                dateRecyclerView.setVisibility(View.GONE);
            }
            // Unlike the bound branch, tab_layout and view_pager are not null-checked here.
            tab_layout.setVisibility(View.GONE);
            // 关闭scroll
            view_pager.setScanScroll(false);
            subject2Fragment.refresh();
            subject3Fragment.refresh();
        }
    }

    private void onInviteClick(View v) {
        // Logs the click before sending the invitation.
        EventTracker.onEvent(JKApplication.instance(), "718_cartain_order_course", "邀请教练开通");
        inviteCoach();
    }

    private void onPushLayoutClick(View v) {
        // If system notifications are off, the server setting alone cannot help, so the user is
        // first sent to the dialog; request code 10 routes its positive button to
        // onPositiveButtonClicked.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager())
                    .setTitle("温馨提示")
                    .setMessage("需要先开启系统消息推送，才能获取最新预约练车消息")
                    .setNegativeButtonText("取消")
                    .setPositiveButtonText("去开启")
                    .setRequestCode(10)
                    .show();
            return;
        }

        enablePushNotification();
    }

    /**
     * Asks the server to turn booking push on by sending "1". A response with code 1 hides the
     * banner and explains how to turn it off again. A failed call shows a toast and keeps the
     * banner visible, and any other response leaves the banner unchanged.
     */
    private void enablePushNotification() {
        showLoadingDialog();
        ApiClient.getInstance()
                .setReserveCarPush("1")
                .enqueue(new Callback<ApiResponse<PushSettingModel>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<PushSettingModel>> call, Throwable t) {
                        if (isActivityDead()) {
                            return;
                        }
                        ToastUtils2.show("\u5f00\u542f\u5931\u8d25");
                        dismissLoadingDialog();
                        push_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<PushSettingModel>> call, Response<ApiResponse<PushSettingModel>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        dismissLoadingDialog();
                        if (response.body() != null && response.body().getCode() == 1) {
                            push_layout.setVisibility(View.GONE);
                            SimpleDialogFragment
                                    .createBuilder(BookingTrainActivity.this, getSupportFragmentManager())
                                    .setTitle("已开启通知")
                                    .setMessage("如需关闭，请去我的-设置，关闭课程发布提醒。")
                                    .setPositiveButtonText("我知道了")
                                    .show();
                        }
                    }
                });
    }

    /**
     * Sends an invitation for coachId. A response code of 1 counts as success, and any other code
     * or an empty body shows the failure toast.
     */
    private void inviteCoach() {
        showLoadingDialog();
        ApiClient.getInstance()
                .inviteCoach(coachId)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        dismissLoadingDialog();
                        ToastUtils2.show("网络异常");
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        dismissLoadingDialog();
                        if (response.body() != null && response.body().getCode() == 1) {
                            ToastUtils2.show("邀请成功");
                        } else {
                            ToastUtils2.show("邀请失败");
                        }
                    }
                });
    }

    /**
     * Reads the server push setting and sets the banner. Example: coach area visible, system
     * notifications on, open "0" gives VISIBLE; open "1" gives GONE; system notifications off
     * gives VISIBLE whatever open says. A hidden coach area, a missing body or a failed call hides
     * it.
     */
    private void refreshPushStatus() {
        ApiClient.getInstance()
                .getReserveCarPush()
                .enqueue(new Callback<ApiResponse<PushSettingModel>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<PushSettingModel>> call, Throwable t) {
                        if (isActivityDead()) {
                            return;
                        }
                        push_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<PushSettingModel>> call, Response<ApiResponse<PushSettingModel>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        if (response.body() != null && response.body().getData() != null) {
                            boolean notificationEnable = NotificationManagerCompat.from(BookingTrainActivity.this).areNotificationsEnabled();
                            String preNotify = response.body().getData().getOpen();
                            if (coachLayoutVisible) {
                                if (!notificationEnable) {
                                    // 推送未开启
                                    push_layout.setVisibility(View.VISIBLE);
                                } else {
                                    push_layout.setVisibility(!"1".equals(preNotify) ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                push_layout.setVisibility(View.GONE);
                            }
                        } else {
                            push_layout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * On a response, the data (or null) is cached and handed to refreshUI, and only then is the
     * push state checked, because that check depends on coachLayoutVisible. A failed call only
     * closes the loading dialog.
     */
    private void loadDateCarInfo() {
        showLoadingDialog();
        ApiClient.getInstance()
                .getDateCarInfo()
                .enqueue(new Callback<ApiResponse<DateCarInfo>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<DateCarInfo>> call, Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<DateCarInfo>> call, Response<ApiResponse<DateCarInfo>> response) {
                        dismissLoadingDialog();
                        if (response.body() != null && response.body().getData() != null) {
                            DataCache.getInstance().put("DateCarInfo", response.body().getData());
                            refreshUI(response.body().getData());
                        } else {
                            DataCache.getInstance().put("DateCarInfo", null);
                            refreshUI(null);
                        }
                        refreshPushStatus();
                    }
                });
    }

    /**
     * Created in onCreate, so both fields are set before any network callback can use them.
     */
    BookingTrainFragment subject2Fragment;
    BookingTrainFragment subject3Fragment;

    private void loadDateCarList(final String schdate) {
        // selectedDate is recorded before the request, so a broadcast that arrives mid-request
        // reloads the same date.
        selectedDate = schdate;
        showLoadingDialog();
        ApiClient.getInstance()
                .getDateCarList(schdate)
                .enqueue(new Callback<ApiResponse<DateCarList>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<DateCarList>> call, Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<DateCarList>> call, Response<ApiResponse<DateCarList>> response) {
                        dismissLoadingDialog();
                        // An empty period list is cached as null, just like a missing one.
                        if (response.body() != null && response.body().getData() != null && response.body().getData().getDatecarconfigperiods() != null && response.body().getData().getDatecarconfigperiods().size() > 0) {
                            DataCache.getInstance().put("List_DatecarconfigperiodsEntity", response.body().getData().getDatecarconfigperiods());
                        } else {
                            DataCache.getInstance().put("List_DatecarconfigperiodsEntity", null);
                        }
                        // The fragments refresh even when the cached list is null. A failed call
                        // leaves the cache and the fragments unchanged.
                        if (!isFinishing() && !isDestroyed()) {
                            tab_layout.setVisibility(View.VISIBLE);
                            view_pager.setScanScroll(true);
                            subject2Fragment.refresh();
                            subject3Fragment.refresh();
                        }
                    }
                });
    }

    @Override
    protected void doReceive(Intent intent) {
        // Both an appointment made and one cancelled change the free periods, so the current
        // date's list is loaded again.
        if ((intent != null && "INTENT_APPOINT_SUCCESS".equals(intent.getAction())) || "ACTION_CANCEL_APPOINTMENT_REFRESH".equals(intent.getAction())) {
            loadDateCarList(selectedDate);
        }
        super.doReceive(intent);
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Adds the two actions that doReceive handles, then returns true.
        intentFilter.addAction("INTENT_APPOINT_SUCCESS");
        intentFilter.addAction("ACTION_CANCEL_APPOINTMENT_REFRESH");
        return true;
    }

    /**
     * Looks up whether the student follows a coach. Each response first resets the flag to false
     * in the activity and both fragments. Only a non-empty coach id while no coach is bound sets
     * the id and the flag, pushes them to the fragments and runs refreshUI(null) again. A failed
     * call changes only the activity flag.
     */
    private void checkFollowCoach() {
        ApiClient.getInstance()
                .getFollowCoach()
                .enqueue(new Callback<ApiResponse<IsFollowCoachModel>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<IsFollowCoachModel>> call, Throwable t) {
                        isFollowingCoach = false;
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<IsFollowCoachModel>> call, Response<ApiResponse<IsFollowCoachModel>> response) {
                        isFollowingCoach = false;
                        subject2Fragment.setFollowingCoach(isFollowingCoach);
                        subject3Fragment.setFollowingCoach(isFollowingCoach);
                        // 是否有关注教练
                        if (response.body() != null && response.body().getData() != null) {
                            IsFollowCoachModel.CoachInfo coachInfo = response.body().getData().getCoach_info();
                            if (coachInfo != null && !TextUtils.isEmpty(coachInfo.getId()) && !AppPrefs.getInstance().isCoachBound()) {
                                followedCoachId = coachInfo.getId();
                                subject2Fragment.setFollowedCoachId(followedCoachId);
                                subject3Fragment.setFollowedCoachId(followedCoachId);
                                isFollowingCoach = true;
                                subject2Fragment.setFollowingCoach(isFollowingCoach);
                                subject3Fragment.setFollowingCoach(isFollowingCoach);

                                refreshUI(null);
                            }
                        }
                    }
                });
    }
}
