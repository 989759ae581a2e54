/*
 * Shows a paged list of replies for the user id passed in the intent, fetched through ApiClient 20
 * at a time. init reads the uid, sets the title, wires the list to the adapter and requests the
 * first page. Each later page is requested when the list calls onLoadMore. The field pos carries
 * the paging state between requests: null means the first page, which shows the full-screen
 * loading view and clears the adapter, and each successful response replaces it with the value the
 * server returns.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.model.dratetia.ReplyMeResponse;
import cn.branonex.drivingtest.ui.bbs.ToolbarActivity;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.RepliesAdapter;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.LoadingView;
import cn.branonex.baojia.widget.PageAlertView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * 回复列表界面
 */
public class RepliesListActivity extends ToolbarActivity implements LoadMoreListView.OnLoadMoreListener {
    private String uid;
    private LoadingView loadingView;
    private PageAlertView alertView;
    private LoadMoreListView listView;
    private RepliesAdapter adapter;
    /**
     * Paging cursor from the last successful response; null means the next request is for the
     * first page.
     */
    private String pos;

    public static final String EXTRA_UID = "extra_uid";
    private static final int PAGE_SIZE = 20;

    @Override
    protected void init() {
        uid = getIntent().getStringExtra(EXTRA_UID);
        initNavigationBar();
        initView();
        loadReplies();
    }

    private void initNavigationBar() {
        // The title depends on whether the uid matches the logged-in user in AppPrefs; a missing
        // extra gives the generic title.
        if (uid != null && uid.equals(AppPrefs.getInstance().getUid())) {
            setTitle("我的回复");
        } else {
            setTitle("回复列表");
        }
    }

    private void initView() {
        loadingView = findViewById(R.id.loading_view);
        alertView = findViewById(R.id.alert);
        listView = findViewById(R.id.replies_list);
        listView.setOnLoadMoreListener(this);
        adapter = new RepliesAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadReplies() {
        //网络
        if (pos == null) {
            // Only the first page shows the blocking loading view; later pages rely on the list's
            // load-more state.
            loadingView.setVisibility(View.VISIBLE);
        }
        Call<ReplyMeResponse> call = ApiClient.getInstance().getReplyList(uid, PAGE_SIZE, pos);
        call.enqueue(new Callback<ReplyMeResponse>() {

            @Override
            public void onFailure(Call<ReplyMeResponse> call, Throwable e) {
                // The network alert only covers an empty list, so if earlier pages are shown a
                // failure leaves them in place.
                if (adapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.alert_wifi);
                }
                loadingView.setVisibility(View.GONE);
                listView.onLoadMoreComplete();
            }

            @Override
            public void onResponse(Call<ReplyMeResponse> call, Response<ReplyMeResponse> response) {
                listView.onLoadMoreComplete();
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        ReplyMeResponse.ReplyMeData data = response.body().getData();
                        if (data == null) {
                            data = new ReplyMeResponse.ReplyMeData();
                        }
                        List<ReplyMeMsgModel> remindModels = data.getRemind();

                        if (pos == null) {
                            adapter.clear();
                        }
                        // The empty message applies only to the first page; pos still holds the
                        // cursor this request was made with, because it is only updated a few
                        // lines below.
                        if (pos == null && (remindModels == null || remindModels.size() == 0)) {
                            alertView.show("没有回复任何话题", R.drawable.alert_history);
                        } else {
                            alertView.hide();
                        }
                        //分页相关
                        pos = data.getPos();
                        // A page shorter than PAGE_SIZE ends paging: 20 items keep load-more on,
                        // while 13 items or a null list turn it off.
                        listView.setHasMore(!(remindModels == null || remindModels.size() < PAGE_SIZE));
                        //列表数据加载
                        if (remindModels != null) adapter.addItems(remindModels);
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the code is not 1 the server message is shown and pos is left
                        // unchanged, so the next load asks for the same page again.
                        ToastUtils2.show(response.body().getMsg());
                    }
                }

                // Also reached when the body is null, so the loading view never stays up after a
                // response.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadReplies();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replies_list;
    }
}
