/*
 * Shows one forum's fuel rankings in two modes picked by a radio group in the title bar: members
 * ranked by fuel, and forums ranked by fuel. Requests go through DratetiaApi. A RankCallback
 * passes each parsed response to handleRankResponse or handleMemberResponse, which fill a shared
 * list adapter and a header that both modes reuse. The header is filled by bindUserFuel or
 * bindForumFuel, and each call resets the views the other one changes. nextPos is the paging
 * cursor, and null means the first page.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.bbs.RankListAdapter;
import cn.branonex.drivingtest.api.DratetiaApi;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumModel;
import cn.branonex.drivingtest.model.forum.ForumRankResponse;
import cn.branonex.drivingtest.model.forum.UserListData;
import cn.branonex.drivingtest.model.forum.UserListResponse;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.TimeFormatter;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.ChelunbarPullToRefreshListView;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.bbs.YouXiangView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JiayouChartsActivity extends BbsBaseActivity {

    private View ratioLayout;
    /**
     * Hidden in initListView and made visible only by the first successful response of either
     * mode.
     */
    ChelunbarPullToRefreshListView listView;
    RankListAdapter adapter;
    String forumId;
    /**
     * Paging cursor sent with each request; null marks a first-page load. Only
     * handleMemberResponse advances it, from the response's pos.
     */
    String nextPos;
    private View topView;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView fuelTimeView;
    private YouXiangView ratioBar;
    private TextView ratioText;
    private TextView fuelText;
    private TextView levelText;
    private ImageView genderIcon;
    private TextView rankText;
    private TextView allPersonText;
    Button fuelButton;
    private RadioGroup titleRadioGroup;
    /**
     * Which tab initView checks first; any value other than the two constants leaves the group
     * unchecked.
     */
    int joinType;
    public static final int JOIN_TYPE_MEMBER = 1;

    public static final int JOIN_TYPE_RANK = 2;

    public static final String EXTRA_ADD_BAR_ALREADY = "add_bar_already";
    public static final String EXTRA_JIAYOU_ALREADY = "jia_you_already";
    public static final String EXTRA_JOIN_TYPE = "join_type";
    public static final String EXTRA_FORUM_ID = "extra_forum_id";
    private DisplayImageOptions imageOptions;
    /**
     * From the intent; when false, bindUserFuel keeps the personal header hidden even for a
     * logged-in user.
     */
    private boolean hasAddedBar;
    private ProgressBar loadingBar;
    PageAlertView alertView;
    private View headerView;
    private static final int PAGE_SIZE = 20;
    /**
     * Holds ForumModel entries in the forum mode and UserInfo entries in the member mode, so it is
     * typed as Object.
     */
    List<Object> dataList = new ArrayList<Object>();

    @Override
    public void onClick(View view) {
    }

    /* (non-Javadoc)
     * @see cn.branonex.drivingtest.ui.bbs.BbsBaseActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiayou_charts_layout;
    }

    /* (non-Javadoc)
     * @see cn.branonex.drivingtest.ui.bbs.BbsBaseActivity#initView()
     */
    @Override
    protected void initView() {
        forumId = getIntent().getStringExtra(EXTRA_FORUM_ID);
        joinType = getIntent().getIntExtra(EXTRA_JOIN_TYPE, JOIN_TYPE_MEMBER);
        hasAddedBar = getIntent().getBooleanExtra(EXTRA_ADD_BAR_ALREADY, false);
        imageOptions = ImageOptionsFactory.createDisplayOptions();
        // The title bar must be built first: it creates titleRadioGroup and its checked-change
        // listener, which the switch below triggers.
        initTitleBar();
        // The header must exist before initListView attaches it to the list.
        initListHeader();
        initListView();
        switch (joinType) {
            case JOIN_TYPE_MEMBER:
                // RadioGroup.check fires the TabCheckedListener registered in initTitleBar, so the
                // tab choice and anything it starts come from here.
                titleRadioGroup.check(R.id.member_list);
                break;
            case JOIN_TYPE_RANK:
                titleRadioGroup.check(R.id.bar_sort_list);
                break;
        }
    }

    /**
     * 加载吧油量排行
     */
    final void loadFuelRank() {
        // The session token is what gets passed as the user id parameter.
        String userId = UserSession.getToken(this);
        DratetiaApi.getForumFuelRank(forumId, PAGE_SIZE, nextPos, userId,
                new RankCallback<>(this, ForumRankResponse.class, this::handleRankResponse));
    }

    /**
     * 加载成员列表
     */
    final void loadMembers() {
        // Asks for one block of 50 after the cursor in nextPos.
        DratetiaApi.getMemberFuelRank(forumId, 50, nextPos,
                new RankCallback<>(this, UserListResponse.class, this::handleMemberResponse));
    }

    void handleRankResponse(ForumRankResponse response) {
        // Only code 1 is handled; any other code, or null data, leaves the list and header as they
        // were.
        if (response.getCode() == 1) {
            ForumRankResponse.ForumRankData data = response.getData();
            if (data != null) {
                if (nextPos == null) {
                    listView.setVisibility(View.VISIBLE);
                }
                bindForumFuel(data.getMyrank());
                List<ForumModel> forums = data.getForum();
                // The empty alert is decided only on a first-page load; later loads always hide
                // it.
                if (nextPos == null) {
                    if (forums == null || forums.size() == 0) {
                        alertView.showAlert("还没有人加油", R.drawable.alert_youxiang);
                    } else {
                        alertView.hideAlert();
                    }
                } else {
                    alertView.hideAlert();
                }
                // The forum mode has no paging: the footer is always hidden and the adapter is
                // told there is no more data.
                listView.hideMore();
                adapter.setNoMoreData(true);

                // Replaces the whole list with this response; a null forum list keeps the previous
                // items.
                if (forums != null) {
                    dataList.clear();
                    dataList.addAll(forums);
                    adapter.clearItems();
                    adapter.addItems(dataList);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    void handleMemberResponse(UserListResponse response) {
        if (response.getCode() == 1) {
            if (nextPos == null) {
                listView.setVisibility(View.VISIBLE);
            }
            UserListData data = response.getData();
            // A null data block becomes an empty UserListData, so the header is still bound, with
            // a null myrank, and the cursor is still read.
            if (data == null) {
                data = new UserListData();
            }
            List<UserInfo> users = data.getUsers();
            if (nextPos == null) {
                if (users == null || users.size() == 0) {
                    alertView.showAlert("还没有人加油", R.drawable.alert_youxiang);
                } else {
                    alertView.hideAlert();
                }
            } else {
                alertView.hideAlert();
            }
            
            // More is offered only when a full page arrived; for example 20 users shows the footer
            // and 19 hides it. The request itself asks for 50.
            if (users != null && users.size() >= PAGE_SIZE) { // page size
                listView.showMore(false);
                adapter.setNoMoreData(false);
            } else {
                listView.hideMore();
                adapter.setNoMoreData(true);
            }

            bindUserFuel(data.getMyrank());

            // The first page replaces dataList and later pages append to it. The adapter is always
            // cleared and refilled with the whole list; for example two pages of 20 leave 40 rows.
            if (users != null) {
                if (nextPos == null) {
                    dataList.clear();
                }
                adapter.clearItems();
                dataList.addAll(users);
                adapter.addItems(dataList);
            }

            // The cursor is stored after binding, so during this method nextPos still tells
            // whether this was the first page.
            nextPos = data.getPos();
            adapter.notifyDataSetChanged();
        }
    }

    final void showLoading() {
        // Both tabs are disabled while a request runs, so the mode cannot be switched mid-load.
        this.titleRadioGroup.findViewById(R.id.bar_sort_list).setEnabled(false);
        this.titleRadioGroup.findViewById(R.id.member_list).setEnabled(false);
        // The full-screen spinner is shown only for a first-page load; later pages rely on the
        // list's own footer.
        if (nextPos == null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoading() {
        this.titleRadioGroup.findViewById(R.id.bar_sort_list).setEnabled(true);
        this.titleRadioGroup.findViewById(R.id.member_list).setEnabled(true);
        // Ends the list's load-more state and hides the spinner whatever page was loaded.
        listView.onLoadFinished();
        loadingBar.setVisibility(View.GONE);
    }

    private void initListHeader() {
        // Inflated without a parent; initListView adds it as a header that cannot be selected.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_jiayou_charts_list_head, null);
        topView = headerView.findViewById(R.id.top_view);
        ratioLayout = headerView.findViewById(R.id.jiayouRatioLayout);
        avatarView = headerView.findViewById(R.id.uimg);
        nameView = headerView.findViewById(R.id.uname);
        fuelTimeView = headerView.findViewById(R.id.jiayouTime);
        ratioBar = headerView.findViewById(R.id.youxiang);
        ratioText = headerView.findViewById(R.id.jiayouRatio);
        fuelText = headerView.findViewById(R.id.fuel_tv);
        fuelButton = headerView.findViewById(R.id.fuel_btn);
        levelText = headerView.findViewById(R.id.ulevel);
        genderIcon = headerView.findViewById(R.id.usex);
        rankText = headerView.findViewById(R.id.person_sort_tv);
        allPersonText = headerView.findViewById(R.id.all_person_tv);
        fuelButton.setOnClickListener(new FuelButtonClickListener(this));
    }

    private void initListView() {
        loadingBar = findViewById(R.id.loading);
        alertView = findViewById(R.id.alert);
        listView = findViewById(R.id.jiayou_charts_list);
        listView.addHeaderView(headerView, null, false);
        // Pull-to-refresh from the top is turned off; new data comes only from the tabs and the
        // more footer.
        listView.setHeadPullEnabled(false);
        listView.setOnMoreListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        adapter = new RankListAdapter(this);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        titleRadioGroup = (RadioGroup) this.getLayoutInflater().inflate(R.layout.widget_nb_item_middle_view, null);
        getTitleLayout().addViewItem(TitleLayout.Position.HORIZONTAL_CENTER,
                titleRadioGroup, null);
        titleRadioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
        getTitleLayout().addLayoutItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new JiayouBackClickListener(this));
    }

    private void bindUserFuel(UserInfo user) {
        // Resets the oval shape that bindForumFuel turns off, since both modes share the same
        // avatar view.
        avatarView.setOval(true);
        // There are three outcomes: logged out, or logged in but not a member of the forum, hides
        // the personal header. A member with a nonzero rank and nonzero fuel percent sees the rank
        // card. Any other member sees the fuel button with avatar, nick and level taken from the
        // session.
        if (!UserSession.isLogin(this)) {
            topView.setVisibility(View.GONE);
            allPersonText.setText("本吧成员油量排行");
        } else {
            allPersonText.setText("本吧成员油量排行");
            if (!hasAddedBar) {
                topView.setVisibility(View.GONE);
            } else {
                rankText.setText("我在本吧油量排行");
                if (user != null && user.getRank() != 0 && user.getFuel_percent() != 0.0F) {
                    fuelButton.setVisibility(View.GONE);
                    fuelText.setVisibility(View.VISIBLE);
                    // The rank is inserted as colored HTML; for example rank 3 renders 第3位 with
                    // the 3 in the accent color.
                    fuelText.setText(Html.fromHtml("第<font color='#ff7113'>" + user.getRank() + "</font>位"));
                    ratioLayout.setVisibility(View.VISIBLE);
                    fuelTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oil_fuel_time, 0, 0, 0);
                    fuelTimeView.setCompoundDrawablePadding(DensityUtils.dipToPx(this, 2.0F));
                    fuelTimeView.setText(TimeFormatter.format(this, user.getFuel_time()));
                    // The percent comes as a fraction and is truncated: 0.375 shows 37%, while the
                    // bar gets the raw 0.375.
                    ratioText.setText((int) (user.getFuel_percent() * 100f) + "%");
                    ratioBar.setRatio(user.getFuel_percent());
                    topView.setVisibility(View.VISIBLE);
                    topView.setOnClickListener(new UserHeaderClickListener(this));
                    ImageLoader.getInstance().displayImage(user.getAvatar(), avatarView, imageOptions);
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.valueOf(user.getLevel()));
                    nameView.setText(user.getNick());
                } else {
                    fuelText.setVisibility(View.GONE);
                    fuelButton.setVisibility(View.VISIBLE);
                    fuelTimeView.setText("今天还未加油");
                    fuelTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ratioLayout.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(UserSession.getString(this, UserSession.KEY_AVATAR), avatarView, imageOptions);
                    int level = UserSession.getInt(this, UserSession.KEY_LEVEL);
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.valueOf(level));
                    nameView.setText(UserSession.getString(this, UserSession.KEY_NICK));
                    topView.setVisibility(View.VISIBLE);
                    topView.setOnClickListener(new FuelHeaderClickListener(this));
                }
            }
        }
    }

    private void bindForumFuel(ForumModel user) {
        // A null myrank hides the header but still sets the title of the list below it.
        if (user == null) {
            topView.setVisibility(View.GONE);
            allPersonText.setText("吧油量排行");
        } else {
            rankText.setText("本吧油量排行");
            allPersonText.setText("吧油量排行");
            fuelButton.setVisibility(View.GONE);
            fuelText.setVisibility(View.VISIBLE);
            fuelText.setText(Html.fromHtml("第<font color='#ff7113'>" + user.getRank() + "</font>位"));
            ratioLayout.setVisibility(View.VISIBLE);
            fuelTimeView.setText(TimeFormatter.format(this, user.getFueling_time()));
            fuelTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oil_fuel_time, 0, 0, 0);
            fuelTimeView.setCompoundDrawablePadding(DensityUtils.dipToPx(this, 2.0F));
            // The level is already a percent here: 42 shows 42% and gives the bar 42 / 100 = 0.42.
            ratioText.setText(user.getLv() + "%");
            ratioBar.setRatio(user.getLv() / 100f);
            topView.setVisibility(View.VISIBLE);
            topView.setOnClickListener(new ForumHeaderClickListener(this, user));
            // Forum rows have no gender or level, and the avatar becomes a rounded square with a 5
            // dp radius instead of an oval.
            genderIcon.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            avatarView.setOval(false);
            avatarView.setCornerRadius(DensityUtils.dipToPx(this, 5.0F));
            ImageLoader.getInstance().displayImage(user.getPicture(), avatarView, imageOptions);
            nameView.setText(user.getName());
        }

    }

    void openForum(String id) {
        // A null id is ignored. The current forum's id finishes this screen instead of opening
        // another screen for the same forum.
        if (id != null) {
            if (id.equals(forumId)) {
                finish();
            } else {
                Intent fIntent = new Intent(this, ForumMainAreaActivity.class);
                fIntent.putExtra("tag_forum_model_main", id);
                this.startActivity(fIntent);
            }
        }
    }

    void submitFuel() {
        // Disabled before the request is sent, so a second tap cannot start another one from this
        // button.
        fuelButton.setEnabled(false);
        String userId = UserSession.getToken(this);
        DratetiaApi.addFuel(forumId, userId, new FuelCallback(this));
    }
}
