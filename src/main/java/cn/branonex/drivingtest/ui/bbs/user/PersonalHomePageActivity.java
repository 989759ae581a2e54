/*
 * Shows one user's profile page: a header with avatar, name, level, sex, signature, score and
 * coins, above a paged timeline list. init closes the screen when no user id is passed. Otherwise
 * it builds the title, views and listeners, then requests the profile and the first timeline page.
 * For the signed-in user, cached answers are shown first, and the callbacks write fresh ones back.
 * The pos field is the paging cursor shared by loadHistory, showHistory and HistoryCallback, with
 * null meaning the first page. When another user's profile has is_ban equal to 1, the list is
 * swapped for a ban panel.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.bbs.HomeLineAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.HistoryItem;
import cn.branonex.drivingtest.model.dratetia.HistoryResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.utils.AppUtils;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.TipView;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.drivingtest.widget.listview.ListLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.http.cache.data.CacheResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PersonalHomePageActivity extends BbsBaseActivity {
	public static final String EXTRA_USER_ID = "extra_userid";

	/**
	 * Both the page size sent to the server and the threshold for more pages. A page with fewer
	 * items than this ends paging.
	 */
	private static final int PAGE_SIZE = 20;
	private String userId;

	private HomeLineAdapter homeLineAdapter;
	PageAlertView alertView;
	private TipView tipView;
	View loadingView;
	private ImageView avatarView;
	private ImageView sexView;
	private TextView nameView;
	private TextView signView;
	private TextView scoreView;
	private TextView chelunbiText;
	private TextView levelView;
	private RelativeLayout userInfoLayout;
	private LinearLayout scoreButton;
	private LinearLayout chelunbiButton;
	ListView homeLineList;
	ListLoader listLoader;
	private View headView;
	private View arrowView;
	private DisplayImageOptions imageOptions;

	/**
	 * Items from every page loaded so far. The adapter is refilled from this whole list each time
	 * a page arrives.
	 */
	List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
	/**
	 * Cursor returned by the server. Null asks for the first page and makes showHistory clear
	 * historyItems before adding.
	 */
	String pos;

	UserInfo userInfo;
	private View banContainer;
	private ImageView banAvatar;

	/**
	 * Set only when showUserInfo gets a response with code 1 and data. It backs the avatar viewer
	 * and both ban checks.
	 */
	UserInfo loadedUserInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_homepage;
	}

	@Override
	protected void init() {
		// Without a user id nothing is built or requested, so the activity closes at once.
		userId = getIntent().getStringExtra(EXTRA_USER_ID);
		if (TextUtils.isEmpty(userId)) {
			finish();
		} else {
			initTitle();
			// findViews must run before bindListeners. Header and footer views have to be added
			// before setAdapter on older Android, and listLoader must exist before a listener is
			// set on it.
			findViews();
			bindListeners();
			loadUserInfo();
			loadHistory();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 1212 is the request code EditClickListener uses. After a successful edit, the
			// profile is fetched again and pos is reset, so the timeline reloads from the first
			// page and replaces the old items.
			case 1212:
				loadUserInfo();
				pos = null;
				loadHistory();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isSelf(String userId) {
		// A null id never counts as the signed-in user, so the edit button and cache writes are
		// skipped.
		return userId != null
				&& userId.equals(UserSession.getString(this, UserSession.KEY_UID));
	}

	private void bindListeners() {
		// Scrolling to the footer requests the next page using the current pos.
		listLoader.setOnMoreListener(new ListLoader.OnMoreListener() {

			@Override
			public void onMore() {
				loadHistory();
			}
		});

		homeLineAdapter = new HomeLineAdapter(this);
		// The adapter is set only after findViews has added the header and footer.
		homeLineList.setAdapter(homeLineAdapter);

		scoreButton.setOnClickListener(this);
		chelunbiButton.setOnClickListener(this);

	}

	private void findViews() {
		tipView = new TipView(this);
		loadingView = findViewById(R.id.loading_view);
		alertView = findViewById(R.id.alert);

		homeLineList = findViewById(R.id.homeline);

		listLoader = new ListLoader(this, R.drawable.selector_shape_list_item_white_bg);
		listLoader.setListView(homeLineList);

		headView = LayoutInflater.from(this).inflate(
				R.layout.include_homepage_headview, null);
		// Passing false makes the header row unselectable in the list.
		homeLineList.addHeaderView(headView, null, false);

		arrowView = headView.findViewById(R.id.arrow);
		arrowView.setVisibility(View.GONE);

		userInfoLayout = (RelativeLayout) headView
				.findViewById(R.id.userInfo_layout);
		
		userInfoLayout.setBackgroundResource(0);

		scoreButton = headView.findViewById(R.id.scoreBtn);
		chelunbiButton = headView.findViewById(R.id.chelunbiBtn);
		

		avatarView = headView.findViewById(R.id.uimg);
		avatarView.setOnClickListener(this);

		nameView = headView.findViewById(R.id.uname);
		levelView = headView.findViewById(R.id.ulevel);
		sexView = headView.findViewById(R.id.usex);
		signView = headView.findViewById(R.id.usign);
		scoreView = headView.findViewById(R.id.uscore);
		chelunbiText = headView.findViewById(R.id.uchelunbi);

		// Disabled views get no clicks, so the score and coin tips only appear when the Dratetia
		// package is absent.
		if(AppUtils.isAppInstalled(this, "cn.branonex.dratetia")){
			scoreButton.setEnabled(false);
			chelunbiButton.setEnabled(false);
		}
		// The ListLoader itself is the footer view, so its loading and no-more states show at the
		// list's end.
		homeLineList.addFooterView(listLoader);

		banContainer = findViewById(R.id.activity_profile_detail_ban_container);
		banAvatar = findViewById(R.id.activity_profile_detail_ban_avatar_image);
	}

	private void initTitle() {
		getTitleLayout().setTitle("个人主页");
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new HomeBackListener(this));
		// Only the signed-in user's own page gets an edit item.
		if (isSelf(userId)) {
			TextView rightView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.widget_nb_item_green_btn, null);

				rightView.setText("编辑");
				rightView.setBackgroundResource(0);

			getTitleLayout().addItemView(TitleLayout.Position.HORIZONTAL_RIGHT, rightView,
					new EditClickListener(this));
		}
	}

	private void loadUserInfo() {
		// Show the cached profile of the signed-in user before the request returns
		if (this.userId.equals(UserSession.getString(this, UserSession.KEY_UID))) {
			// The key matches the one UserInfoCallback writes: the prefix plus the signed-in uid,
			// which equals userId in this branch.
			CacheResult<UserInfoResponse> cache = ApiClient
					.getCachedResponse(UserInfoResponse.class,
							"cache_key_userinfo"
									+ UserSession.getString(this,
											UserSession.KEY_UID), 300000L);
			if (cache.hasData()) {
				showUserInfo(cache.getResult());
			}
		}

		// The request is always sent, even when a cached profile was just shown; its answer
		// redraws the header.
		ApiClient.getUserInfo(userId, new UserInfoCallback(this));
	}

	private void showUserInfo(UserInfoResponse userInfoResponse) {
		// Only code 1 with data updates the header. Any other answer leaves what is on screen.
		if (userInfoResponse.getCode() == 1 && userInfoResponse.getData() != null) {
			loadedUserInfo = userInfoResponse.getData();

			ImageLoader.getInstance().displayImage(loadedUserInfo.getAvatar(),
					avatarView, imageOptions);

			nameView.setText(loadedUserInfo.getNick());
			// Concatenating with an empty string turns the level into a String, so setText never
			// takes it as a resource id.
			levelView.setText("" + loadedUserInfo.getLevel());
			// "0" shows the woman icon and "1" the man icon. Any other value, including null,
			// clears the icon.
			if ("0".equals(loadedUserInfo.getSex())) {
				sexView.setBackgroundResource(R.drawable.woman);
			} else if ("1".equals(loadedUserInfo.getSex())) {
				sexView.setBackgroundResource(R.drawable.man);
			} else {
				sexView.setBackgroundResource(0);
			}
			signView.setText(loadedUserInfo.getSign());
			scoreView.setText(loadedUserInfo.getExp());
			chelunbiText.setText(loadedUserInfo.getGold());

			// The same check runs in showHistory, because either response can arrive last. Each
			// time a timeline page shows the list, the ban panel has to hide it again.
			if (!isSelf(userId) && loadedUserInfo != null
					&& loadedUserInfo.getIs_ban() == 1) {
				homeLineList.setVisibility(View.GONE);
				banContainer.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						ImageUrlBuilder.build(4, loadedUserInfo.getAvatar()),
						banAvatar, ImageOptionsFactory.getDefaultOptions());
			}
		}
	}

	final void loadHistory() {
		// On the first page of the signed-in user, show cached history first
		if (pos == null
				&& historyItems.size() == 0
				&& userId.equals(UserSession.getString(this,
						UserSession.KEY_UID))) {
			CacheResult<HistoryResponse> cache = ApiClient
					.getCachedResponse(HistoryResponse.class,
							"cache_key_history"
									+ UserSession.getString(this,
											UserSession.KEY_UID), 300000L);
			if (cache.hasData()) {
				showHistory(cache.getResult());
			}
			// showHistory has just set pos from the cached data. Resetting it makes the network
			// request fetch the first page rather than the page after the cached one.
			pos = null;
		}

		ApiClient.getHistory(userId, PAGE_SIZE, pos, new HistoryCallback(this));
	}

	private void showHistory(HistoryResponse historyResponse) {
		if (historyResponse.getCode() == 1) {
			// The first page replaces the accumulated items; later pages append to them.
			if (pos == null) {
				historyItems.clear();
			}
			HistoryResponse.HistoryData data = historyResponse.getData();
			// A missing data block is treated as an empty page. On the first page this shows the
			// empty alert, and on any page it ends paging.
			if (data == null) {
				data = new HistoryResponse.HistoryData();
			}
			List<HistoryItem> historyItemList = data.getList();

			if (pos == null
					&& (historyItemList == null || historyItemList.size() == 0)) {
				alertView.show("没有动态更新", R.drawable.alert_history);
			} else {
				alertView.hide();
			}

			// The cursor is advanced before the next onMore call can use it.
			pos = data.getPos();
			// For example, 20 items keep the loader ready for another page. 7 items show the
			// no-more footer and mark the adapter's last page.
			if (historyItemList != null
					&& historyItemList.size() >= PAGE_SIZE) {
				listLoader.finishLoading(false);
			} else {
				listLoader.showNoMore();
				homeLineAdapter.setLastPage(true);
			}
			// The adapter is cleared and given the full accumulated list, not just the new page.
			homeLineAdapter.clearItems();
			if (historyItemList != null)
				historyItems.addAll(historyItemList);
			homeLineAdapter.addItems(historyItems);

			if (data.getQuote() != null)
				homeLineAdapter.setQuote(data.getQuote());
			homeLineAdapter.notifyDataSetChanged();

			// The list is shown again here even if a ban panel was up. The check that follows
			// hides it once more for banned users.
			homeLineList.setVisibility(View.VISIBLE);

			if (!isSelf(userId) && loadedUserInfo != null
					&& loadedUserInfo.getIs_ban() == 1) {

				homeLineList.setVisibility(View.GONE);
				banContainer.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						ImageUrlBuilder.build(4, loadedUserInfo.getAvatar()),
						banAvatar, ImageOptionsFactory.getDefaultOptions());
			}
		}
	}


	@Override
	public void onClick(View view) {
		if (view == avatarView) {
			// The photo viewer opens only once a profile has loaded; before that, taps on the
			// avatar do nothing.
			if (loadedUserInfo != null) {
				Intent intent = new Intent(this, ForumShowPhotoActivity.class);
				ArrayList<ImageModel> modelList = new ArrayList<ImageModel>();

				ImageModel model = new ImageModel();
				model.setUrl(loadedUserInfo.getAvatar());
				modelList.add(model);

				intent.putExtra(ForumShowPhotoActivity.EXTRA_IMAGES, modelList);
				PersonalHomePageActivity.this.startActivity(intent);
            }
		}else if(view == scoreButton){
			// The score and coin taps only get here when the buttons are enabled, which findViews
			// allows only when the package is not installed.
			tipView.show("您在车轮社区的操作都会赠送不同经验，不同经验对应不同等级，等级越高未来会有更多特权，了解详细功能，点击下载车轮");
		}else if(view == chelunbiButton){
			tipView.show("整个车轮社区里的唯一虚拟货币，在特定环境中产生和获得，在车轮app里获取实物兑换和某些虚拟商品，点击下载车轮");
		}
	}

	/** The title bar's back item: closes the screen. */
	static class HomeBackListener implements View.OnClickListener {
		private final PersonalHomePageActivity activity;

		HomeBackListener(PersonalHomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The title bar's edit item (own page only): the profile editor, whose changes reload the page. */
	static class EditClickListener implements View.OnClickListener {
		private final PersonalHomePageActivity activity;

		EditClickListener(PersonalHomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, ProfileEditPersonInfoActivity.class), 1212);
		}
	}

	/** The profile's answer: shown, and kept for the next visit when it is the user's own. */
	static class UserInfoCallback implements Callback<UserInfoResponse> {
		private final PersonalHomePageActivity activity;

		UserInfoCallback(PersonalHomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
			// Responses can arrive after the activity has closed. Returning early keeps the
			// callback from touching its views.
			if (activity.isActivityDead()) {
				return;
			}
			activity.loadingView.setVisibility(View.GONE);
			UserInfoResponse body = response.body();
			if (body != null) {
				if (activity.isSelf(activity.userId)) {
					// The key uses activity.userId, which equals the signed-in uid here, matching
					// the key loadUserInfo reads.
					ApiClient.putCachedResponse("cache_key_userinfo" + activity.userId, body);
				}
				activity.showUserInfo(body);
			}
		}

		@Override
		public void onFailure(Call<UserInfoResponse> call, Throwable t) {
			if (!activity.isActivityDead()) {
				activity.loadingView.setVisibility(View.GONE);
			}
		}
	}

	/** A page of the timeline: shown, and the first page kept for the next visit when it is the user's own. */
	static class HistoryCallback implements Callback<HistoryResponse> {
		private final PersonalHomePageActivity activity;

		HistoryCallback(PersonalHomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
			if (activity.isActivityDead()) {
				return;
			}
			HistoryResponse body = response.body();
			if (body == null) {
				// A null body happens, for example, when the HTTP status is not successful. The
				// loader is told to finish, and pos and the list are left as they were.
				activity.listLoader.finishLoading(true);
				return;
			}
			// pos is still null only while the first page is being fetched, so only that page is
			// cached. This includes the first network fetch after a cached display, because
			// loadHistory reset pos.
			if (activity.pos == null && activity.isSelf(activity.userId)) {
				ApiClient.putCachedResponse("cache_key_history" + activity.userId, body);
			}
			activity.showHistory(body);
		}

		@Override
		public void onFailure(Call<HistoryResponse> call, Throwable t) {
			if (activity.isActivityDead()) {
				return;
			}
			activity.listLoader.finishLoading(true);
			// The network alert appears only when nothing is listed yet. Otherwise the items
			// already shown are kept.
			if (activity.historyItems.isEmpty()) {
				activity.alertView.show("网络异常", R.drawable.alert_wifi);
			}
		}
	}
}
