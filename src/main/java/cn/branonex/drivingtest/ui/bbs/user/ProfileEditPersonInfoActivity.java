/*
 * Lets the signed-in user edit their forum profile: avatar, nickname, signature, sex, driving
 * years and city. The UserInfo comes from the launching Intent, or else from UserSession, and
 * fillUserInfo repaints the views from it after each change. Sex, driving years and city are sent
 * to the server through DratetiaApi.updateUserInfo from this screen. Nickname and signature are
 * edited in UpdateUserInfoActivity and come back through a local broadcast that reloads the
 * session copy. Avatars come from ImagePicker or DefaultAvatarActivity. Each change calls
 * setResult(RESULT_OK) so the caller can refresh.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.DratetiaApi;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.bbs.login.DefaultAvatarActivity;
import cn.branonex.drivingtest.utils.DialogUtils;
import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.ImageUrls;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.ActionSheetDialog;
import cn.branonex.drivingtest.widget.dialog.ActionSheetItem;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProfileEditPersonInfoActivity extends BbsBaseActivity {

	private TitleLayout navigationBar;
	/**
	 * These are the clickable rows wired in bindViews. onClick tells them apart by comparing view
	 * references, not ids.
	 */
	private View photoLayout, nickLayout,jialinLayout, sexLayout, cityLayout, signLayout;
	ImageView avatarView;// 头像
	TextView nameView, jialingView, sexView, signView; // 姓名
	private TextView cityView;
	/**
	 * Overwritten by every OK result from CityListActivity, even when the id extra is absent and
	 * the value is null.
	 */
	private String cityId;
	public static final String EXTRA_USERINFO = "extra_userinfo";
	public static final int REQUEST_CODE_CITY = 1000;

    /**
     * The position in this array equals the sex code stored on UserInfo: 0 is 女 and 1 is 男, the
     * same mapping fillUserInfo uses.
     */
    String[] sexOptions = new String[]{"女", "男"};
    /**
     * Each position is the driving years plus one: index 0 is -1, index 1 is 0 and index 11 is 10,
     * matching drivingYearsText.
     */
    String[] drivingYearOptions = new String[]{"无驾照", "未满一年", "1年", "2年", "3年", "4年",
            "5年", "6年", "7年", "8年", "9年", "10年及以上"};
    /**
     * The default avatar drawable is used while loading, on failure and for an empty URI, so a
     * missing or broken avatar still shows the placeholder.
     */
    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.generic_avatar_default)
            .showImageOnFail(R.drawable.generic_avatar_default)
            .showImageForEmptyUri(R.drawable.generic_avatar_default)
            .build();

    /**
     * Created in init. It handles camera and gallery picks and receives their activity results
     * through the last branch of onActivityResult.
     */
    ImagePicker photoPicker;

    /**
     * Working copy of the profile. The dialogs and result handlers change it in place, and
     * updateReceiver replaces it from UserSession.
     */
    UserInfo userInfo;

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The receiver was registered against appContext in init. Unregistering it here stops
        // broadcasts from reaching a destroyed activity.
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(updateReceiver);
        }
	}

	@Override
	public void onClick(View v) {
		if (v == cityLayout) {
			Intent cityIntent = new Intent(v.getContext(), CityListActivity.class);
			startActivityForResult(cityIntent, REQUEST_CODE_CITY);

		} else if (v == nickLayout) {
			openUpdateActivity(1, "修改我的昵称");
		} else if (v == signLayout) {
			openUpdateActivity(3, "修改我的签名");
		} else if (v == sexLayout) {
			// -1 leaves no item checked. The value stays -1 when the stored sex is null or not a
			// number, because the parse exception is swallowed.
			int index = -1;
            try {
                index = Integer.valueOf(userInfo.getSex());
            } catch (Exception e) {}

            DialogUtils.builder(this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(sexOptions, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen position is itself the sex code; for example, tapping 男
                            // at position 1 stores and sends "1". No response handler is passed,
                            // so the local copy and the views change at once, whatever the server
                            // replies.
                            userInfo.setSex("" + which);
                            RequestParams updateParams = new RequestParams();
                            updateParams.put("ac_token", UserSession.getAcToken(ProfileEditPersonInfoActivity.this));
                            updateParams.put("sex", "" + which);
                            DratetiaApi.updateUserInfo(updateParams, null);
                            setResult(RESULT_OK);
                            fillUserInfo(userInfo);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
		} else if (v == jialinLayout) {
			// Maps the stored years to a list position; for example, -1 gives 0 and 2 gives 3.
			int index = userInfo.getDriving_years() + 1;
            DialogUtils.builder(this)
                    .setTitle("选择驾龄")
                    .setSingleChoiceItems(drivingYearOptions, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reverses the +1 mapping and clamps the result to -1..10; for
                            // example, position 3 becomes 2 years, shown as "2年".
                            userInfo.setDriving_years(Math.min(10, Math.max(-1, which - 1)));
                            RequestParams updateParams = new RequestParams();
                            updateParams.put("ac_token", UserSession.getAcToken(ProfileEditPersonInfoActivity.this));
                            updateParams.put("driving_years", "" + userInfo.getDriving_years());
                            DratetiaApi.updateUserInfo(updateParams, null);
                            setResult(RESULT_OK);
                            fillUserInfo(userInfo);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else if (v == photoLayout) {
            showPhotoChoiceDialog(this);
        }
	}

	/**
	 * The order in which items are added matters, because onItemClick dispatches on position: 0 is
	 * the camera, 1 the album and 2 the designer avatars.
	 */
	public void showPhotoChoiceDialog(final Context context){
		ArrayList<ActionSheetItem> items = new ArrayList<ActionSheetItem>();

        ActionSheetItem cameraItem = new ActionSheetItem();
        cameraItem.setTitle("立即拍照");

		ActionSheetItem albumItem = new ActionSheetItem();
        albumItem.setTitle("相册导入");

        ActionSheetItem layoutItem = new ActionSheetItem();
        layoutItem.setTitle("设计师作品");

        items.add(cameraItem);
        items.add(albumItem);
        items.add(layoutItem);

		final ActionSheetDialog dialog = new ActionSheetDialog(context, items);
		dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {

			@Override
			public void onItemClick(int index) {
                if (index == 0) {
                    photoPicker.showCarema(context);
                } else if (index == 1) {
                    photoPicker.showGally();
                } else if (index == 2) {
                    Intent layoutIntent = new Intent(context, DefaultAvatarActivity.class);
                    // onActivityResult matches request code 61002 to read the chosen designer
                    // avatar.
                    startActivityForResult(layoutIntent, 61002);
                }
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Must run before fillUserInfo and before any click, since both use the views looked up here.
	 */
	private void bindViews() {
		navigationBar = getNavigationBar();
		navigationBar.setTitle("编辑资料").setTextColor(Color.BLACK);
        navigationBar.addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new TitleLayout.ButtonClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        }).setBackgroundResource(R.drawable.selector_generic_back_btn);
		getNavigationBar().getItemView(TitleLayout.Position.HORIZONTAL_LEFT).setPadding(0, 0, 0, 0);

		photoLayout = findViewById(R.id.profile_edit_photo_layout);
		nickLayout = findViewById(R.id.profile_edit_nick_layout);
		jialinLayout = findViewById(R.id.profile_edit_jialin);
		sexLayout = findViewById(R.id.profile_edit_sex);
		cityLayout = findViewById(R.id.profile_edit_city);
		signLayout = findViewById(R.id.profile_edit_qianming);

		avatarView = findViewById(R.id.profile_edit_person_icon);
		nameView = findViewById(R.id.profile_name_et);
		jialingView = findViewById(R.id.jialing_et);
		sexView = findViewById(R.id.sex_et);
		cityView = findViewById(R.id.city_et);
		signView = findViewById(R.id.qianming_et);

		cityLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		jialinLayout.setOnClickListener(this);
		photoLayout .setOnClickListener(this);
	}

	/**
	 * type selects the prefilled content: 1 for the nickname and 3 for the signature, while other
	 * types send no content. No result is read back here; updateReceiver refreshes the views from
	 * the session.
	 */
	private void openUpdateActivity(int type, String title) {
		Intent intent = new Intent(this, UpdateUserInfoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("info", title);
		if (type == 1) {
			intent.putExtra("content", userInfo.getBeizName());
		} else if (type == 3) {
			intent.putExtra("content", userInfo.getSign());
		}

		startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_edit_info;
	}

	@Override
	protected void init() {
		// Views must be bound before fillUserInfo below writes into them.
		bindViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("req_receiver_update_sign");
        filter.addAction("req_receiver_update_niname");
        // Both actions trigger the same reload from UserSession. The receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(updateReceiver, filter);

        // The caller's copy is preferred. UserInfoActivity launches this screen without the extra,
        // so that path falls back to the session.
        userInfo = getIntent().getParcelableExtra(EXTRA_USERINFO);
		if (userInfo == null) {
			userInfo = UserSession.getUserInfo(this);
		}
		fillUserInfo(userInfo);

        photoPicker = new ImagePicker(this);
        photoPicker.setCallback(new ImagePicker.PickerCallback() {
            @Override
            public void onSuccess(String url) {
                // Only a non-null url updates the avatar view and reports RESULT_OK. userInfo
                // itself is not changed on this path.
                if (url != null) {
                    ImageLoader.getInstance().displayImage(ImageUrls.getImageUrl(ProfileEditPersonInfoActivity.this, url), avatarView, avatarOptions);
                    setResult(RESULT_OK);
                }
            }
        });
	}

	/**
	 * Repaints all six profile views from info. A sex value other than "0" or "1" shows as blank
	 * text.
	 */
	private void fillUserInfo(UserInfo info) {
        String url = ImageUrls.getAvatarUrl(this, info.getAvatar());
        ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);

		nameView.setText(info.getBeizName());

		jialingView.setText(drivingYearsText(info.getDriving_years()));
		signView.setText(info.getSign());

        String sex = "";
        if ("1".equals(info.getSex())) {
           sex = "男";
        } else if ("0".equals(info.getSex())) {
           sex = "女";
        }
		sexView.setText(sex);
		cityView.setText(info.getCity_name());
	}

	/**
	 * Special-cases -1, 0 and 10 to match drivingYearOptions. Any other value prints as the number
	 * plus 年, so 3 gives "3年".
	 */
	private String drivingYearsText(int year) {
		if (year == -1) {
			return "无驾照";
		} else if (year == 10) {
			return "10年及以上";
		} else if (year == 0) {
			return "未满一年";
		} else {
			return year + "年";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from DefaultAvatarActivity. Only the "pic" extra is sent as the new avatar.
		if (requestCode == 61002) {
			if (resultCode == RESULT_OK && data != null) {
				String domain = data.getStringExtra("domain");
				final String avatar = data.getStringExtra("pic");

				RequestParams updateParams = new RequestParams();
				updateParams.put("ac_token", UserSession.getAcToken(this));
				updateParams.put("avatar", avatar);
				// Unlike the other updates, local state and the avatar view change only after the
				// server reports success.
				DratetiaApi.updateUserInfo(updateParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						userInfo.setAvatar(avatar);
						String url = ImageUrls.getAvatarUrl(ProfileEditPersonInfoActivity.this, avatar);
						ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);
						setResult(RESULT_OK);
					}
				});
			}
		} else if (requestCode == REQUEST_CODE_CITY) {
			if (resultCode == RESULT_OK && data != null) {
				// The name and the id are checked separately. A non-empty name updates the view
				// and userInfo, but the server is told, and RESULT_OK is set, only when the id is
				// non-empty.
				cityId = data.getStringExtra("tag_city_id");
				String city = data.getStringExtra("tag_city_name");
				if (city != null && !"".equals(city)) {
					cityView.setText(city);
					userInfo.setCity_name(city);
				}

				if (cityId != null && !"".equals(cityId)) {
					RequestParams updateParams = new RequestParams();
					updateParams.put("ac_token", UserSession.getAcToken(this));
					updateParams.put("cityid", cityId);
					DratetiaApi.updateUserInfo(updateParams, null);
					setResult(RESULT_OK);
				}
			}
		} else {
            // Any other request code is passed to photoPicker, which covers the camera and gallery
            // results.
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
	}

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the session rather than from the broadcast Intent, so the screen shows
            // whatever the session holds when the broadcast arrives.
            userInfo = UserSession.getUserInfo(ProfileEditPersonInfoActivity.this);
            fillUserInfo(userInfo);
            ProfileEditPersonInfoActivity.this.setResult(RESULT_OK);
        }
    };
}
