/*
 * Shows the user's notifications in a pull-to-refresh list that also loads more on demand. Opening
 * the screen resets the app-wide unread count, then starts a refresh once the layout is posted.
 * Pages hold 20 items; the offset is 0 on refresh or the adapter's current count when loading
 * more, and results replace or append to the adapter. Tapping an item that has a URL opens it in
 * WebActivity.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.FixedSwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.NotificationAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.AslResponse;
import cn.branonex.drivingtest.model.school.Notification;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;

public class MyCoachMsgActivity extends BaseActivity implements FixedSwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private static final String REQUEST_TAG = "get have license student list";

    FixedSwipeRefreshLayout swipeRefreshLayout;
    TextSwitcher alertSwitcher;

    LoadMoreListView listView;
    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_refreshable_listview);
        // Opening this screen counts as reading every message, so the shared unread counter goes
        // to zero before anything is loaded.
        JKApplication.getInstance().unreadMessageCount=0;
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("通知");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        alertSwitcher = findViewById(R.id.alert_msg);
        listView = findViewById(R.id.listview);
        listView.setFooterDividersEnabled(false);
        listView.setSelector(android.R.color.transparent);
        listView.setShowNomore(false);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter=new NotificationAdapter(this, null);
        listView.setAdapter(adapter);

        // Posting defers the spinner and the first load until the layout is attached, so
        // setRefreshing shows on screen.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * The offset is the number of items already shown; for example, with 40 items a load-more
     * requests offset 40 and size 20. NETWORK_ELSE_CACHE lets a cached list stand in when the
     * network request fails.
     */
    void loadData(final boolean refresh){
        Request<?> request=RequestManager.getNotificationList(refresh?0:adapter.getCount(),20,
                CachePolicy.NETWORK_ELSE_CACHE,new Response.Listener<AslResponse<List<Notification>>>() {
            @Override
            public void onResponse(AslResponse<List<Notification>> listAslResponse) {
                // The spinner stops for every response handled here, good or not.
                swipeRefreshLayout.setRefreshing(false);
                if(listAslResponse.isOk()){
                    if(refresh){
                        adapter.refresh(listAslResponse.data);
                    }else {
                        adapter.addMore(listAslResponse.data);
                    }
                    // A full page of 20 means more may exist; a page of 13 hides the load-more
                    // footer.
                    listView.setShowLoadMore(listAslResponse.data.size()==20);
                }else {
                    // After a failed response the footer stays, so the user can try again.
                    listView.setShowLoadMore(true);
                }
                // Runs after either branch; with an empty adapter it hides the footer, overriding
                // the line above.
                updateEmptyState();
            }
        });
        RequestManager.addToRequestQueue(request,REQUEST_TAG);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position counts header rows, so they are subtracted before checking the range against
        // the adapter.
        int pos=position- listView.getHeaderViewsCount();
        if(pos<0||pos>=adapter.getCount()) return;
        Notification notification=adapter.getItem(position);
        if (!TextUtils.isEmpty(notification.getUrl())) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", notification.getUrl());
            startActivity(intent);
        }
    }

    void updateEmptyState(){
        setEmptyView(adapter.getCount()==0,"你还未收到通知",R.drawable.notification_none_message);
        if(adapter.getCount()==0){
            listView.setShowLoadMore(false);
        }
    }

    /**
     * Acts only when the layout's empty view is a TextView; the drawable is placed above the
     * message.
     */
    protected void setEmptyView(boolean visibility,String msg,int drawableId){
        View emptyView=findViewById(android.R.id.empty);
        if(emptyView instanceof TextView){
            emptyView.setVisibility(visibility?View.VISIBLE:View.GONE);

            ((TextView)emptyView).setText(msg);
            ((TextView)emptyView).setCompoundDrawablesWithIntrinsicBounds(0,drawableId,0,0);
        }
    }
}
