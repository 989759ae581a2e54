/*
 * A question search screen in which typed text is first matched against keyword suggestions, and a
 * chosen suggestion, the Enter key, pull-to-refresh or intent extras then run a full search.
 * Suggestions and topic results share one RecyclerDelegateAdapter through two item delegates, and
 * the code empties one delegate whenever it fills the other; the scroll listener relies on that to
 * tell a result list from a suggestion list before asking for more. SearchPresenter does the
 * lookups and calls back into getAssociateResult, getSearchResult, getSearchResultMore and
 * showNoSearchResult. The shared ExposureTracker is reset when a new lookup starts, records topic
 * rows as they become visible, and reports its counts in onPause.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.LuckyInfoModel;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.wrap.AssociateItem;
import cn.branonex.drivingtest.model.wrap.SearchResultWrap;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.fragment.presenters.SearchPresenter;
import cn.branonex.drivingtest.ui.question.adapter.TagListAdapter;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.ExposureTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;
import cn.branonex.drivingtest.widget.StateGifView;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayer;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayerManager;
import cn.branonex.wzsearch.utils.Utils;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.ItemDelegate;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 724 问题搜索
 * </p>
 */
public class Search724Activity extends BaseActionBarActivity
{
    /**
     * Hosts both delegates, associateAdapter and topicAdapter, which are registered on it in
     * initViews.
     */
    RecyclerDelegateAdapter adapter;
    ForumTopicAdapter topicAdapter;// 话题
    /**
     * Holds the keyword suggestions. A search result empties it, and loadMore is only requested
     * while it is empty.
     */
    ItemDelegate<AssociateItem> associateAdapter;// 推荐
    RecyclerView recyclerView;
    TextView titleView;
    AppCompatEditText searchInput;
    View clearInputView;
    LinearLayout bottomAskLayout, noResultLayout;
    StateGifView stateGifView;
    // 数据
    SearchPresenter presenter;
    /**
     * Stays true until the first search result arrives, which then schedules one delayed exposure
     * check (message 106).
     */
    private boolean firstSearchPending = true;
    /**
     * The last non-empty trimmed input. It is copied into pendingKeyword before the login screen
     * opens, so the search can be repeated on return.
     */
    private String currentKeyword = "";

    private SwipeRefreshLayout refreshLayout;

    /**
     * Starts the screen without extras, so nothing is searched until the user types.
     */
    public static void enter(Activity activity) {
        Intent intent = new Intent(activity, Search724Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Both extras are read in initViews, and if either is non-empty a search runs at once with
     * both values.
     */
    public static void enter(Activity activity, String keyword, String tagId) {
        Intent intent = new Intent(activity, Search724Activity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("tagId", tagId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search724);
        // Clears exposure state left over from an earlier screen before any rows can be recorded.
        resetTracking();
        initViews();
    }

    /**
     * Called by ExposureTracker with the adapter position of a row that became visible.
     */
    private void logSearchItem(int realPos) {
        Log.d("jdoe_search_724", String.valueOf(realPos));
        recordPosition(realPos);
    }

    LinearLayout titleContainer;
    ConstraintLayout topicToolLayout;

    private void initViews() {
        topicToolLayout = $(R.id.cl_my_topic_tool);
        titleContainer = $(R.id.ll_titlle_container);
        // The title row stays hidden until showSearchResult or showNoSearchResult makes it
        // visible.
        titleContainer.setVisibility(View.GONE);

        titleView = $(R.id.title_tv);
        searchInput = $(R.id.edt_search_input);
        bottomAskLayout = $(R.id.ll_bottom_ask);
        noResultLayout = $(R.id.ll_no_search_result);
        stateGifView = $(R.id.stage_gif_view);
        refreshLayout = $(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the current input together with the tagId taken from the intent, so a
                // screen opened by tag alone can still be refreshed.
                String keyword = searchInput.getText().toString().trim();
                resetTracking();

                if (StringUtils.isNotEmpty(keyword) || StringUtils.isNotEmpty(tagId)) {
                    // Blanks the presenter's cursor before searching, so a refresh restarts the
                    // list instead of paging on from where it was.
                    getPresenter().cursor = "";
                    getPresenter().search(keyword, tagId);
                }
            }
        });
        // These are the keyword and tagId fields declared further down. The watcher is added
        // later, so the setText below triggers no suggestion lookup.
        keyword = getIntent().getStringExtra("keyword");
        tagId = getIntent().getStringExtra("tagId");
        if (StringUtils.isNotEmpty(keyword) || StringUtils.isNotEmpty(tagId)) {
            searchInput.setText(keyword);
            // setText(null) leaves the field empty, so a null keyword puts the cursor at 0.
            searchInput.setSelection(keyword == null ? 0 : keyword.length());
            getPresenter().search(keyword, tagId);
        }

        stateGifView.setType(StateGifView.ViewState.NO_SEARCH_RESULT);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = $(R.id.recycler_view);
        ExposureTracker.getInstance().attach(recyclerView, (int realPos) -> logSearchItem(realPos));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int state;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                this.state = newState;
                // canScrollVertically(1) returning false means the list cannot scroll further
                // down, which is taken as reaching the bottom.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) { // 判断是否滚动到底部
                    if (!recyclerView.canScrollVertically(1)) {
                        LogUtils2.debug("get data");
                        // Asks for the next page only while topic results are shown and no
                        // suggestions are present. A suggestion list scrolled to the bottom never
                        // triggers paging.
                        if (topicAdapter.getData().size() > 0 && associateAdapter.getData().size() == 0) {
                            getPresenter().loadMore();
                        }
                    }
                }
                // Once scrolling stops, the tracker checks again which rows are on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureTracker.getInstance().checkVisibleItems();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Stops the current video once its row leaves the visible range. For example, with
                // playPosition 3 and rows 5 to 9 visible, 5 > 3 and the video is released.
                VideoPlayer player = VideoPlayerManager.getCurrentPlayer();
                if (player != null) {
                    int position = topicAdapter.tagListAdapter.playPosition;
                    if (position >= 0) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (manager == null) {
                            return;
                        }
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                        if (firstVisibleItemPosition > position || lastVisibleItemPosition < position) {
                            player.releaseVideo();
                        }
                    }
                }
            }
        });

        // initAdapters has to run before registerItem, because it creates both delegates.
        adapter = new RecyclerDelegateAdapter(this);
        initAdapters();
        adapter.registerItem(associateAdapter).registerItem(topicAdapter);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(v.getContext(), "724_search_question", "取消");

                finish();
            }
        });
        // Setting empty text goes through the watcher's empty branch, which clears both lists.
        clearInputView = findViewById(R.id.fl_clear_input);
        clearInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    EventTracker.onEvent(v.getContext(), "724_search_question", "点击搜索框");
            }
        });

        // Every edit from this point on drives the suggestion lookup. The listener is added only
        // after clearInputView and the adapters exist, because the watcher uses them.
        searchInput.addTextChangedListener(watcher);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled, and an empty trimmed input falls through to
                // false so the key is not consumed. A search started this way always passes an
                // empty tag.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String keyword = searchInput.getText().toString().trim();
                    resetTracking();

                    if (StringUtils.isNotEmpty(keyword)) {
                        getPresenter().search(keyword, "");

                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void recordPosition(int realPos) {
        try {

            // Checks the row's runtime class by its simple name. A position outside the topic list
            // throws, and the catch below handles it.
            if (topicAdapter.getData().get(realPos).getClass().getSimpleName().equals("ForumTopicModel")) {
                ForumTopicModel model = topicAdapter.getData().get(realPos);
                if (model == null) return;
                // Rows whose author info is not yet in the adapter are skipped, so nothing is
                // recorded for them.
                UserInfo userInfo = topicAdapter.tagListAdapter.getUserInfo(model.getUid());
                if (userInfo == null) return;

                // The key is "1_" for coaches and "0_" otherwise, followed by the best answer's
                // uid and pid when good_answer is 1, or else the author uid and topic tid. For
                // example, a coach with uid 42 on topic 7 and no best answer gives "1_42_7".
                String key;
                if (userInfo.isCoach()) {
                    if (model.getGood_answer() == 1) {
                        key = String.format("1_%s_%s", model.getGood_answer_uid(), model.getGood_answer_pid());
                    } else {
                        key = String.format("1_%s_%s", userInfo.getUid(), model.getTid());
                    }
                } else {
                    if (model.getGood_answer() == 1) {
                        key = String.format("0_%s_%s", model.getGood_answer_uid(), model.getGood_answer_pid());
                    } else {
                        key = String.format("0_%s_%s", userInfo.getUid(), model.getTid());
                    }
                }
                // Best-answer rows count as post exposures and all other rows as plate exposures.
                if (model.getGood_answer() == 1) {
                    ExposureTracker.getInstance().recordPostExposure(key, "752_post_search_show");
                } else {
                    ExposureTracker.getInstance().recordPlateExposure(key, "752_plate_search_show");
                }
            }
        } catch (Exception e) {
            Log.d("jdoe", e.getMessage() + "");
        }
    }

    /**
     * Clears the tracker first, then reports plate exposures with the flag false.
     */
    private void resetTracking() {
        ExposureTracker.getInstance().reset();
        ExposureTracker.getInstance().reportPlateExposure("752_plate_search_show", false);
    }

    private void initAdapters() {
        // 联想关键词Adapter
        associateAdapter = new ItemDelegate<AssociateItem>(R.layout.cell_answer_search_layout) {

            // Highlights every occurrence of the current trimmed input inside the suggestion text.
            @Override
            protected void bindItem(ViewHolder holder, int position, int positionAtTotal, final AssociateItem item) {
                SpannableStringBuilder builder = new SpannableStringBuilder(item.content);

                String keyword = searchInput.getText().toString().trim();
                String content = item.content;
                int start = -1;
                // Steps from one match to the next. For content "abab" and keyword "ab",
                // lastIndexOf gives 2. indexOf from -1 finds 0 and colors 0..2, then indexOf from
                // 1 finds 2 and colors 2..4, and start 3 ends the loop. A keyword that is not
                // present gives -1 on the first pass, so one pass runs with no span.
                while (start <= content.lastIndexOf(keyword)) {
                    start = content.indexOf(keyword, start);
                    ForegroundColorSpan coloredSpan = new ForegroundColorSpan(Color.parseColor("#0093f0"));
                    if (start > -1 && start < item.content.length()) {
                        builder.setSpan(coloredSpan, start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start++;
                }

                holder.setText(R.id.tv_content, builder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The watcher is detached while the chosen text is filled in; otherwise it
                        // would start a suggestion lookup and replace the list that this search is
                        // about to fill.
                        searchInput.removeTextChangedListener(watcher);
                        searchInput.setText(item.content);
                        searchInput.setSelection(item.content.length());
                        // A tag id of "0" on a suggestion with text is changed in place to an
                        // empty tag before the search.
                        if(StringUtils.isNotEmpty(item.content)&&"0".equals(item.tag_id)){
                            item.tag_id="";
                        }
                        getPresenter().search(item.content, item.tag_id);
                        searchInput.addTextChangedListener(watcher);
                    }
                });
            }
        };
        // 话题问题列表Adapter
        topicAdapter = new ForumTopicAdapter();
    }

    /**
     * On each change it shows or hides the clear button and switches to the suggestion layout.
     * Non-empty text resets tracking and requests suggestions, and empty text clears both lists.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearInputView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            showAssociateResult();

            if (!TextUtils.isEmpty(s)) {
                resetTracking();
                // Stored trimmed, the same form in which getAssociateResult compares the reply
                // keyword with the input.
                currentKeyword = s.toString().trim();
                getPresenter().loadAssociate(currentKeyword);
            } else {
                // 清空推荐关键词
                associateAdapter.setData(null);
                // 清空问题列表
                topicAdapter.setData(null);
                // 刷新recyclerView
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Does nothing until initAdapters has created topicAdapter.
     */
    public void putUsersExtendsInfo(HashMap<String, PersonCenterUserInfo> infos) {
        if (topicAdapter != null) {
            topicAdapter.setUserExtendInfo(infos);
        }
    }


    /**
     * Set from the intent extras in initViews. tagId is reused by pull-to-refresh.
     */
    private String keyword, tagId; // 搜索关键字,搜索标签

    // 显示联想搜索结果
    public void showAssociateResult() {
        // Each of the three show methods sets the same five views, so only one layout state is
        // visible at a time.
        bottomAskLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        titleContainer.setVisibility(View.GONE);
        topicToolLayout.setVisibility(View.VISIBLE);
    }

    // 显示有结果情况下界面
    public void showSearchResult() {
        bottomAskLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        // The title shows the presenter's keyword, not necessarily what is in the input box now.
        setTitle(getPresenter().getKeyword());
        titleContainer.setVisibility(View.VISIBLE);
        topicToolLayout.setVisibility(View.INVISIBLE);
    }

    // 显示无搜索结果的情况下界面
    public void showNoSearchResult(String text) {
        // Ends any pull-to-refresh spinner, just as a successful result does.
        refreshLayout.setRefreshing(false);
        bottomAskLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        setTitle(text);
        titleContainer.setVisibility(View.VISIBLE);
        topicToolLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Created lazily on first use, and destroyed and cleared in onDestroy.
     */
    public SearchPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    /**
     * Replaces the results. The topic list is cleared in place and refilled, because
     * TagListAdapter was built on this same list. Video topics are removed first, the user and
     * reply maps are rebuilt, and suggestions are emptied so that paging can start.
     */
    public void getSearchResult(SearchResultWrap model) {
        refreshLayout.setRefreshing(false);
        Utils.removeForumVideoModel(model.topic);
        topicAdapter.getData().clear();
        topicAdapter.addData(model.topic);
        topicAdapter.getUserInfoMap().clear();
        topicAdapter.setUserInfo(model.user);
        associateAdapter.setData(null);
        topicAdapter.getReplyInfoMap().clear();
        topicAdapter.setReplyInfo(model.post);
        topicAdapter.notifyDataChanged();
        recyclerView.scrollToPosition(0);


        showSearchResult();

        // Only the first result schedules message 106, which repeats the visibility check one
        // second later once the new rows have had time to appear.
        if (firstSearchPending) {
            firstSearchPending = false;
            mHandler.sendEmptyMessageDelayed(106, 1000);
        }
    }

    /**
     * Message 106 is still passed on to the superclass after the exposure check.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 106) {
            ExposureTracker.getInstance().checkVisibleItems();
        }
        return super.handleMessage(msg);
    }

    /**
     * Appends a page. The user and reply maps are not cleared, so info from earlier pages stays
     * available for their rows.
     */
    public void getSearchResultMore(SearchResultWrap model) {
        if (topicAdapter != null) {
            Utils.removeForumVideoModel(model.topic);
            topicAdapter.addData(model.topic);
            topicAdapter.setUserInfo(model.user);
            topicAdapter.setReplyInfo(model.post);
            topicAdapter.notifyDataChanged();
            showSearchResult();
        }
    }


    /**
     * Replies for an older input are dropped. If the user typed "ab" and then "abc", a late reply
     * for "ab" only switches the layout and leaves the list unchanged.
     */
    public void getAssociateResult(ArrayList<AssociateItem> item, String keyword) {
        showAssociateResult();
        if (keyword.equals(searchInput.getText().toString().trim())) {
            associateAdapter.setData(item);
            topicAdapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The event label depends on whether any topic results are present. The new question is
     * prefilled with the presenter's keyword, status 1 and an empty fid.
     */
    public void gotoAsk(View view) {
        if (topicAdapter.getData() != null && topicAdapter.getData().size() > 0) {
            EventTracker.onEvent(this, "724_entrance_to_question", "搜索有结果-我要提问");
        } else
            EventTracker.onEvent(this, "724_entrance_to_question", "搜索无结果-我要提问");
        ForumTopicModel saveModel = new ForumTopicModel();
        saveModel.setContent(getPresenter().getKeyword());
        saveModel.setTopic_status(1);
        saveModel.setFid("");
        ForumSendTopicActivity.enterFromTagAsk(this, saveModel);
    }

    /**
     * Set just before opening login and consumed once in onResume.
     */
    private String pendingKeyword = null;

    /**
     * With needLogin "0", or "1" with the user already logged in, it posts the model on EventBus
     * and closes. With "1" and no login, a dialog is shown whose positive button saves the keyword
     * and opens login. Any other value does nothing.
     */
    public void gotoMainShowDanmaku(LuckyInfoModel infoModel) {

        if ("0".equals(infoModel.getNeedLogin())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(infoModel);
            finish();
        } else if ("1".equals(infoModel.getNeedLogin())) {
            if (!LoginUtils.isLogin()) {
                BaseTwoChoiceDialog dialog = new BaseTwoChoiceDialog.Builder()
                        .setTitle("温馨提示")
                        .setMessage("你已开启一个神秘彩蛋，马上去领取！")
                        .setNegativeText("取消")
                        .setPositiveText("领取")
                        .setListener(new BaseTwoChoiceDialog.ChoiceClickListener() {
                            @Override
                            public void positiveClick() {
                                super.positiveClick();
                                pendingKeyword = currentKeyword;
                                LoginUtils.enterLogin(Search724Activity.this);
                            }
                        })
                        .build();
                FragmentDismissHelper.show(getSupportFragmentManager(), dialog, "gotoMainShowDanmaku");
            }else{
                org.greenrobot.eventbus.EventBus.getDefault().post(infoModel);
                finish();
            }
        }

    }

    /**
     * The presenter is released and the tracker detached from this list before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
       ExposureTracker.getInstance().detach(recyclerView);
        super.onDestroy();
    }

    /**
     * Reports plate and post exposures with the flag true, then resets the tracker so that counts
     * are not carried into the next visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ExposureTracker.getInstance().reportPlateExposure("752_plate_search_show", true);
        ExposureTracker.getInstance().reportPostExposure("752_post_search_show", true);
        ExposureTracker.getInstance().reset();

    }

    /**
     * After returning from login, the saved keyword is searched once with an empty tag and then
     * cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ExposureTracker.getInstance().checkVisibleItems();

        if (pendingKeyword != null) {
            getPresenter().search(pendingKeyword, "");
            pendingKeyword = null;
        }
    }

    /**
     * The current video player is given the back press first; the screen closes only if the player
     * does not consume it.
     */
    @Override
    public void onBackPressed() {
        VideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        if (player != null) {
            if (player.backPress()) return;
        }
        super.onBackPressed();
    }

    /**
     * Passes onStop on to TagListAdapter when it exists.
     */
    @Override
    protected void onStop() {
        if (topicAdapter.tagListAdapter != null)
            topicAdapter.tagListAdapter.onStop();
        super.onStop();
    }

    /**
     * Row binding is delegated to a TagListAdapter that is built on the same list returned by getData().
     * The setUserInfo and setReplyInfo calls do not rebind rows, so callers call notifyDataChanged() afterwards;
     * setUserExtendInfo calls notifyDataChanged() itself.
     */
    public static class ForumTopicAdapter extends ItemDelegate<ForumTopicModel> {

        /**
         * The holder for the row being bound. Each row view keeps its own holder in the tag of its
         * tvTopSpace view.
         */
        TagListAdapter.MyViewHolder tagHolder;
        /**
         * Does the actual row rendering and keeps the user, reply and extended info maps. It is
         * created in onAttach, or on first bind if onAttach had no context.
         */
        public TagListAdapter tagListAdapter;

        public ForumTopicAdapter() {
            super(R.layout.tag_item);
        }

        /**
         * Like setUserInfo, this silently drops data while tagListAdapter is still null.
         */
        public void setReplyInfo(Map<String, ReplyToMeModel> info) {
            if (info != null && tagListAdapter != null)
                tagListAdapter.putReplies(info);
        }

        public void setUserInfo(Map<String, UserInfo> info) {
            if (info != null && tagListAdapter != null)
                tagListAdapter.putUserInfos(info);
        }


        /**
         * Unlike the two setters above, this one rebinds the rows itself.
         */
        public void setUserExtendInfo(HashMap<String, PersonCenterUserInfo> info) {
            if (info != null) {
                if (tagListAdapter != null) {
                    tagListAdapter.putUserExtendInfos(info);
                    notifyDataChanged();
                }
            }
        }

        /**
         * The TagListAdapter wraps the list returned by getData(), so topics added later through
         * addData are visible to it.
         */
        @Override
        public void onAttach(Context context) {
            if (getContext() != null) {
                tagListAdapter = new TagListAdapter(getContext(), getData(), true);
                tagHolder = new TagListAdapter.MyViewHolder(new View(getContext()), "");

            }
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, int positionAtTotal, ForumTopicModel forumTopicModel) {
            // A fallback for when onAttach found no context.
            if (tagListAdapter == null) {
                if (getContext() != null)
                    tagListAdapter = new TagListAdapter(getContext(), getData(), true);
            }
            // Reuses the holder stored on this row view, or creates one around a placeholder View
            // and stores it. The real child views are attached through the setters below on every
            // bind.
            tagHolder = (TagListAdapter.MyViewHolder) holder.getView(R.id.tvTopSpace).getTag();
            if (tagHolder == null) {
                tagHolder = new TagListAdapter.MyViewHolder(new View(getContext()), "");
                holder.getView(R.id.tvTopSpace).setTag(tagHolder);
            }
            if (tagListAdapter != null && tagHolder != null) {
                // The context is refreshed on every bind before the holder is wired and bound.
                tagListAdapter.setContext(getContext());
                tagHolder.setTopSpace(holder.getView(R.id.tvTopSpace));
                tagHolder.setRowItem(holder.getView(R.id.row_tem));

                tagHolder.setHeaderView(holder.getView(R.id.uimg));
                tagHolder.setUserInfoView(holder.getView(R.id.user_info));
                tagHolder.setContentText(holder.getView(R.id.content));
                tagHolder.setMediaView(holder.getView(R.id.media_view));
                tagHolder.setShowImgView(holder.getView(R.id.show_img));
                tagHolder.setBestAnswerView(holder.getView(R.id.best_answer_one));
                tagHolder.setBestAnswerImgView(holder.getView(R.id.best_answer_img_view));
                tagHolder.setBestAnswerTitle(holder.getView(R.id.best_answer_title));
                tagHolder.setBestAnswerMedia(holder.getView(R.id.best_answer_media));

                tagHolder.setPostsView(holder.getView(R.id.tvPosts));
                tagHolder.setWantAskView(holder.getView(R.id.wantAsk));
                tagHolder.setUserRow(holder.getView(R.id.row_user));
                tagHolder.setRightOneView(holder.getView(R.id.right_one_tv));

                tagHolder.setVideoLayout(holder.getView(R.id.video_layout));
                tagHolder.setVideoPlayer(holder.getView(R.id.video_player));

                // Renders the topic into the wired views, using the adapter position.
                tagListAdapter.bindTopic(forumTopicModel, tagHolder, position);

            }

        }

        /**
         * Needs tagListAdapter to exist. getSearchResult clears this map before refilling it.
         */
        public Map<String, UserInfo> getUserInfoMap() {
            return tagListAdapter.getUserInfos();
        }

        /**
         * Needs tagListAdapter to exist as well. It is cleared and refilled in the same way for
         * each new search result.
         */
        public Map<String, ReplyToMeModel> getReplyInfoMap() {
            return tagListAdapter.getReplies();
        }
    }
}
