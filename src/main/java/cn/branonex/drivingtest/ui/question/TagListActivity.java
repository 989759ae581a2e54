/*
 * Shows a paged list of forum topics for one tag, started through enter with a title, tag id and
 * parent name. onCreate binds the views, hooks exposure tracking to the list's RecyclerView and
 * then calls initData, which builds the header and adapter and loads the first page. loadData
 * pages with the cursor field pos: an empty pos asks for the first page, and each response may
 * move pos forward for the next loadMore. The adapter's click listener remembers the tapped topic
 * so that a reply broadcast can raise its post count in place. Row exposures are collected while
 * the list is visible and reported and cleared on pause.
 */
package cn.branonex.drivingtest.ui.question;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.service.ForumApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TopicListData;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.question.adapter.TagListAdapter;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ExposureTracker;
import cn.branonex.drivingtest.widget.RefreshLoadView;
import cn.branonex.drivingtest.widget.SearchView;
import cn.branonex.wzsearch.utils.Utils;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagListActivity extends BaseActionBarActivity implements RefreshLoadView.RefreshListener {

    /**
     * The three extra keys written here are the ones initData reads back, so changing a key means
     * changing both places.
     */
    public static void enter(Activity context, String title, String id, String pName) {
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("id", id);
        intent.putExtra("p_name", pName);
        context.startActivity(intent);
    }

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.searchView)
    SearchView searchView;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.refreshLoad)
    RefreshLoadView refreshLoad;
    @Bind(R.id.goAsk)
    FrameLayout goAsk;
    @Bind(R.id.barView)
    FrameLayout barView;

    /**
     * Page size, sent as the request limit and also given to refreshLoad through setLimit.
     */
    private int limit = 20;
    TagListAdapter adapter;
    private String tagId;
    /**
     * Paging cursor. An empty string marks the first page; refresh resets it, and a response
     * replaces it only when it returns a non-empty pos.
     */
    private String pos = "";
    private String tagName;
    private String parentName;
    /**
     * Last topic and its adapter position tapped in the list, set by the adapter's listener and
     * used by doReceive to update that one row.
     */
    private ForumTopicModel clickedTopic;
    private int clickedPosition;
    private boolean isFirstLoad = true;

    /**
     * Runs after ButterKnife.bind in onCreate, because it uses refreshLoad, back and goAsk. If the
     * activity has no intent it returns early, leaving no adapter or listeners and never loading
     * data.
     */
    private void initData() {
        if (getIntent() == null) {
            return;
        }
        tagName = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("id");
        parentName = getIntent().getStringExtra("p_name");
        View head = LayoutInflater.from(this).inflate(R.layout.tag_list_head, null);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) head.findViewById(R.id.tagTitle)).setText(tagName);
        TextView parentTv = head.findViewById(R.id.pName);
        // The parent line is set only when a parent name was passed, for example "Rules" gives "-
        // Rules -".
        if (!TextUtils.isEmpty(parentName)) {
            parentTv.setText("- " + parentName + " -");
        }
        ArrayList<ForumTopicModel> data = new ArrayList<>();
        adapter = new TagListAdapter(this, data, false);
        // The adapter starts with an empty list; rows arrive later through refreshLoad.setData or
        // update from loadData.
        refreshLoad.setHeaderAndAdapter(head, adapter);
        refreshLoad.setRefreshLoadEvent(this);
        refreshLoad.setLimit(limit);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        goAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumSendTopicActivity.enterFromOperationToJiWen(view.getContext(), null);
                EventTracker.onEvent(JKApplication.instance(), "724_entrance_to_question", "问答列表-我要提问");
            }
        });
        // The first request goes out before the click listener is set on the next lines; since
        // loadData is asynchronous, the response is handled after initData has returned.
        loadData();
        adapter.setOnTopicClickListener(new TagListAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(int position, ForumTopicModel topicModel) {
                clickedPosition = position;
                clickedTopic = topicModel;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        ButterKnife.bind(this);
        // The tracker reports each visible position to onPositionSelected, which turns it into an
        // exposure entry.
        ExposureTracker.getInstance().attach(refreshLoad.recyclerView, index -> onPositionSelected(index));
        refreshLoad.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureTracker.getInstance().checkExposure();
                }
            }
        });
        initData();
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Returning true after adding the action makes the base class listen for reply broadcasts,
        // which arrive in doReceive.
        intentFilter.addAction("action_send_reply_end");
        return true;
    }

    // 用户回复了评论...
    @Override
    protected void doReceive(Intent intent) {
        if (intent.getAction().equals("action_send_reply_end")) {
            if (clickedTopic != null) {
                // The post count is stored as a string, so it is parsed, increased and written
                // back: "3" becomes "4". Only the remembered row is redrawn.
                clickedTopic.setPosts(String.valueOf(Integer.parseInt(clickedTopic.getPosts()) + 1));
                adapter.notifyItemChanged(clickedPosition);
            }
        } else {
            // Other actions are passed to the base class.
            super.doReceive(intent);
        }
    }

    private void onPositionSelected(int index) {
        Log.d("tester_search_wenda", String.valueOf(index));
        recordPosition(index);
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The tag id, cursor and page size come from fields; type is always 5 for this list.
        params.put("type", 5);
        params.put("tag_id", tagId);
        params.put("pos", pos);
        params.put("limit", limit);
        ApiServiceFactory.create(ForumApi.class)
                .getTagTopics(params)
                .enqueue(new Callback<ApiResponse<TopicListData>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<TopicListData>> call, Throwable t) {
                        // A failure shows the empty view only when pos is empty, that is on the
                        // first page. Any other failure leaves the current list as it is.
                        if (TextUtils.isEmpty(pos)) {
                            refreshLoad.showEmpty();
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<TopicListData>> call, Response<ApiResponse<TopicListData>> response) {
                        ApiResponse<TopicListData> msg = response.body();
                        if (msg != null && msg.getData() != null) {
                            List<ForumTopicModel> list = msg.getData().getTopic();
                            // Topics go through Utils.removeForumVideoModel before they are shown.
                            Utils.removeForumVideoModel(list);
                            // On the first page, data replaces the list or shows the empty view;
                            // on later pages, data is appended or noMore marks the end. For
                            // example, after refresh (pos "") an empty topic list shows the empty
                            // view, while an empty list on page two calls noMore.
                            if (TextUtils.isEmpty(pos)) {
                                if (list != null && list.size() > 0) {
                                    refreshLoad.setData(list);
                                } else {
                                    refreshLoad.showEmpty();
                                }
                            } else {
                                if (list != null && list.size() > 0) {
                                    refreshLoad.update(list);
                                } else {
                                    refreshLoad.noMore();
                                }
                            }

                            if (msg.getData() != null) {
                                Map<String, UserInfo> userListMap = msg.getData().getUser();
                                Map<String, ReplyToMeModel> postListMap = msg.getData().getPost();
                                if (userListMap != null) {
                                    // The user and post maps are handed to the adapter only when
                                    // present, so a response without them keeps the maps set
                                    // earlier.
                                    adapter.setUserMap(userListMap);
                                }
                                if (postListMap != null) {
                                    adapter.setPostMap(postListMap);
                                }
                                // The cursor advances only on a non-empty pos; otherwise the next
                                // loadMore repeats the same request.
                                if (!TextUtils.isEmpty(msg.getData().getPos())) {
                                    pos = msg.getData().getPos();
                                }
                            }
                            // Each successful response queues message 101 to arrive one second
                            // later; handleMessage then runs checkExposure on the updated list.
                            TagListActivity.this.mHandler.sendEmptyMessageDelayed(101, 1000);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the shared tracker from following this activity's RecyclerView after it
        // is destroyed.
        ExposureTracker.getInstance().detach(refreshLoad.recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExposureTracker.getInstance().checkExposure();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collected exposures are reported under the list's event name and then cleared, so each
        // visit to the screen reports its own set; onResume starts a fresh check.
        ExposureTracker.getInstance().report("752_plate_list_show", true);
        ExposureTracker.getInstance().clear();
    }

    @Override
    public void headVisible(boolean isShow) {
        if (isShow) {
            titleText.setText(String.format("#%s", tagName));
            searchView.setVisibility(View.GONE);
        } else {
            titleText.setText("");
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Resetting pos makes loadData fetch the first page, which replaces the list instead of
        // adding to it.
        pos = "";
        loadData();
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 101 comes from the delayed send in loadData; every message still goes on to the
        // base handler.
        if (msg.what == 101) {
            ExposureTracker.getInstance().checkExposure();
        }
        return super.handleMessage(msg);
    }

    /**
     * Builds an exposure id for the topic at a list position and adds it to the tracker. The
     * class-name check skips items that are not topics, and any exception, such as a position with
     * no item, is logged and ignored.
     */
    private void recordPosition(int position) {
        try {
            Object item = adapter.getItem(position);
            if (item.getClass().getSimpleName().equals("ForumTopicModel")) {
                ForumTopicModel topicModel = (ForumTopicModel) adapter.getItem(position);
                if (topicModel != null) {
                    UserInfo userInfo = adapter.getUserInfo(topicModel.getUid());
                    if (userInfo != null) {
                        String logId;
                        // The id is "1_uid_tid" for a coach author and "0_uid_tid" otherwise; for
                        // example, a coach with uid 12 posting topic 34 gives "1_12_34". Topics
                        // whose author is not in the user map are skipped.
                        if (userInfo.isCoach()) {
                            logId = String.format("1_%s_%s", userInfo.getUid(), topicModel.getTid());
                        } else {
                            logId = String.format("0_%s_%s", userInfo.getUid(), topicModel.getTid());
                        }
                        ExposureTracker.getInstance().addExposure(logId, "752_plate_list_show");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("tester", "" + e.getMessage());
        }
    }
}
