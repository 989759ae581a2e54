/*
 * Shows the message center: a list of message categories with unread counts, under a banner header
 * loaded from the server. MessageCenterManager holds the category list and counts. This activity
 * registers as its listener, asks it to refresh on resume and on pull-to-refresh, and redraws the
 * adapter from a copy of the manager's list when counts update. Tapping a category logs an event,
 * opens MessageActivity or login according to the type, may reset that category's count, and then
 * calls updateMsgCount. Banner auto-scroll runs from onResume until onPause, onStop or onDestroy.
 */
package cn.branonex.drivingtest.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.MessageAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.MessageItem;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.widget.BadgeView;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.schooldetail.SchoolNetworkDetailBannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CLMessageCenterActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener, MessageCenterManager.MessageCountListener {

    public static void enter(Context context) {
        context.startActivity(new Intent(context, CLMessageCenterActivity.class));
    }

    @Bind(R.id.list_view)
    LoadMoreListView listView;

    @Bind(R.id.loading_view)
    LoadingDataTipsView loadingView;

    @Bind(R.id.swipe_refresh_layout)
    FixedSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Lives in the list header and stays hidden until a banner request succeeds.
     */
    private SchoolNetworkDetailBannerView bannerView;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_center_actitivy);
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("消息中心");

        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_blue);

        // Inflated with no parent and added as a list header, which shifts item positions by one;
        // the click handler subtracts the header count.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_message_banner, null);
        bannerView = header.findViewById(R.id.bannerView);
        bannerView.setVisibility(View.GONE);
        bannerView.setRatio(4.2667F);
        listView.addHeaderView(header);


        // Starts with no contents; onMsgCountUpdate supplies the list.
        adapter = new MessageAdapter(this, null);
        listView.setAdapter(adapter);
        // Load-more is switched off, so the list is never paged.
        listView.setHasMore(false);
        listView.setShowLoadMore(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Click positions include the header, so subtracting the header count gives the
                // adapter index; a click on the header itself gives -1.
                MessageItem item = (MessageItem) adapter.getItem(position - listView.getHeaderViewsCount());
                if (item == null) {
                    return;
                }

                // Types 4 and 3 need a login: a guest is only sent to login. Types 2, 5 and 1 open
                // MessageActivity for guests as well. Type 6 sends a guest to login and returns
                // early.
                if (item.getType() == 4) {
                    if(LoginUtils.isLogin()){
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－推荐福利");
                        MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                        // Cleared before the updateMsgCount call at the end of the handler.
                        MessageCenterManager.getInstance().welfareCount = 0;
                    }else{
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－推荐福利（未登录）");
                        LoginUtils.enterLogin(CLMessageCenterActivity.this);
                    }
                } else if (item.getType() == 2) {
                    if(LoginUtils.isLogin()){
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－系统消息");
                    }else{
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－系统消息（未登录）");
                    }

                    // Hides the badge on the tapped row at once, without waiting for the adapter
                    // to redraw.
                    TextView number = (BadgeView) view.findViewById(R.id.number_view);
                    if (number != null) {
                        number.setVisibility(View.GONE);
                    }
                    MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                    MessageCenterManager.getInstance().systemMsgCount = 0;
                } else if (item.getType() == 5) {
                    if(LoginUtils.isLogin()){
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－推荐消息");
                    }else{
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－推荐消息（未登录）");
                    }
                    MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                    MessageCenterManager.getInstance().recommendMsgCount = 0;
                } else if (item.getType() == 3) {
                    if(LoginUtils.isLogin()){
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－考友圈消息");
                        MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                    }else{
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－考友圈消息（未登录）");
                        LoginUtils.enterLogin(CLMessageCenterActivity.this);
                    }
                } else if (item.getType() == 1) {
                    if(LoginUtils.isLogin()){
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－我的收藏");
                    }else{
                        EventTracker.onEvent(JKApplication.instance(), "668_message_center","消息中心－我的收藏（未登录）");
                    }
                    // Favourites are marked read in preferences rather than by resetting a manager
                    // count.
                    AppPrefs.getInstance().markCollectRead();
                    MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                }else if (item.getType() == 6){
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.enterLogin(CLMessageCenterActivity.this);
                        return;
                    }
                    MessageActivity.entry(CLMessageCenterActivity.this, item.getType());
                }
                // Runs after every branch, including types that match no branch, except the guest
                // return for type 6.
                MessageCenterManager.getInstance().updateMsgCount();
            }
        });

        // Paired with removeListener in onDestroy, so the manager stops calling back into this
        // activity once it is destroyed.
        MessageCenterManager.getInstance().addListener(this);

        loadBanner();
    }

    private void loadBanner() {
        // The city id is null when no city info is set, and it is passed on as null.
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        String cityId = cityInfo != null ? cityInfo.getCityId() : null;
        ApiClient.getInstance().getMessageBanners(cityId).enqueue(new Callback<ListResponse<TopicBanner>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<TopicBanner>> call, @NonNull Response<ListResponse<TopicBanner>> response) {
                // Skips UI work when the response arrives while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // The banner stays hidden unless the body and its data are present and the code
                // equals 1.
                if (response == null || response.body() == null || response.body().getData() == null ||
                        !(response.body().getCode() == 1)) {
                    return;
                }

                bannerView.setVisibility(View.VISIBLE);
                bannerView.setBanners(response.body().getData());
            }

            // A network failure leaves the banner hidden.
            @Override
            public void onFailure(@NonNull Call<ListResponse<TopicBanner>> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (bannerView != null) {
            // Scrolling is stopped before the listener is removed and super runs.
            bannerView.stopAutoScroll();
        }
        MessageCenterManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onMsgCountUpdate() {
        if (adapter != null) {
            // Builds a new list from the manager's items, so the adapter does not hold the
            // manager's own list.
            List<MessageItem> tmpList = new ArrayList<MessageItem>();
            tmpList.addAll(MessageCenterManager.getInstance().getMessageList());
            adapter.setContents(tmpList);
            adapter.notifyDataSetChanged();
        }

        // Ends both the pull-to-refresh spinner and the loading tips once counts arrive. The null
        // checks guard fields that are bound only in onCreate.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (loadingView != null) loadingView.hideLoading();
    }

    @Override
    protected void onPause() {
        // Scrolling is stopped in onPause, onStop and onDestroy; only onResume restarts it.
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same path as onResume, and the spinner stops in
        // onMsgCountUpdate.
        refreshMessages(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes each time the screen becomes visible, including the first time after onCreate.
        refreshMessages(true);
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
    }

    /**
     * Asks the manager to refresh; the list is redrawn only when the manager calls
     * onMsgCountUpdate.
     */
    private void refreshMessages(boolean track) {
        MessageCenterManager.getInstance().refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }
}
