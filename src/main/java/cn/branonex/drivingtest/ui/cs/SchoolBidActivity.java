/*
 * Shows the bid list for the user's driving-school request, under a header whose count and notice
 * come from the CsMyStatus cached on JKApplication. onCreate wires the header, adapter and guide
 * popup, then starts the bid-list request and refreshStatus. refreshStatus fetches the requirement
 * when none is cached and runs again once a network reply brings one. Enrolling through the
 * adapter calls enroll; on success it replaces the cached status with an enrolled one, opens
 * MyDrivingSchool and closes this screen. The options menu opens RequirementActivity, whose result
 * either closes this screen or swaps in an edited requirement.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.adapter.BidAdapter;
import cn.branonex.drivingtest.model.BaseResultWapper;
import cn.branonex.drivingtest.model.school.CsBidListWapper;
import cn.branonex.drivingtest.model.school.CsMyStatus;
import cn.branonex.drivingtest.model.school.CsRequirement;
import cn.branonex.drivingtest.model.school.CsRequirementWapper;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;

/**
 * 驾校报价
 */
public class SchoolBidActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener{

    /**
     * Filled by the generated binder inside ButterKnife.bind in onCreate, and null before that
     * call and after unbind.
     */
    @Bind(R.id.school_bid_list)
    LoadMoreListView schoolBidList;
    /**
     * Header text views. Both live in headerView, so they are looked up there rather than in the
     * activity layout.
     */
    TextView notificationView;
    TextView bidCountView;
    /**
     * Hidden in onCreate and made visible only when the bid-list request fails or returns no data.
     * No shown code hides it again.
     */
    TextView emptyView;
    BidAdapter bidAdapter;
    /**
     * Requirement used by the menu action. It is taken from the application cache in refreshStatus
     * or replaced from RequirementActivity's result, and the menu item does nothing while it is
     * null.
     */
    CsRequirement requirement;
    static final String EXTRA_SCHOOL_INTRODUCTION = "school_Introduction";
    static final String EXTRA_SCHOOL_NAME = "school_name";
    String schoolName;
    TextView introView;
    PopupWindow guidePopup;
    View headerView;
    String schoolIntroduction;
    /**
     * Request code passed to RequirementActivity; onActivityResult acts only on results that carry
     * it.
     */
    public static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_school_bid);
        // Must run after setContentView and before schoolBidList is used below, because the binder
        // fills that field from the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾校报价");
        // Opening this screen resets the unread count on the detail held by the cached status.
        CsMyStatus status1 = JKApplication.getInstance().getCsMyStatus();
        if (status1 != null && status1.getDetails() != null) {
            status1.getDetails().setUnread_num(0);
        }
        introView = findViewById(R.id.school_Introduction);
        // Inflated without a parent. addHeaderView attaches it to the list a few lines on, before
        // the adapter is set.
        headerView = getLayoutInflater().inflate(R.layout.layout_school_bid_head, null);
        notificationView = headerView.findViewById(R.id.bid_notification);
        bidCountView = headerView.findViewById(R.id.bided_cout);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        schoolBidList.addHeaderView(headerView);
        guidePopup=createGuidePopup();
        // Starts with no data; requestBidList fills it when the reply arrives.
        bidAdapter = new BidAdapter(this, null);
        // Empty school names are dropped here and again inside enroll.
        bidAdapter.setOnEnrollListener(new BidAdapter.OnEnrollListener() {
            @Override
            public void onEnroll(String schoolName) {
                if (TextUtils.isEmpty(schoolName)) {
                    return;
                }
                enroll(schoolName);
            }
        });
        // The adapter receives the popup built by createGuidePopup and decides when to show it.
        bidAdapter.setPopupWindow(guidePopup);
        schoolBidList.setAdapter(bidAdapter);
        schoolBidList.setOnLoadMoreListener(this);
        // The bid list and the header load independently, and refreshStatus may start a second
        // request for the requirement.
        requestBidList();
        refreshStatus();
    }

    /**
     * Rebuilds the header from the cached status. The bid count is school feedback plus coach
     * feedback: 3 schools and 2 coaches give 5, shown through cs_bid_count, while 0 hides the
     * view. With no status at all, the header is left as it is and only a missing requirement is
     * fetched.
     */
    void refreshStatus() {
        CsMyStatus status = JKApplication.getInstance().getCsMyStatus();

        if (status != null) {
            CsMyStatus.StatusDetail detail = JKApplication.getInstance().getCsMyStatus().getDetails();
            requirement = JKApplication.getInstance().getCsRequirement();
            int coachNum = detail != null ? detail.getFeedback_coach_num() : 0;
            // A missing detail makes both counts 0, so the count view is hidden.
            int bidCount = detail != null ? detail.getFeedback_school_num() + coachNum : 0;
            if (bidCount == 0) {
                bidCountView.setVisibility(View.GONE);
            } else {
                bidCountView.setVisibility(View.VISIBLE);
                bidCountView.setText(getString(R.string.cs_bid_count, bidCount));
            }
            // Fetched only while the cache is empty. The network reply calls refreshStatus again
            // with the cache now filled, so the request is not repeated.
            if (requirement == null) {
                requestRequirement();
            }
            updateNotice(status);
        } else {
            requirement = JKApplication.getInstance().getCsRequirement();
            if (requirement == null) {
                requestRequirement();
            }
        }

    }

    /**
     * Sets the header notice from the status code. Code 1 builds a text from the notified counts
     * and the deadline, code 2 describes the order state, and any other code leaves the previous
     * text in place.
     */
    void updateNotice(CsMyStatus status) {
        if (status != null) {
            switch (status.getStatus()){
                case 1:
                    if (status.getDetails() != null) {
                        CsMyStatus.StatusDetail detail = status.getDetails();
                        int schoolNum = detail.getNotify_school_num();
                        int coachNum = detail.getNotify_coach_num();
                        StringBuffer sb = new StringBuffer();
                        long endTime = NumberUtils.toLong(detail.getQuery_end_time());
                        // end time is in seconds
                        long now = System.currentTimeMillis()/1000;
                        // Reaching the deadline exactly counts as closed. With endTime 1000 and
                        // now 1000 this branch runs; with now 400 the other branch formats 600
                        // seconds left.
                        if (now >= endTime) {
                            sb.append("报价已截止");
                            // With no schools and no coaches notified, only the closed text is
                            // shown. Otherwise only the nonzero counts follow: 3 schools and 0
                            // coaches append just the school part.
                            if (coachNum == 0 && schoolNum == 0){
                            }else {
                                sb.append("，累计通知");
                                if (schoolNum!=0){
                                    sb.append(schoolNum + "家驾校");
                                }
                                if (coachNum != 0){
                                    sb.append(coachNum + "名教练");
                                }
                            }
                        }else {
                            String leftTime = DateUtils.formatRemainingTime(endTime - now);
                            sb.append("已通知");
                            if (schoolNum!=0){
                                sb.append(schoolNum +"家驾校");
                            }
                            if (coachNum != 0){
                                sb.append(coachNum + "名教练");
                            }

                            // The separator and the remaining time are appended even when both
                            // counts are zero.
                            sb.append("，");
                            sb.append("离报价截止还有" + leftTime);
                        }
                        notificationView.setText(sb.toString());
                    } else {
                        notificationView.setText("通知已发,等待报价");
                    }
                    break;
                case 2:
                    if (status.getDetails() != null) {
                        CsMyStatus.StatusDetail detail = status.getDetails();
                        // Order status 0 gives the in-progress label, 1 or 3 the success label,
                        // and every other value the failure label.
                        if (detail.getOrder_status() == 0) {
                            notificationView.setText("我的驾校(报名中)");
                        } else if (detail.getOrder_status() == 1 || detail.getOrder_status() == 3) {
                            notificationView.setText("我的驾校(报名成功)");
                        } else {
                            notificationView.setText("我的驾校(报名失败)");
                        }
                    } else {
                        notificationView.setText("我的驾校");
                    }
                    break;
            }

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cs_requirement, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true below. The requirement screen opens only once a requirement has
        // been loaded, and its result comes back tagged with REQUEST_CODE.
        if (item.getItemId() == R.id.menu_requirement) {
            if (requirement != null) {
                RequirementActivity.start(this,requirement,0,REQUEST_CODE);
            }

        }
        return true;
    }

    void requestRequirement() {
        // The reply is cached on the application. Only a network reply with a requirement re-runs
        // refreshStatus, so a cached copy or an empty reply does not ask again. Errors are ignored.
        RequestApi.addToRequestQueue(RequestApi.getRequirement(com.android.volley.extend.CachePolicy.NETWORK_ELSE_CACHE, new RequestApi.ResponseCallback<CsRequirementWapper>() {
            @Override
            public void onFinish(CsRequirementWapper response, boolean fromCache) {
                // A reply with null data still overwrites the cached requirement with null, and
                // then refreshStatus is not run again.
                if (response != null) {
                    JKApplication.getInstance().setCsRequirement(response.getData());
                    if (!fromCache && response.getData() != null) {
                        refreshStatus();
                    }
                }
            }

            @Override
            public void onError(VolleyError error, boolean fromCache) {

            }
        }), "need_req");
    }

    /**
     * Fills the adapter from the reply. A reply without data, or an error, shows the empty view
     * instead, and a cached reply is handled the same way as a network one.
     */
    void requestBidList() {
        RequestApi.addToRequestQueue(RequestApi.getBidList(com.android.volley.extend.CachePolicy.NETWORK_ELSE_CACHE, new RequestApi.ResponseCallback<CsBidListWapper>() {
            @Override
            public void onFinish(CsBidListWapper response, boolean fromCache) {
                if (response != null && response.getData() != null) {
                    bidAdapter.setData(response.getData());
                    bidAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error, boolean fromCache) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }), "need_req");
    }




    @Override
    public void onLoadMore() {

    }

    /**
     * Posts the enrollment for the chosen school behind a loading dialog that both callbacks
     * dismiss. Code 0 succeeds; code 1 and all other codes show a toast and keep this screen. A
     * transport error only closes the dialog.
     */
    void enroll(final String schoolName) {
        if (TextUtils.isEmpty(schoolName)) return;
        showLoadingDialog();
        RequestApi.addToRequestQueue(RequestApi.enroll(schoolName, new RequestApi.ResponseCallback<BaseResultWapper>() {
            @Override
            public void onFinish(BaseResultWapper response, boolean fromCache) {
                dismissLoadingDialog();
                if (response == null) {
                    Toast.makeText(SchoolBidActivity.this, "操作失败了,请重试!", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (response.getCode()) {
                    case 0:
                        ToastUtils.show(SchoolBidActivity.this, "报名成功!");
                        // Read before the cached status is replaced below, so the rule and natural
                        // values carry over into the new detail.
                        CsMyStatus.StatusDetail oldDetail = JKApplication.getInstance().getCsMyStatus() != null ? JKApplication.getInstance().getCsMyStatus().getDetails() : null;
                        CsMyStatus.StatusDetail detail = new CsMyStatus.StatusDetail();
                        if (oldDetail != null) {
                            detail.setRule(oldDetail.getRule());
                            detail.setNatural(oldDetail.getNatural());
                        }
                        detail.setOrder_schoolname(schoolName);
                        detail.setOrder_status(0);
                        // Status 2 with order status 0 is the state that updateNotice shows with
                        // the in-progress enrollment label.
                        CsMyStatus myStatus = new CsMyStatus();
                        myStatus.setStatus(2);
                        myStatus.setDetails(detail);
                        JKApplication.getInstance().setCsMyStatus(myStatus);
                        // MyDrivingSchool starts before finish, so this screen leaves the back
                        // stack once the user is on the next one.
                        MyDrivingSchool.startActivity(SchoolBidActivity.this,JKApplication.getInstance().getCurrentCity(),false);
                        finish();
                        break;
                    case 1:
                        Toast.makeText(SchoolBidActivity.this, "报名未开始!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(SchoolBidActivity.this, "操作失败了,请重试!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, boolean fromCache) {
                dismissLoadingDialog();
            }
        }), "enroll " + schoolName);
    }

    /**
     * Starts this screen with no extras; everything it shows comes from the application cache and
     * its two requests.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolBidActivity.class);
        context.startActivity(intent);
    }
    /**
     * Builds the guide popup with no content view. The last constructor argument makes it
     * focusable, outside touches are enabled and a background drawable is set.
     */
    private PopupWindow createGuidePopup(){
        PopupWindow pw=new PopupWindow(null,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.apply_use_guide_feedback));
        return pw;

    }
    /**
     * A missing operation_type reads as 0. Type 2 closes this screen, type 0 keeps a returned
     * requirement in the field only and leaves the application cache unchanged, and other types
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                int operationType = data.getIntExtra("operation_type", 0);
                if (operationType == 2) {
                    finish();
                } else if (operationType == 0) {
                    CsRequirement requirement = data.getParcelableExtra("requirement");
                    if (requirement != null) {
                        this.requirement = requirement;
                    }
                }
            }
        }
    }
}
