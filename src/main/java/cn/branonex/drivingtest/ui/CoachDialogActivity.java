/*
 * Shows a dialog-styled card for a coach's shared voice-command system and lets the user adopt it.
 * onCreate reads the share id and calls loadData, whose reply fills the views and stores cityName,
 * shareType, systemInfo and systemId. The "use now" tap reports acceptance to the server and then
 * saves the system into a JSON list in key-value storage on a background thread. When the save is
 * done, a message to the main-thread handler closes the loading dialog and opens the next screen.
 * Which screen opens depends on whether a voice cache exists for systemId and on shareType.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.model.coach.CoachShareInfo;
import cn.branonex.drivingtest.model.h5.ApiMessage;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.android.volley.extend.GsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class CoachDialogActivity extends BaseActionBarActivity {

    public static final String EXTRA_SHAREID = "EXTRA_SHAREID";
    private ImageView closeView;
    private View newCloseView;
    private ImageView avatarView;
    private TextView coachNameView;
    private TextView systemNameView;
    private TextView testFieldView;
    private TextView useNowView;
    private String cityName;
    /**
     * Stays null until a share response with system_info arrives; saveChangeLightSystem treats
     * null as bad data.
     */
    private CoachShareInfo.SystemInfo systemInfo;

    //1科二语音指令，2科三语音指令，3科三灯光语音模拟（与接口返回的 type 字段一致）
    private int shareType;

    /**
     * Copied from the saved system's update_time during saveChangeLightSystem.
     */
    public long updateTime;
    private String systemId;
    private String shareId = "";

    /**
     * Runs on the Retrofit callback. A null argument leaves every field and view unchanged.
     */
    private void bindShareInfo(CoachShareInfo shareInfo) {
        if (shareInfo == null)
            return;

        this.cityName = shareInfo.city_name;
        this.shareType = shareInfo.type;

        if (shareInfo.system_info != null) {
            this.systemInfo = shareInfo.system_info;
            this.systemId = shareInfo.system_info.system_id;
        }

        // An empty site name still leaves the separator, for example "Li | ".
        if (coachNameView != null)
            coachNameView.setText(shareInfo.coach_name + " | " + (TextUtils.isEmpty(shareInfo.site_name) ? "" : shareInfo.site_name));
        if (systemNameView != null) {
            String systemNameStr = "";
            // Type values outside 1 to 3 leave the system-name text blank.
            if (shareType == 1) {
                systemNameStr = "分享最新科二语音指令";
            } else if (shareType == 2) {
                systemNameStr = "分享最新科三语音指令";
            } else if (shareType == 3) {
                systemNameStr = "分享最新科三灯光语音模拟";
            }
            systemNameView.setText(systemNameStr);
        }

        if (avatarView != null) {
            try {
                // Loads the avatar as a Bitmap and skips the memory cache. Any exception from
                // starting the load is only printed, so the dialog still shows without an avatar.
                Glide.with(this)
                        .load(shareInfo.avatar)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                                    glideAnimation) {
                                if (resource != null && avatarView != null)
                                    avatarView.setImageBitmap(resource);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将领取到的系统指令存入换灯系统列表
     */
    private void saveChangeLightSystem(final CoachShareInfo.SystemInfo systemInfo) {
        // A tap before loadData has answered, or after it failed, reaches the else branch and
        // shows a toast instead of saving.
        if (systemInfo != null && !TextUtils.isEmpty(systemInfo.system_id)) {
            final ChangeLightSystemList.ChangeLightSystem lightSystem = new ChangeLightSystemList.ChangeLightSystem();
            lightSystem.id = systemInfo.system_id;
            lightSystem.system_name = systemInfo.system_name;
            lightSystem.site_name = systemInfo.site_name;
            lightSystem.coach_name = systemInfo.coach_name;
            lightSystem.update_time = systemInfo.update_time;
            // Copies the shared system's fields into a list entry. city_name comes from the share
            // response, not from system_info.
            updateTime = systemInfo.update_time;
            lightSystem.use_status = systemInfo.use_status;
            lightSystem.city_name = cityName;

            showLoadingDialog();
            // The stored list is read, merged and written back off the main thread. The loading
            // dialog shown above is closed by the handler when the done message arrives.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String changeLightJson = KVHelper.getInstance().getStringValue("change_light_json_key", "");
                    if (!TextUtils.isEmpty(changeLightJson)) {
                        ChangeLightSystemList changeLightSystemList = GsonHelper.getGsonInstance().fromJson(changeLightJson, ChangeLightSystemList.class);
                        boolean exist = false;
                        // Entries are matched by id, so adopting the same system twice updates one
                        // entry instead of adding a duplicate. With stored ids A and B, a new B
                        // goes through cloneModel on the stored B and the list stays at two
                        // entries, while a new C is appended, making three.
                        for (ChangeLightSystemList.ChangeLightSystem system : changeLightSystemList.list) {
                            if (system.id.equals(lightSystem.id)) {
                                exist = true;
                                system.cloneModel(lightSystem);
                                break;
                            }
                        }
                        if (!exist) {
                            changeLightSystemList.list.add(lightSystem);
                        }

                        String jsonStr = GsonHelper.getGsonInstance().toJson(changeLightSystemList);
                        KVHelper.getInstance().addValue("change_light_json_key", jsonStr);
                    } else {
                        // With nothing stored yet, a fresh list is built: addCommonSystem runs
                        // first, then the shared system is added after it.
                        ChangeLightSystemList lightSystemList = new ChangeLightSystemList();
                        lightSystemList.list = new ArrayList<>();
                        lightSystemList.addCommonSystem();
                        lightSystemList.list.add(lightSystem);
                        String jsonStr = GsonHelper.getGsonInstance().toJson(lightSystemList);
                        KVHelper.getInstance().addValue("change_light_json_key", jsonStr);
                    }
                    // Posting to the handler moves the navigation back onto the main thread that
                    // created it.
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_CHANGE_LIGHT_DONE);
                    }
                }
            });
        } else {
            ToastUtils2.show("数据异常，请重新领取");
        }
    }

    public static void enter(Activity context, String shareId) {
        Intent intent = new Intent(context, CoachDialogActivity.class);
        intent.putExtra(EXTRA_SHAREID, shareId);
        context.startActivity(intent);
    }

    private void loadData() {
        ApiClient.getInstance().getCoachShareInfo(shareId).enqueue(new Callback<ApiResponse<CoachShareInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<CoachShareInfo>> call, Throwable t) {
                ToastUtils2.show("网络异常");
            }

            @Override
            public void onResponse(Call<ApiResponse<CoachShareInfo>> call, Response<ApiResponse<CoachShareInfo>> response) {
                // Both a missing body and a body without data end up as the same failure toast.
                if (response.body() != null && response.body() != null && response.body().getData() != null) {
                    bindShareInfo(response.body().getData());
                } else {
                    ToastUtils2.show("获取信息失败");
                }
            }
        });
    }

    private static final int MSG_CHANGE_LIGHT_DONE = 0x01;
    // 已有本地缓存则直接进入语音页，否则先后台下载再进入换灯系统页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int go2SubjectType;
            int go2SubjectPage;
            dismissLoadingDialog();
            // A cached system becomes the current system id before its voice screen opens.
            if (VoiceCacheModel.create().hasCache(systemId)) {
                AppPrefs.getSystemPrefs().setCurrentSystemId(systemId);
                if (shareType == 1) {
                    SubjectVoiceActivity.enter(CoachDialogActivity.this, 2, 2, systemId);
                    finish();
                } else if (shareType == 2) {
                    SubjectVoiceActivity.enter(CoachDialogActivity.this, 2, 3, systemId);
                    finish();
                } else if (shareType == 3) {
                    SubjectVoiceActivity.enter(CoachDialogActivity.this, 1, 3, systemId);
                    finish();
                }
            } else {
                if (shareType == 1) {
                    go2SubjectType = 2;
                    go2SubjectPage = 2;
                } else if (shareType == 2) {
                    go2SubjectType = 2;
                    go2SubjectPage = 3;
                } else if (shareType == 3) {
                    go2SubjectType = 1;
                    go2SubjectPage = 3;
                } else {
                    go2SubjectType = 2;
                    go2SubjectPage = 2;
                }
                // Without a network no download starts, but the change-light screen still opens.
                if (NetworkUtils.isConnected(CoachDialogActivity.this)) {
                    ToastUtils2.show("正在为你下载数据...");
                    VoiceCacheModel.create().getSystemDetail(systemId, null);
                }
                ChangeLightSystemAct.enter(CoachDialogActivity.this, go2SubjectType, go2SubjectPage);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping a pending done message stops the handler from opening screens after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeMessages(MSG_CHANGE_LIGHT_DONE);
        }
        super.onDestroy();
    }

    /**
     * Fire-and-forget: the outcome is only logged and does not block or change the local save.
     */
    private void acceptSystem() {
        LogUtils2.debug(getClass().getSimpleName() + " systemId = " + systemId);
        ApiClient.getInstance().acceptSystem(systemId).enqueue(new Callback<ApiMessage>() {
            @Override
            public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                if (response.body() != null) {
                    LogUtils2.debug("result Msg = " + response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiMessage> call, Throwable t) {
                LogUtils2.debug(getClass().getSimpleName() + " acceptSystem onFailure");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is centred and kept full width with wrapped height, so the activity looks
        // like a dialog.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coachdialog);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        closeView = findViewById(R.id.ivClose);
        newCloseView = findViewById(R.id.tvNewClose);
        avatarView = findViewById(R.id.ivHead);
        coachNameView = findViewById(R.id.tvCoachNameShare);
        systemNameView = findViewById(R.id.tvSystemName);
        testFieldView = findViewById(R.id.tvTestField);
        useNowView = findViewById(R.id.tvUseRightNow);

        shareId = getIntent().getStringExtra(EXTRA_SHAREID);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // acceptSystem is only enqueued, so the local save starts without waiting for the server.
        useNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptSystem();
                saveChangeLightSystem(systemInfo);
            }
        });

        loadData();
    }
}
