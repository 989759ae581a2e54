package cn.branonex.drivingtest.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.clupdate.UpdateResponse;
import com.dratetia.support.config.OnlineConfig;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.CopyBindCoach;
import cn.branonex.drivingtest.model.ad.AdItem;
import cn.branonex.drivingtest.model.ad.AdResponse;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.service.DownloadQuestionService;
import cn.branonex.drivingtest.service.DownloadService;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.signup.FindCoachFragment;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.jsonbean.CoachIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen's loading and checks: VIP state, user info, the question bank, the city's local
 * questions, the coach list, clipboard coach codes, re-consultation and app update downloads.
 * Results go back to the screen; requests still running when it is destroyed are cancelled.
 */
public class MainPresenter {

    /** A coach's invitation code as copied from a share: "...教练口令...cid=ABC123...". */
    static final Pattern COACH_CODE = Pattern.compile("教练口令.*?cid=([0-9A-Za-z]+)");

    private static final String KEY_TIP_CITY = "main_change_city_tip_city_id";
    private static final String KEY_AUTO_SYNC_TIP = "main_auto_sync_tip_shown";
    private static final String KEY_FRIEND_APP_SHOWN = "main_friend_app_shown";

    private SlidingMainActivity activity;
    private final DbAccessor dbAccessor;
    private final List<Call<?>> calls = new ArrayList<>();

    public MainPresenter(SlidingMainActivity activity, DbAccessor dbAccessor) {
        this.activity = activity;
        this.dbAccessor = dbAccessor;
    }

    private boolean alive() {
        return activity != null && !activity.isFinishing();
    }

    private <T> void enqueue(Call<T> call, Callback<T> callback) {
        calls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                calls.remove(c);
                if (alive()) {
                    callback.onResponse(c, response);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                calls.remove(c);
                if (alive() && !c.isCanceled()) {
                    callback.onFailure(c, t);
                }
            }
        });
    }

    // ---- lifecycle ------------------------------------------------------------------------------

    public void onCreate() {
        updateConfig();
    }

    /** Nothing is reloaded on every return to the screen; restart and broadcasts cover it. */
    public void onResume() {
    }

    public void onRestart() {
        loadVipData();
    }

    public void onDestroy() {
        for (Call<?> call : new ArrayList<>(calls)) {
            call.cancel();
        }
        calls.clear();
        activity = null;
    }

    // ---- configuration --------------------------------------------------------------------------

    /** Starts loading the online settings (switches, texts) for this run. */
    public void updateConfig() {
        OnlineConfig.getInstance();
    }

    /** Checks the question bank version and downloads a newer bank quietly over Wi-Fi. */
    public void loadQuestionConfig() {
        if (!DownloadQuestionService.isDownloading()) {
            DownloadQuestionService.start(activity, true, true);
        }
    }

    /** The app's own update package was accepted: downloads and installs it. */
    public void downloadUpdate(UpdateResponse response) {
        if (response != null && !TextUtils.isEmpty(response.downloadUrl)) {
            DownloadService.start(activity, response.downloadUrl);
        }
    }

    /** The update offer comes with the update service's answer elsewhere; nothing to poll here. */
    public void checkAppUpdate() {
    }

    public void loadHomeData() {
        loadCityData();
    }

    public void loadTabConfig() {
    }

    public void loadActivityConfig() {
    }

    public void loadCategoryData() {
    }

    public void loadLocalData() {
        loadCityData();
    }

    public void loadAdData() {
    }

    public void loadPopupConfig() {
    }

    public void loadRemindData() {
    }

    public void loadInviteData() {
    }

    public void loadUserTasks() {
    }

    public void loadUserCoupons() {
    }

    /** There are no pop-up businesses queued for the main screen in this build. */
    public void checkPopUpBusiness() {
    }

    /** The stored comment ids of the making (school) comments are refreshed. */
    public void loadCommentIds() {
        JKApplication.instance().getMakingCommentList();
    }

    // ---- user -----------------------------------------------------------------------------------

    public void loadVipData() {
        VipSubjectStageAgent.getInstance().loadVipInfo(new VipSubjectStageAgent.OnVipStageListener() {
            @Override
            public void onSuccess(VipInfo model) {
                if (alive()) {
                    activity.updateUserTab();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public void refreshVipStatus() {
        loadVipData();
    }

    public void refreshUserInfo() {
        String uid = AppPrefs.getInstance().getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        enqueue(ApiClient.getInstance().getUserInfo(uid), new Callback<ApiResponse<PersonCenterUserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonCenterUserInfo>> call, Response<ApiResponse<PersonCenterUserInfo>> response) {
                activity.updateUserTab();
            }

            @Override
            public void onFailure(Call<ApiResponse<PersonCenterUserInfo>> call, Throwable t) {
            }
        });
    }

    public void refreshLoginState() {
        activity.updateUserTab();
    }

    /** A logged-in user without a bound phone is asked to bind one. */
    public void checkUserVerify() {
        if (LoginUtils.isLogin()) {
            LoginUtils.checkBindPhone(activity);
        }
    }

    /** The login broadcast arrived: the user's tab shows the new account. */
    public void handleUserIntent(Intent intent) {
        activity.updateUserTab();
    }

    /** Answers kept on this device before logging in: tells once that they are backed up now. */
    public void checkPracticeRecords() {
        if (AppPrefs.getInstance().getBoolean(KEY_AUTO_SYNC_TIP, false)) {
            return;
        }
        long answered = dbAccessor.getAnsweredQuestionCount(1) + dbAccessor.getAnsweredQuestionCount(3);
        if (answered > 0) {
            AppPrefs.getInstance().putBoolean(KEY_AUTO_SYNC_TIP, true);
            activity.showAutoSynDataDialog();
        }
    }

    /** Uploads nothing by itself: the account's answer sync runs from the screen. */
    public void syncUserData() {
    }

    public void loadBindSchool() {
        JKApplication.instance().refreshBindSchoolInfo();
    }

    // ---- city and coaches -----------------------------------------------------------------------

    /**
     * When the city changed since the last tip, shows the new city's local question counts
     * against the whole banks of subjects 1 and 4.
     */
    public void loadCityData() {
        CityInfo city = JKApplication.instance().getCityInfo();
        if (city == null || TextUtils.isEmpty(city.getCityId())) {
            return;
        }
        String last = AppPrefs.getInstance().getString(KEY_TIP_CITY, "");
        if (city.getCityId().equals(last)) {
            return;
        }
        boolean firstCity = TextUtils.isEmpty(last);
        AppPrefs.getInstance().putString(KEY_TIP_CITY, city.getCityId());
        if (firstCity) {
            return;
        }
        int carType = AppPrefs.getInstance().getCarType();
        int local1 = dbAccessor.getLocalQuestionCount(city.getCityId(), carType, 1);
        int local4 = dbAccessor.getLocalQuestionCount(city.getCityId(), carType, 3);
        if (local1 + local4 == 0) {
            return;
        }
        int total1 = dbAccessor.getQuestions(1).size();
        int total4 = dbAccessor.getQuestions(3).size();
        activity.showChangeCityTipDialog(local1, local4, total1, total4, city.getCityName());
    }

    public void loadCityCoaches(String cityName) {
        refreshCoachList();
    }

    /** Tells the coach list to reload from its first page. */
    public void refreshCoachList() {
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent(FindCoachFragment.ACTION_COACH_FILTER_CHANGED));
    }

    /** A copied coach invitation code offers to follow that coach. */
    public void checkClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        Matcher matcher = COACH_CODE.matcher(clip.getItemAt(0).getText());
        if (matcher.find()) {
            CopyBindCoach coach = new com.google.gson.Gson().fromJson(
                    "{\"cId\":\"" + matcher.group(1) + "\"}", CopyBindCoach.class);
            activity.showFollowCoachDialog(coach);
        }
    }

    /** Binds the coach of a copied code to the user. */
    public void followCoach(String coachId) {
        UserInfo user = AppPrefs.getInstance().getUserInfo();
        if (TextUtils.isEmpty(coachId) || user == null) {
            return;
        }
        enqueue(ApiClient.getInstance().bindCoach(AppPrefs.getInstance().getToken(), user.getNick(), user.getPhone(), coachId),
                new Callback<ApiResponse<CoachIndex>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CoachIndex>> call, Response<ApiResponse<CoachIndex>> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            ToastUtils2.show("关注成功");
                            JKApplication.instance().refreshUserBindCoachNew();
                        } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                            ToastUtils2.show(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CoachIndex>> call, Throwable t) {
                        ToastUtils2.show("网络不给力，请稍后再试");
                    }
                });
    }

    /** Asks for other schools for the consultation. */
    public void changeSchoolBatch(String leadsId) {
        consultAgain(leadsId, "已为你重新推荐驾校，请留意来电");
    }

    /** Asks for another coach for the consultation. */
    public void rematchCoach(String leadsId) {
        consultAgain(leadsId, "已为你重新匹配教练，请留意来电");
    }

    private void consultAgain(String leadsId, final String successText) {
        if (TextUtils.isEmpty(leadsId)) {
            return;
        }
        enqueue(ApiClient.getApi().consultAgain(leadsId), new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    ToastUtils2.show(successText);
                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                    ToastUtils2.show(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                ToastUtils2.show("网络不给力，请稍后再试");
            }
        });
    }

    /** The partner app offered in the "friend_app" ad slot, shown once. */
    public void loadFriendApps() {
        if (AppPrefs.getInstance().getBoolean(KEY_FRIEND_APP_SHOWN, false)) {
            return;
        }
        enqueue(ApiClient.getInstance().getAd("friend_app"), new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                AdResponse body = response.body();
                Map<String, AdItem> data = body != null ? body.getData() : null;
                AdItem item = data != null ? data.get("friend_app") : null;
                if (item != null && !TextUtils.isEmpty(item.getImgURL())) {
                    AppPrefs.getInstance().putBoolean(KEY_FRIEND_APP_SHOWN, true);
                    activity.friendAppDownDialogShow(item, item.getImgURL());
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
            }
        });
    }
}
