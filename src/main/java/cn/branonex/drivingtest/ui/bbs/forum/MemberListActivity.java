/*
 * Lists the users of one forum in a mode taken from the intent. Helper and moderator modes show
 * the user list passed in the intent, with no paging. Member and fuel-rank modes fetch pages from
 * DratetiaApi with the pos cursor. Each request carries a kind flag for its callback: 1 for the
 * first load, 2 for load more, 3 for refresh. Any other mode gets the member title and loads
 * nothing, because loadData has no branch for it.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

import cn.branonex.baojia.widget.LoadMoreFooter;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.bbs.MemberListAdapter;
import cn.branonex.drivingtest.api.DratetiaApi;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.listview.PullRefreshListView;

import java.util.ArrayList;

public class MemberListActivity extends BbsBaseActivity {

	public static final String EXTRA_FID = "tag_fid";
    public static final String EXTRA_MEMBER_LIST = "tag_member_list";
    public static final String EXTRA_HANDLE_TYPE = "tag_handle_type";
    public static final int TYPE_HELPER = 1;
    public static final int TYPE_MODERATOR = 2;
    public static final int TYPE_FUEL_RANK = 3;
    public static final int TYPE_MEMBER = 4;
    /**
     * Supplied through the intent only for the helper and moderator modes; it may be null.
     */
    private ArrayList<UserInfo> members;
    private int handleType;
    PullRefreshListView listView;
	LoadMoreFooter footerView;
	LoadingDataTipsView tipsView;
	MemberListAdapter adapter;
	/**
	 * Handed to the page callbacks; the requests themselves pass the same count, 20, as a literal.
	 */
	private final int pageSize = 20;
	/**
	 * Cursor sent with every page request; it starts null and is read again for load more and
	 * refresh.
	 */
	String pos;
	private String forumId;
	private String titleText;

    @Override
	public void onClick(View v){
		
	}
	
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_member_list;
    }

    /* (non-Javadoc)
     * @see cn.branonex.drivingtest.ui.bbs.BbsBaseActivity#initView()
     */
    @Override
    protected void initView() {
    	forumId = getIntent().getStringExtra(EXTRA_FID);
        handleType = getIntent().getIntExtra(EXTRA_HANDLE_TYPE, 0);
        // Null when the extra is absent; loadData checks for that before using it.
        members = getIntent().getParcelableArrayListExtra(EXTRA_MEMBER_LIST);
        switch (handleType) {
			case TYPE_HELPER:
				titleText = "吧内帮主";
				break;
			case TYPE_FUEL_RANK:
				titleText = "加油列表";
				break;
			case TYPE_MEMBER:
				titleText = "吧内成员";
				break;
			case TYPE_MODERATOR:
				titleText = "吧内吧主";
				break;
			default:
				titleText = "吧内成员";
				break;
		}
        tipsView =findViewById(R.id.no_data_tip);
        initTitleBar();
        initListView();
        // Must run last: it uses tipsView, the list and the adapter set up above.
        loadData();
    }

    private void initTitleBar() {
    	 getTitleLayout().addLayoutItem(TitleLayout.Position.HORIZONTAL_LEFT,R.layout.widget_nb_item_back,
                 new MemberBackClickListener(this));
         getTitleLayout().setTitleText(titleText);
	}

	private void initListView() {
        listView = findViewById(R.id.member_list);
        listView.getRefreshHeadView().setVisibility(View.GONE);
        footerView = new LoadMoreFooter(this, R.drawable.selector_shape_list_item_white_bg);
        footerView.setListView(listView);
        footerView.setOnMoreListener(new MemberLoadMoreListener(this));
		listView.addFooterView(footerView);
		adapter = new MemberListAdapter(this);
		listView.setAdapter(adapter);
    }

    private void loadData(){
    	listView.setHeadPullEnabled(false);
    	// With no supplied list, these modes show an empty list and no tip.
    	if (handleType == TYPE_HELPER || handleType == TYPE_MODERATOR) {
			if(members != null){
				adapter.addItems(members);
				// A fixed list has nothing more to fetch, so loading more is turned off.
				listView.setmEnableDownLoad(false);
			}
		}else if(handleType == TYPE_MEMBER){
			// The remote modes hide the list before the first page request.
			listView.setVisibility(View.GONE);
			requestMemberPage(1);
		}else if(handleType == TYPE_FUEL_RANK){
			listView.setVisibility(View.GONE);
			requestFuelPage(1);
		}
    }
    
    /**
     * Kind 2 reuses the current pos; the helper and moderator modes do nothing here.
     */
    void loadMore(){
		if(handleType == TYPE_MEMBER){
			requestMemberPage(2);
		}else if(handleType == TYPE_FUEL_RANK){
			requestFuelPage(2);
		}
	}
	
    /**
     * Kind 3 also sends the current pos, unchanged.
     */
    final void refreshData(){
    	if(handleType == TYPE_MEMBER){
			requestMemberPage(3);
		}else if(handleType == TYPE_FUEL_RANK){
			requestFuelPage(3);
		}
	}

	private void requestMemberPage(int i){
		// Loading more is switched off for the length of each request; only the first load (kind
		// 1) shows the loading tip.
		listView.setmEnableDownLoad(false);
		if(i==1){
			tipsView.showLoading();
		}
		DratetiaApi.getForumMembers(forumId, 0, 20, pos, new MemberPageCallback(this, pageSize, i));
	}
	
	private void requestFuelPage(int i) {
		listView.setmEnableDownLoad(false);
		if(i==1){
			tipsView.showLoading();
		}
		DratetiaApi.getFuelUsers(forumId, pos, 20, new FuelPageCallback(this, pageSize, i));
	}

}
