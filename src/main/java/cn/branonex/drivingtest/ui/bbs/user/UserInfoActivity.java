/*
 * Shows the signed-in user's forum profile, with links to their topics and replies, profile
 * editing, sharing and the points mall. init paints the name, level and avatar at once from cached
 * UserSession values. loadUserInfo then fetches fresh data, saves it to the session and repaints.
 * fillUserInfo reads only from the session, so the save must happen first. When
 * ProfileEditPersonInfoActivity returns RESULT_OK, the fetch runs again.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.DratetiaApi;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.bbs.forum.RepliesListActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.ui.bbs.login.LoginMainActivity;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户资料
 * 
 */
public class UserInfoActivity extends BbsBaseActivity {

	/**
	 * Matched in onActivityResult to refetch after editing.
	 */
	private static final int REQUEST_EDIT_PROFILE = 1000;

	private View editButton, topicsButton, repliesButton, shareButton, exchangeMallButton;

	private ImageView personIcon;

	private TextView unameView, ulevelView;

	private DisplayImageOptions avatarOptions;

	View loadingView;

	private ShareDialog shareDialog;

	UserInfo userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_userinfo;
	}

	@Override
	protected void init() {
		avatarOptions = ImageOptionsFactory.createDefaultOptions();

		initTitleBar();
		findViews();
		bindClicks();
		// Cached session values are painted first, so the screen is filled while loadUserInfo
		// waits on the network.
		fillUserInfo();

		loadUserInfo();
	}

	private void bindClicks() {
		editButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		exchangeMallButton.setOnClickListener(this);
		topicsButton.setOnClickListener(this);
		repliesButton.setOnClickListener(this);
	}

	private void findViews() {
		shareDialog = new ShareDialog(this, 6);
		shareDialog.setShareContent(null, null, null, null);

		loadingView = findViewById(R.id.loading_view);

		editButton = findViewById(R.id.edit_button);
		topicsButton = findViewById(R.id.topics_btn);
		repliesButton = findViewById(R.id.replies_btn);
		shareButton = findViewById(R.id.share_btn);
		exchangeMallButton = findViewById(R.id.exchange_mall_btn);

		personIcon = findViewById(R.id.person_icon);
		unameView = findViewById(R.id.uname);
		ulevelView = findViewById(R.id.ulevel);
	}

	private void loadUserInfo() {
		DratetiaApi.getUserInfo(UserSession.getAcToken(this), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				// A response that parses to null leaves the cached values on screen and sets no
				// result. The loading view is hidden either way.
				userInfo = JSON.parseObject(s, UserInfo.class);
				if (userInfo != null) {
					// Saved before fillUserInfo, because that method reads from UserSession, not
					// from userInfo.
					UserSession.saveUserInfo(UserInfoActivity.this, userInfo);
					fillUserInfo();

					setResult(RESULT_OK);
				}

				loadingView.setVisibility(View.GONE);
			}
		});
	}

	final void fillUserInfo() {
		// The stored avatar string goes straight to ImageLoader, whereas the edit screen first
		// builds a URL with ImageUrls.
		String avatar = UserSession.getString(this, UserSession.KEY_AVATAR);
		ImageLoader.getInstance().displayImage(avatar, personIcon, avatarOptions);

		String name = UserSession.getString(this, UserSession.KEY_NAME);
		unameView.setText(name);

		int level = UserSession.getInt(this, UserSession.KEY_LEVEL);
		ulevelView.setText(level + "");
	}

	private void initTitleBar() {
		getNavigationBar().setTitle("个人中心").setTextColor(Color.BLACK);
		getNavigationBar().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new TitleLayout.ButtonClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		}).setBackgroundResource(R.drawable.selector_generic_back_btn);
		getNavigationBar().getItemView(TitleLayout.Position.HORIZONTAL_LEFT).setPadding(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only the five buttons bound in bindClicks reach this method.
		switch (v.getId()) {
		case R.id.topics_btn:
			Intent topicsIntent = new Intent(this, TopicsListActivity.class);
			topicsIntent.putExtra("extra_uid", UserSession.getString(this, UserSession.KEY_UID));
			startActivity(topicsIntent);
			break;
		case R.id.replies_btn:
			Intent replyIntent = new Intent(this, RepliesListActivity.class);
			replyIntent.putExtra("extra_uid", UserSession.getString(this, UserSession.KEY_UID));
			startActivity(replyIntent);
			break;
		case R.id.edit_button:
			startActivityForResult(new Intent(this, ProfileEditPersonInfoActivity.class), REQUEST_EDIT_PROFILE);
			break;
		case R.id.share_btn:
			shareDialog.show();
			break;
		case R.id.exchange_mall_btn:
			// 开启自己的积分商城
			if (UserSession.isLogin(this)) {
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("extra_type", "exchang_emall");
				String url = "https://mall.example/shop/index?ac_token=" + UserSession.getAcToken(this);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginMainActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK edit result refetches. ProfileEditPersonInfoActivity sets RESULT_OK after
		// each change it makes.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_PROFILE) {
			loadUserInfo();
		}
	}
}
