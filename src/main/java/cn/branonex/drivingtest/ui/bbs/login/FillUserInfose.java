/*
 * Collects an avatar, gender and city after a phone registration or a third-party sign-in, then
 * submits them along with the credentials passed in the launching intent. onCreate copies the
 * intent extras into fields and, when an access token is present, picks the third-party platform.
 * The avatar comes either from the photo helper as a local file with domain cleared, or from
 * DefaultAvatarActivity as a server path with domain set. The done menu item validates, then
 * either uploads the file or skips the upload; both routes post to messageHandler, which calls
 * submitUserInfo. A successful submit chains into fetchUserInfo, which saves the user, broadcasts
 * the finish action and closes the screen.
 */
package cn.branonex.drivingtest.ui.bbs.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.FileUploader;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.PhotoPickHelper;
import cn.branonex.drivingtest.utils.TextLengthUtils;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.UserPrefManager;
import cn.branonex.drivingtest.widget.dialog.DialogItem;
import cn.branonex.drivingtest.widget.dialog.ItemListDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;
import cn.branonex.drivingtest.widget.dialog.OnItemSelectListener;
import cn.branonex.drivingtest.widget.dialog.SingleChoiceDialog;

import com.android.volley.Response.Listener;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FillUserInfose extends BaseActionBarActivity implements
		OnClickListener {
	/**
	 * Intent extra keys read by loadIntentData; Register2Activity supplies the phone, password and
	 * nickname keys.
	 */
	public static final String TAG_OPENID = "tag_openid";
	public static final String TAG_ACCESS_TOKEN = "tag_access_token";
	public static final String TAG_PASSWD_MIMA = "tag_passwd_mima";
	public static final String TAG_PHONE_NUM = "tag_phone_num";

	public static final String TAG_AVATOR = "tag_avator";
	public static final String TAG_NICKNAME = "tag_nickname";
	public static final String TAG_GENDER = "tag_gender";
	public static final String TAG_INVITATION_CODE = "tag_invitation_code";

	private String phone;

	private String passwd;
	
	private String openId;
	private String accessToken;
	/**
	 * Stays null for a phone registration; submitUserInfo uses it to choose the API path.
	 */
	private com.umeng.socialize.bean.SHARE_MEDIA sharePlatform;

	PhotoPickHelper imageUploader;
	LoadingDialog progressDialog;

	private View sexRow;
	private View cityRow;

	private TextView labelView;
	private TextView hintView;
	private ImageView takePhotoBtn;
	ImageView avatarImage;
	/**
	 * Either a local file path or a server-side picture path; after a successful upload
	 * messageHandler replaces it with the server path returned by FileUploader.
	 */
	String picPath;
	/**
	 * A non-empty domain means picPath already refers to a server picture, so uploadAvatar skips
	 * the upload; onTakePhotoDone clears it for a local pick.
	 */
	String domain;
	private String nickname;
	private String cityName;

	private String cityId;
	private DisplayImageOptions displayOptions;
	TextView sexLabel;
	private TextView cityLabel;

	/**
	 * The index into this array is the value sent as sex, so index 0 is sent as "0" and index 1 as
	 * "1".
	 */
	String[] genders = new String[] { "女", "男" };
	private SingleChoiceDialog sexDialog;
	private SingleChoiceDialog extraDialog;
	private String[] drivingYears = new String[] { "无驾照", "未满一年", "1年", "2年",
			"3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年及以上" };

	/**
	 * Defaults to 1, so the label shows genders[1] unless the intent supplies another gender.
	 */
	int genderIndex = 1;
	private int drivingYearsIndex = -1;
	private String pendingValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before loadIntentData, because loadIntentData may display an avatar
		// into avatarImage.
		setContentView(R.layout.activity_profile_fill_userinfo);

		// actionbar
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

		// views
		initViews();

		// intent
		loadIntentData();

		// loader
		initImageUploader();

		// listeners
		avatarImage.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);

		sexRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);

		// Created before any submit can happen; submitUserInfo shows it and either its own failure
		// branch or fetchUserInfo dismisses it.
		progressDialog = new LoadingDialog(this);

		// Set after loadIntentData so the label reflects a gender passed in the intent.
		sexLabel.setText(genders[genderIndex]);

		// a third-party login passes an access token; without an openid it is Sina, otherwise QQ
		if(!TextUtils.isEmpty(accessToken)){
			if (TextUtils.isEmpty(openId))
				sharePlatform = com.umeng.socialize.bean.SHARE_MEDIA.SINA;
			else
				sharePlatform = com.umeng.socialize.bean.SHARE_MEDIA.QZONE;
		}
		
		// Trims the nickname and shortens it when TextLengthUtils reports a length above 10; the
		// first 10 chars are then kept, and a reported length of 10 or less leaves it unchanged.
		if (!TextUtils.isEmpty(nickname)) {
			nickname = nickname.trim();
			float length = TextLengthUtils.getLength(nickname);
			if (length > 10) {
				nickname = nickname.substring(0, 10);
			}
		}
	}

	private void initViews() {
		takePhotoBtn = findViewById(R.id.take_phone_btn);
		avatarImage = findViewById(R.id.person_icon);
		sexRow = findViewById(R.id.profile_fill_sex);
		cityRow = findViewById(R.id.profile_fill_city);
		sexLabel = findViewById(R.id.label_sex_tv);
		cityLabel = findViewById(R.id.label_city_tv);
	}

	/**
	 * Gender "1" maps to index 1 and any other non-empty value maps to 0; a missing or empty
	 * gender keeps the default of 1. A passed avatar is only displayed: picPath stays unset, so
	 * validateInput still requires the user to pick one.
	 */
	private void loadIntentData() {
		phone = getIntent().getStringExtra(TAG_PHONE_NUM);
		passwd = getIntent().getStringExtra(TAG_PASSWD_MIMA);

		accessToken = getIntent().getStringExtra(TAG_ACCESS_TOKEN);
		openId = getIntent().getStringExtra(TAG_OPENID);
		
		nickname = getIntent().getStringExtra(TAG_NICKNAME);
		String gender = getIntent().getStringExtra(TAG_GENDER);
		String avatar = getIntent().getStringExtra(TAG_AVATOR);
		if (!TextUtils.isEmpty(gender)) {
			if ("1".equals(gender)) {
				genderIndex = 1;
			} else {
				genderIndex = 0;
			}
		}

		// The same options are reused in onActivityResult to show a default avatar, with decoded
		// images cached in memory.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, avatarImage, displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (sexRow == v) {
			// The dialog is built once and reused, so the preselection from genderIndex is applied
			// only on the first open; after that the dialog keeps whatever was last picked.
			if (sexDialog == null) {
				sexDialog = new SingleChoiceDialog(this,
						genders, 1);
				sexDialog.setSelectedIndex(genderIndex);
				sexDialog
						.setOnItemSelectListener(new OnItemSelectListener() {
							@Override
							public boolean onCaptureDone(int value) {
								// Updating genderIndex here is what changes the sex value sent by
								// submitUserInfo.
								genderIndex = value;
								sexLabel.setText(genders[value]);
								return true;
							}
						});
			}
			sexDialog.show();
		} else if (cityRow == v) {
			Intent intent = new Intent(v.getContext(), CityListActivity.class);
			intent.putExtra("show_school", false);
			// Request code 1000 is matched in onActivityResult, which reads the city and province
			// extras.
			startActivityForResult(intent, 1000);
		} else if (takePhotoBtn == v || avatarImage == v) {
			showAvatarPicker(this);
		}
	}

	private void initImageUploader() {
		imageUploader = new PhotoPickHelper(this);
		// A camera or album pick clears domain, so uploadAvatar treats picPath as a local file
		// that must be uploaded.
		imageUploader.setOnPhotoPickListener(new PhotoPickHelper.OnPhotoPickListener() {

			@Override
			public void onTakePhotoDone(String path) {
				domain = null;
				picPath = path;
				avatarImage.setImageURI(Uri.fromFile(new File(path)));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fill_userinfo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menu_done = R.id.menu_done;
		boolean result = false;
		// Returns true for the done item whether or not validation passes; nothing is sent when
		// validateInput fails.
		if (item.getItemId() == menu_done) {
			if (validateInput()) {
				uploadAvatar();
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Optional credentials and the nickname are added only when non-empty, while avatar, sex and
	 * cityid are always sent. driving_years is always sent as "-1" and cartype as "0". A null
	 * sharePlatform selects user/complete_info, SINA selects oauth/sina, and any other platform
	 * selects oauth/tencent.
	 */
	private void submitUserInfo(String pic) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(phone)) {
			params.put("username", phone);
		}

		if (!TextUtils.isEmpty(passwd)) {
			params.put("password", passwd);
		}

		if (!TextUtils.isEmpty(accessToken)) {
			params.put("access_token", accessToken);
		}

		if (!TextUtils.isEmpty(openId)) {
			params.put("openid", openId);
		}

		if (!TextUtils.isEmpty(nickname)) {
			params.put("nick", nickname);
		}

		params.put("avatar", pic);
		params.put("sex", String.valueOf(genderIndex));

		params.put("cityid", cityId);
		params.put("driving_years", "-1");
		params.put("cartype", "0");

		String apiPath = "";
		if (sharePlatform == null) {
			apiPath = "user/complete_info";
		} else if (sharePlatform == com.umeng.socialize.bean.SHARE_MEDIA.SINA) {
			apiPath = "oauth/sina";
		} else {
			apiPath = "oauth/tencent";
		}

		progressDialog.show();
		ApiClient.addRequest(ApiClient.completeUserInfo(apiPath, params, new
				Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						// Only the failure path dismisses the progress dialog here; on success it
						// stays up through the follow-up profile request.
						if (response == null || response.getCode() != 1) {
							dismissProgress();
							ToastHelper.show(FillUserInfose.this, "提交失败，请重试");
						} else {
							LoginResponse.LoginData data = response.getData();
							String accessToken = data.getAc_token();
							fetchUserInfo(accessToken, response);
						}

					}

				}), "fill user info");
	}

	/**
	 * Loads the profile using the token returned by the completion request and dismisses the
	 * progress dialog first in every case. On success it saves the profile with that token and
	 * broadcasts receiver_finish_activity, which LoginMainActivity handles by finishing, before
	 * closing this screen.
	 */
	private void fetchUserInfo(String accessToken,
			final LoginResponse loginResult) {
		ApiClient.addRequest(ApiClient.getUserInfo(accessToken, CachePolicy.NETWORK_ELSE_CACHE,
				new Listener<UserInfoResponse>() {
					@Override
					public void onResponse(UserInfoResponse response) {
						dismissProgress();
						if (response == null || response.getCode() != 1) {
							ToastHelper.show(FillUserInfose.this, "加载用户信息失败，请重试");
						} else {
							UserPrefManager.saveUser(FillUserInfose.this, response.getData(),
									loginResult.getData().getAc_token());
							localBroadcastManager.sendBroadcast(new Intent("receiver_finish_activity"));
							finish();
						}
					}
				}), "get user info");
	}

	/**
	 * Any exception thrown by dismiss is ignored.
	 */
	final void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Item order sets the index: 0 opens the camera, 1 opens the album, and any other index opens
	 * DefaultAvatarActivity with request code 61002. The dialog is dismissed before the chosen
	 * action starts.
	 */
	public void showAvatarPicker(final Context mContext) {
		ArrayList<DialogItem> items = new ArrayList<DialogItem>();
		DialogItem takePhotoData = new DialogItem();
		takePhotoData.setTextColorRes(R.color.font_darker);
		takePhotoData.setText("立即拍照");

		DialogItem systemAlbumData = new DialogItem();
		systemAlbumData.setTextColorRes(R.color.font_darker);
		systemAlbumData.setText("相册导入");

		DialogItem artistAlbumData = new DialogItem();
		artistAlbumData.setTextColorRes(R.color.font_darker);
		artistAlbumData.setText("设计师作品");

		items.add(takePhotoData);
		items.add(systemAlbumData);
		items.add(artistAlbumData);
		final ItemListDialog mLikesDialog = new ItemListDialog(
				mContext, items);

		mLikesDialog
				.setOnItemSelectListener(new OnItemSelectListener() {
					@Override
					public boolean onCaptureDone(int index) {
						mLikesDialog.dismiss();
						if (index == 0) {
							imageUploader.takePhoto();
						} else if (index == 1) {
							imageUploader.pickFromAlbum();
						} else {
							Intent intent = new Intent(mContext,
									DefaultAvatarActivity.class);
							startActivityForResult(intent, 61002);
						}
						return false;
					}
				});
		mLikesDialog.show();
	}

	/**
	 * Checks run in order avatar, gender, city; the first failure shows a toast and stops. Only a
	 * null cityId fails the city check, so an empty string passes.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(picPath)) {
			ToastHelper.show(this, "请选择头像");
			return false;
		}

		if (genderIndex == -1) {
			ToastHelper.show(this, "请选择性别");
			return false;
		}

		if (cityId == null) {
			ToastHelper.show(this, "请选择城市");
			return false;
		}

		return true;

	}

	/**
	 * Both branches end in messageHandler. what = 1 means no upload took place, and the handler
	 * then submits the current picPath. what = 0 carries the uploaded domain and pic in the
	 * Bundle. A missing file only shows a toast, and nothing is submitted.
	 */
	private void uploadAvatar() {
		// a designer avatar is already on the server and needs no upload
		if (!TextUtils.isEmpty(domain)) {
			Message message = new Message();
			message.what = 1;
			message.obj = picPath;
			messageHandler.sendMessage(message);
			return;
		}
		try {
			FileUploader.upload(new File(picPath),
					new FileUploader.UploadListener() {

						@Override
						public void onUploadDone(String domain, String pic) {
							Message message = new Message();
							message.what = 0;
							Bundle data = new Bundle();
							data.putString("domain", domain);
							data.putString("pic", pic);
							message.setData(data);
							messageHandler.sendMessage(message);
						}

						@Override
						public void onProgress(long progress, long maxProgress) {
						}

					}, "temp", 1);
		} catch (FileNotFoundException e) {
			ToastHelper.show(this, "图片资源不存在,请重新选择图片");
		}
	}

	/**
	 * Built with the no-looper constructor during field initialisation, so it is bound to the main
	 * thread's looper and submitUserInfo runs there even when the upload callback fires elsewhere.
	 * For what = 0 it stores the returned domain; if that is non-empty, pressing done again after
	 * a failed submit reuses the uploaded picture instead of uploading it again.
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle data = msg.getData();
				domain = data.getString("domain");
				picPath = data.getString("pic");
			}
			submitUserInfo(picPath);
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results are read here; every other result code goes straight to the photo
		// helper.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 61002:
				if (data == null) {
					return;
				}
				// A default avatar already lives on the server, so storing a non-empty domain
				// makes uploadAvatar skip the upload. The image is shown from
				// ImageUrlBuilder.build(4, domain + picPath).
				domain = data.getStringExtra("domain");
				picPath = data.getStringExtra("pic");
				ImageLoader.getInstance().displayImage(
						ImageUrlBuilder.build(4, domain + picPath),
						avatarImage, displayOptions);
				break;
			case 1000:
				cityName = data.getStringExtra("tag_city_name");
				cityId = data.getStringExtra("tag_city_id");
				String provinceName = data.getStringExtra("tag_province_name");
				// When no city id comes back, cityId takes the province-name extra, so
				// validateInput still passes with only a province chosen.
				if(TextUtils.isEmpty(cityId)){
					cityId = data.getStringExtra("tag_province_name");
				}

				String mString = "";
				// The label shows the province alone when there is no city name; province A with
				// city B gives "A B".
				if (TextUtils.isEmpty(cityName)) {
					mString = provinceName;
				} else {
					mString = provinceName + " " + cityName;
				}
				cityLabel.setText(mString);
				break;
			}
			
		}
		// Reached for every request code and result, except the 61002 case with null data, which
		// returns early; this lets the helper handle its own camera and album results.
		imageUploader.onActivityResult(requestCode,
				resultCode, data);
	}
}
