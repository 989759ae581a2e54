/*
 * Drives a user page: the profile header with learning stage and VIP badges, two server-configured
 * entry buttons (VIP and pass card), a welfare menu, an ad banner, a coach/school widget and a row
 * of links such as service phones, WeChat, collection, videos and settings. ButterKnife fills the
 * view fields in onCreateView. onViewCreated then wires listeners, registers for message-count
 * updates and starts the network loads for the entries and the welfare menu. Later data arrives
 * from Retrofit callbacks, preferences and the broadcasts handled in doReceive, each of which
 * re-runs the matching refresh. The entry payloads and their jump URLs are kept in fields that the
 * click handlers read later. onDestroyView removes the listener and the binding.
 */
package cn.branonex.drivingtest.ui.fragment.home;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.PhoneSheetAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.manager.VipNameUtils;
import cn.branonex.drivingtest.model.StatusVO;
import cn.branonex.drivingtest.model.WelfareMenuItem;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.ServicePhone;
import cn.branonex.drivingtest.model.forum.UserWelfare;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.ChipTaskInfo;
import cn.branonex.drivingtest.model.VipEntryInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.ui.ChooseSchoolActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.MyBuyVideoActivity;
import cn.branonex.drivingtest.ui.MyVideoCacheManagerActivity;
import cn.branonex.drivingtest.ui.RecordAsyncActivity;
import cn.branonex.drivingtest.ui.SettingActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.ChipCardHelper;
import cn.branonex.drivingtest.utils.GlideHelper;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.AdConfigUtils;
import cn.branonex.drivingtest.utils.CallGuard;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.utils.tips.TipsTextUtil;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.GuideView;
import cn.branonex.drivingtest.widget.MyTabCoachView;
import cn.branonex.drivingtest.widget.AppBarStateListener;
import cn.branonex.drivingtest.widget.dialog.StudentAskDialog;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.drivingtest.widget.subject.CLWelfareMenuViewGroup;
import cn.branonex.supercoach.ui.ProbableCoachActivity;
import cn.branonex.supercoach.ui.SuperBindIndexCoachActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import cn.branonex.supercoach.ui.SuperScanResultActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdStateListener2;
import com.dratetia.support.clutils.utils.LogHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CLUserFragment extends BaseFragment implements MessageCenterManager.MessageCountListener {

    /**
     * Fields from here down are set by ButterKnife's binder in onCreateView and nulled in
     * onDestroyView. Code that may run after the view is destroyed, such as network callbacks, has
     * to check them for null.
     */
    @Bind(R.id.avatar_view)
    RoundedImageView avatarView;
    @Bind(R.id.avatar_view_bar)
    RoundedImageView avatarViewBar;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.user_name_bar)
    TextView user_name_bar;
    @Bind(R.id.car_type)
    TextView carType;
    @Bind(R.id.my_phone_num)
    TextView my_phone_num;
    @Bind(R.id.welfare_view)
    CLWelfareMenuViewGroup welfareView;
    @Bind(R.id.banner)
    MixedAdBannerView banner;
    /**
     * Unread dot in the expanded header. Its _bar twin sits in the collapsed toolbar, and
     * onMsgCountUpdate toggles both together.
     */
    @Bind(R.id.fragment_home_message_indicator)
    ImageView mFragmentHomeMessageIndicator;
    @Bind(R.id.avatar_title_bar)
    ImageView avatar_title_bar;
    @Bind(R.id.fragment_home_message_indicator_bar)
    ImageView mFragmentHomeMessageIndicatorBar;

    /**
     * Shown together with ivHG_bar only when VipSubjectStageAgent reports VIP, in place of the
     * avatarTitle images.
     */
    @Bind(R.id.ivHG)
    ImageView ivHG;

    @Bind(R.id.ivHG_bar)
    ImageView ivHG_bar;

    @Bind(R.id.avatar_title)
    ImageView avatarTitle;

    @Bind(R.id.linear_my_collection)
    View linear_my_collection;

    @Bind(R.id.linear_my_video)
    View linear_my_video;

    @Bind(R.id.linear_my_buy_video)
    View linear_my_buy_video;

    @Bind(R.id.linear_feedback)
    View linear_feedback;

    @Bind(R.id.linear_call_us)
    View linear_call_us;

    @Bind(R.id.linear_setting)
    View linear_setting;

    @Bind(R.id.mTabCoachView)
    MyTabCoachView mTabCoachView;
    @Bind(R.id.syncLayout)
    TextView syncLayout;

    @Bind(R.id.user_top_bgk_enter_des)
    TextView user_top_bgk_enter_des;

    @Bind(R.id.user_top_bgk_enter_text)
    TextView user_top_bgk_enter_text;

    @Bind(R.id.user_top_vip_enter_des)
    TextView user_top_vip_enter_des;

    @Bind(R.id.user_top_vip_enter_text)
    TextView user_top_vip_enter_text;

    /**
     * Bound to R.id.appBarLayout. Its collapse state decides whether toolbar is shown.
     */
    @Bind(R.id.appBarLayout)
    AppBarLayout user_parent_layout;

    @Bind(R.id.user_tool_bar_content)
    ConstraintLayout user_tool_bar_content;

    @Bind(R.id.user_top_vip_enter)
    ConstraintLayout user_top_vip_enter;

    @Bind(R.id.user_top_bgk_enter)
    ConstraintLayout user_top_bgk_enter;

    @Bind(R.id.banner_divider)
    View banner_divider;

    @Bind(R.id.user_top_hight_light_left)
    ImageView userTopHightLightLeft;
    @Bind(R.id.user_top_hight_light_right)
    ImageView userTopHightLightRight;

    @Bind(R.id.linear_call_wechat)
    TextView linear_call_wechat;

    /**
     * Items 0 and 1 of the entry config, set in loadVipEntries. Their titles become the event
     * labels on click, with fixed fallback labels while they are still null.
     */
    private VipEntryInfo.Entry vipEntry;
    private VipEntryInfo.Entry bgkEntry;

    /**
     * Destinations taken from those entries. Only a non-empty jump_url overwrites them, so an
     * earlier URL survives a later response that omits it. While they are empty, enterVip and
     * passCardOnclick use their built-in destinations.
     */
    private String vipJumpUrl;
    private String bgkJumpUrl;

    /**
     * Without the remote phone list, this dials the built-in number directly on weekdays from hour
     * 9 through hour 18 inclusive and otherwise shows a confirm dialog. With the list, it shows
     * the list as a bottom sheet. Example: a Tuesday at 18:40 gives hour 18, which still dials
     * directly on this path. Hour and weekday are read once when the sheet opens and are reused
     * when an item is tapped later.
     */
    private void showServicePhones() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        String phonesJson = ConfigManager.getInstance().getValue(getContext(), "kjz_open_service_phones");
        if (TextUtils.isEmpty(phonesJson)) {
            // CallGuard can stop the whole default path before any dialog or call.
            if (CallGuard.shouldIntercept(getContext(), true)) {
                return;
            }
            // Calendar.SUNDAY is 1 and SATURDAY is 7, so weekends always go through the dialog.
            if (day_of_week == 1 || day_of_week == 7) {
                showCallDialog(TipsTextUtil.getServicePhone(), getString(R.string.service_content));
            } else {
                if (9 <= hour && hour <= 18) {
                    PhoneUtils.call(getActivity(), TipsTextUtil.getServicePhone());
                } else {
                    showCallDialog(TipsTextUtil.getServicePhone(), getString(R.string.service_content));
                }
            }
            return;
        }
        List<ServicePhone> servicePhones = GsonHolder.getGson().fromJson(phonesJson, new TypeToken<List<ServicePhone>>() {
        }.getType());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_phone_sheet, null);
        ListView listView = contentView.findViewById(R.id.listView);
        final PhoneSheetAdapter adapter = new PhoneSheetAdapter(getContext(), servicePhones);
        listView.setAdapter(adapter);

        // A plain Dialog styled as a sheet. Width, height and bottom gravity are set on its window
        // after the content is attached.
        final Dialog bottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSheetDialog.show();

        contentView.findViewById(R.id.close_view).setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Every tap dismisses the sheet first. A position with no adapter item stops there.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            bottomSheetDialog.dismiss();
            ServicePhone servicePhone = adapter.getItem(position);
            if (servicePhone == null) return;

            // The entry with exactly this name does not dial. It opens a second list read from
            // kjz_open_service_phones_second, and the phone chosen there goes through
            // callServicePhone with the same hour and weekday.
            if ("学员咨询".equals(servicePhone.name)) {
                if (CallGuard.shouldIntercept(getContext(), true)) {
                    return;
                }
                if (getActivity() != null) {
                    String secondPhonesJson = ConfigManager.getInstance().getValue(getContext(), "kjz_open_service_phones_second");
                    List<ServicePhone> secondServicePhones = GsonHolder.getGson().fromJson(secondPhonesJson, new TypeToken<List<ServicePhone>>() {
                    }.getType());
                    StudentAskDialog studentAskDialog = StudentAskDialog.newInstance();
                    studentAskDialog.setData(secondServicePhones, getActivity());
                    studentAskDialog.setOnPhoneSelectedListener(selectedPhone -> callServicePhone(hour, day_of_week, selectedPhone));
                    JkDialogManager.showDialog(1, studentAskDialog);
                }
            } else {
                callServicePhone(hour, day_of_week, servicePhone);
            }
        });
    }

    /**
     * A non-empty holiday tip overrides everything and shows the dialog with that tip. Otherwise
     * weekends show the dialog with the entry's own content. On weekdays the phone dials directly
     * only inside the entry's window, which includes the start hour and excludes the end hour.
     * Example: with 8,20, hour 19 dials and hour 20 shows the dialog.
     */
    private void callServicePhone(final int hour, final int day_of_week, ServicePhone servicePhone) {
        String holidayTip = TipsTextUtil.getHolidayTip();
        LogHelper.debug("isHolidayAndGetTip " + holidayTip);
        if (!TextUtils.isEmpty(holidayTip)) {
            showCallDialog(servicePhone.number, holidayTip);
            return;
        }

        // "time" holds the start and end hour of the service window, e.g. "9,18"
        String[] times = servicePhone.time.split(",");
        if (day_of_week == 1 || day_of_week == 7) {
            showCallDialog(servicePhone.number, servicePhone.content);
        } else {
            if (Integer.parseInt(times[0]) <= hour && hour < Integer.parseInt(times[1])) {
                PhoneUtils.call(getActivity(), servicePhone.number);
            } else {
                showCallDialog(servicePhone.number, servicePhone.content);
            }
        }
    }

    /**
     * Every event on this page shares the id 660_mine_home and differs only by label. The method
     * is static so enterCoachPage and enterMyCoach can report without an instance.
     */
    public static void reportEvent(String label) {
        EventTracker.onEventWithFlag(JKApplication.instance(), "660_mine_home", label, true);
    }

    public static CLUserFragment newInstance() {
        return new CLUserFragment();
    }

    /**
     * Starts true and is cleared the first time the fragment becomes visible.
     */
    public boolean firstVisible = true;

    private void openSettings() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
        reportEvent("设置");
    }

    /**
     * Confirm dialog shown before dialing. Nothing is shown without an attached activity. The
     * positive button calls the number given here.
     */
    private void showCallDialog(String number, String tip) {
        if (getActivity() == null) {
            return;
        }
        BaseTwoChoiceDialog dialog = new BaseTwoChoiceDialog.Builder().setTitle("温馨提示").setContent(tip).setPositiveText("打电话").setNegativeText("我知道了").setOnChoiceClickListener(new BaseTwoChoiceDialog.ChoiceClickListener() {
            @Override
            public void positiveClick() {
                PhoneUtils.call(getActivity(), number);
            }

        }).build();
        dialog.show(getActivity().getSupportFragmentManager(), "BaseTwoChoiceDialog");
    }

    /**
     * Shows the pass-card guide over user_top_bgk_enter. This happens only while the guide-shown
     * flag is unset and the saved last_tab_index is 4. Tapping the target goes through
     * dismissMaskHint. The 10000 ms timeout only hides the mask.
     */
    private void showMaskHint() {
        if (!AppPrefs.getCommonPrefs().getBoolean(PrefKeys.KEY_PASS_CARD_GUIDE_SHOWN, false)) {
            if (getCommonPref().getInt("last_tab_index", 0) == 4) {
                View contentView = getLayoutInflater().inflate(R.layout.main_mask_hint_2, null);
                // The offset uses user_top_bgk_enter.getHeight(), which is 0 until that view has
                // been laid out, so this must run after layout.
                final GuideView mask = GuideView.Builder.newInstance(getActivity()).setTargetView(user_top_bgk_enter)
                        .setCustomGuideView(contentView)
                        .setOffset(-DensityUtils.dp2px(getActivity(), 6.0), user_top_bgk_enter.getHeight() + DensityUtils.dp2px(getActivity(), 5.0))
                        .setDirection(GuideView.Direction.MIDDLE).setShape(GuideView.Shape.RECTANGULAR).setBgShape(GuideView.Shape.RECTANGULAR).setRadius(DensityUtils.dp2px(getActivity(), 8.0)).setAutoDismiss(true)
                        .setPadding(DensityUtils.dp2px(getActivity(), 8.0)).setOnTargetClickListener(() -> dismissMaskHint()).build();
                mask.show();

                mHandler.postDelayed(() -> mask.hide(), 10000);
            }
        }
    }

    /**
     * Clears the coach hint flag, then routes. With no coaches counted, or with a bound coach, it
     * goes to enterMyCoach. With coaches but none bound, it opens the coach picker after a login
     * check. It is static and takes any Context, so callers need no fragment instance.
     */
    public static void enterCoachPage(Context activity) {
        AppPrefs.getUserPrefs().setCoachHintVisible(false);
        if (MyTabCoachView.coachCount == 0) {
            reportEvent("查看教练-未绑定");
            enterMyCoach(activity);
        } else {
            if (AppPrefs.getUserPrefs().isCoachBound()) {
                reportEvent("查看教练-已绑定");
                enterMyCoach(activity);
            } else {
                if (!LoginUtils.checkLogin(activity)) return;
                reportEvent("查看教练-多个教练");
                ProbableCoachActivity.Companion.enter(activity);
            }
        }
    }

    /**
     * animateHighlight reads both views' widths, which are 0 before layout, so the start is pushed
     * back 100 ms.
     */
    private void postHighlightAnimation(ImageView highLightView, TextView enterView) {
        highLightView.postDelayed(() -> animateHighlight(highLightView, enterView), 100);
    }

    /**
     * Needs a login and a stored student id. A bound coach with sc_bind_status 1 opens the coach
     * details. Any other status opens the scan-result page with the stored coach phone. No binding
     * opens the bind page. Each branch logs its own label under 666_mine_coach.
     */
    private static void enterMyCoach(Context activity) {
        reportEvent("我的教练");
        if (!LoginUtils.checkLogin(activity)) return;
        if (TextUtils.isEmpty(AppPrefs.getUserPrefs().getStudentId())) {
            ToastUtils2.show("请稍后再试");
            return;
        }
        if (AppPrefs.getUserPrefs().isCoachBound()) {
            int status = AppPrefs.getUserPrefs().getInt("sc_bind_status", 0);
            if (status != 1) {
                SuperScanResultActivity.enter(activity, AppPrefs.getUserPrefs().getString("sc_bind_coachphone", ""));
                EventTracker.onEvent(JKApplication.instance(), "666_mine_coach", "等待审核");
            } else {
                activity.startActivity(new Intent(activity, SuperMyCoachActivity.class));
                EventTracker.onEvent(JKApplication.instance(), "666_mine_coach", "我的教练详情");
            }
        } else {
            activity.startActivity(new Intent(activity, SuperBindIndexCoachActivity.class));
            EventTracker.onEvent(JKApplication.instance(), "666_mine_coach", "绑定教练");
        }
    }

    /**
     * Fetches the entry config. List item 0 is applied to the VIP entry and item 1 to the
     * pass-card entry. Further items are ignored, and a one-item list leaves the pass-card entry
     * untouched. Only code 1 with data counts. A failure or any other code changes nothing, so the
     * views keep their previous content.
     */
    private void loadVipEntries() {
        ApiClient.getApi().getVipEntryConfig().enqueue(new Callback<ApiResponse<VipEntryInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<VipEntryInfo>> call, Response<ApiResponse<VipEntryInfo>> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    VipEntryInfo data = response.body().getData();
                    if (data.list != null && data.list.size() > 0) {
                        for (int n = 0; n < data.list.size(); n++) {
                            if (n == 0) {
                                vipEntry = data.list.get(n);
                                bindVipEntry(vipEntry, user_top_vip_enter_des, user_top_vip_enter_text, user_top_vip_enter);
                                if (!TextUtils.isEmpty(vipEntry.jump_url)) {
                                    vipJumpUrl = vipEntry.jump_url;
                                }
                            } else if (n == 1) {
                                bgkEntry = data.list.get(n);
                                bindVipEntry(bgkEntry, user_top_bgk_enter_des, user_top_bgk_enter_text, user_top_bgk_enter);
                                if (!TextUtils.isEmpty(bgkEntry.jump_url)) {
                                    bgkJumpUrl = bgkEntry.jump_url;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<VipEntryInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Avatar, car type, toolbar name and toolbar avatar all replay userName's click, so
     * onLoginAreaClick alone decides between profile and login. This dereferences bound fields, so
     * it must run after binding.
     */
    public void bindClickListeners() {
        userName.setOnClickListener(this::onLoginAreaClick);
        avatarView.setOnClickListener(this::onAvatarClick);
        carType.setOnClickListener(this::onCarTypeClick);
        user_name_bar.setOnClickListener(this::onUserNameBarClick);
        avatarViewBar.setOnClickListener(this::onAvatarBarClick);
    }

    /**
     * Sweeps a highlight across each entry's button text: left pairs with the VIP button, right
     * with the pass-card button.
     */
    public void showHighlightAnimations() {
        if (userTopHightLightLeft != null) {
            postHighlightAnimation(userTopHightLightLeft, user_top_vip_enter_des);
        }
        if (userTopHightLightRight != null) {
            postHighlightAnimation(userTopHightLightRight, user_top_bgk_enter_des);
        }
    }

    /**
     * Requires login. A bound school opens its detail page with the stored school and city ids;
     * otherwise the school chooser opens.
     */
    public void openMySchool() {
        if (!LoginUtils.checkLogin(getActivity())) {
            reportEvent("未登录去登录");
            return;
        }
        reportEvent("我的驾校");
        boolean hasSchool = getUserPref().isSchoolBound();
        String schoolId = getUserPref().getSchoolId();
        String cityID = getUserPref().getSchoolCityId();
        if (hasSchool) {
            SchoolDetailActivity.enter(getContext(), schoolId, null, null, cityID, true);
        } else {
            ChooseSchoolActivity.enter(getActivity(), 1, null);
        }
    }

    /**
     * Rebuilds the header from preferences in three steps: the learning-stage text, then either
     * the logged-in profile or the logged-out defaults, then the coach widget. A logged-in user
     * with no stored UserInfo returns early. In that case the stage text is updated, but the
     * profile views and the coach widget stay as they were.
     */
    public void refreshUserInfo() {
        int learnStage = AppPrefs.getCommonPrefs().getInt(PrefKeys.KEY_LEARN_STAGE, 0);
        // Stages -1 and 0 both show not enrolled. A stored value outside -1 to 5 leaves the
        // previous text in place.
        if (learnStage == 0 || learnStage == -1) {
            carType.setText("学车阶段 未报名");
        } else if (learnStage == 1) {
            carType.setText("学车阶段 科一");
        } else if (learnStage == 2) {
            carType.setText("学车阶段 科二");
        } else if (learnStage == 3) {
            carType.setText("学车阶段 科三");
        } else if (learnStage == 4) {
            carType.setText("学车阶段 科四");
        } else if (learnStage == 5) {
            carType.setText("学车阶段 已领证");
        }
        if (LoginUtils.isLogin()) {
            UserInfo userInfo = getUserPref().getUserInfo();
            if (userInfo == null) {
                return;
            }
            GlideHelper.GlideImageLoader.getInstance().loadImage(getActivity(), userInfo.getAvatar(), avatarView);
            GlideHelper.GlideImageLoader.getInstance().loadImage(getActivity(), userInfo.getAvatar(), avatarViewBar);
            // An 11-digit number keeps its first 3 and last 4 digits: 12345678901 is shown as
            // 123****8901. Other lengths show a fixed placeholder.
            if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone().length() == 11) {
                my_phone_num.setText(userInfo.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                my_phone_num.setText("1**********");
            }
            userName.setText(userInfo.getNick());
            user_name_bar.setText(userInfo.getNick());

            // VIP users get the ivHG badges and never the title images. Others get the title
            // images only when the cached person-center JSON has an avatar_icon.
            if (VipSubjectStageAgent.getInstance().isVip(-1)) {
                ivHG.setVisibility(View.VISIBLE);
                ivHG_bar.setVisibility(View.VISIBLE);
                avatarTitle.setVisibility(View.GONE);
                avatar_title_bar.setVisibility(View.GONE);

            } else {
                ivHG.setVisibility(View.GONE);
                ivHG_bar.setVisibility(View.GONE);
                // Gson returns null for the empty default string, which falls through to hiding
                // the title images.
                PersonCenterUserInfo personCenterUserInfo = GsonHolder.getGson().fromJson(AppPrefs.getCommonPrefs().getString(PrefKeys.KEY_PERSON_CENTER_INFO, ""), PersonCenterUserInfo.class);
                if (personCenterUserInfo != null) {
                    if (StringUtils.isNotEmpty(personCenterUserInfo.avatar_icon)) {
                        Glide.with(getActivity()).load(personCenterUserInfo.avatar_icon).into(avatarTitle);
                        Glide.with(getActivity()).load(personCenterUserInfo.avatar_icon).into(avatar_title_bar);
                        avatarTitle.setVisibility(View.VISIBLE);
                        avatar_title_bar.setVisibility(View.VISIBLE);
                    } else {
                        avatarTitle.setVisibility(View.GONE);
                        avatar_title_bar.setVisibility(View.GONE);
                    }
                } else {
                    avatarTitle.setVisibility(View.GONE);
                    avatar_title_bar.setVisibility(View.GONE);
                }
            }
        } else {
            userName.setText(R.string.click_to_login);
            user_name_bar.setText(R.string.click_to_login);
            my_phone_num.setText("");
            avatarView.setImageResource(R.drawable.exam_avatar_default);
            avatarViewBar.setImageResource(R.drawable.exam_avatar_default);

            ivHG.setVisibility(View.GONE);
            ivHG_bar.setVisibility(View.GONE);
            avatarTitle.setVisibility(View.GONE);
            avatar_title_bar.setVisibility(View.GONE);
        }
        refreshCoachView();

    }

    /**
     * Refreshes the coach/school widget and points its school view at onCoachTabClick. It is
     * skipped once the view is unbound.
     */
    private void refreshCoachView() {
        if (mTabCoachView != null) {
            mTabCoachView.refresh();
            mTabCoachView.schoolView.setOnClickListener(this::onCoachTabClick);
        }
    }

    /**
     * Switch 4 alone decides visibility here. The menu's data is loaded separately in
     * loadWelfareMenu.
     */
    public void refreshWelfareVisibility() {
        if (AdConfigUtils.isSwitchOn(4)) {
            welfareView.setVisibility(View.VISIBLE);
        } else {
            welfareView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the broadcast actions this fragment listens for, which doReceive then dispatches on.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED");
        intentFilter.addAction("action_mycoach_data");
        intentFilter.addAction("ACTION_BUY_NO_ADD_SUCCESS");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED");
        intentFilter.addAction("action_pay_update_vip_info_success");
        intentFilter.addAction("receiver_logout_success");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH");
        intentFilter.addAction("ACTION_UNBIND_COACH");
        return true;
    }

    /**
     * Maps each broadcast to the refreshes it affects. A null intent or a null action is ignored.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED":
                refreshUserInfo();
                if (welfareView != null) {
                    welfareView.refresh();
                }
                refreshWelfareVisibility();
                break;
            case "action_mycoach_data":
                refreshCoachView();
                break;
            case "receiver_login_success":
            case "cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH": {
                // Login and coach binding both reload VIP status, the entries and the coach
                // widget.
                loadVipStatus();
                loadVipEntries();
                if (mTabCoachView != null) {
                    mTabCoachView.reload();
                }
                // A login started from the purchased-video entry continues to that page
                if ("receiver_login_success".equals(intent.getAction()) && intent.getIntExtra("login_type", 0) == 1001) {
                    startActivity(MyBuyVideoActivity.getPractiseResultIntent(getActivity()));
                }
            }
            break;
            case "action_pay_update_vip_info_success":
                loadVipEntries();
                break;
            case "ACTION_UNBIND_COACH":
                AppPrefs.getUserPrefs().clearCoachInfo();
                break;
            case "receiver_logout_success":
                // Logout resets key_is_show_anim to 0 and reloads coach and entry data. The header
                // text is rebuilt by refreshUserInfo the next time the fragment becomes visible.
                AppPrefs.getCommonPrefs().putLong("key_is_show_anim", 0L);
                if (mTabCoachView != null) {
                    mTabCoachView.reload();
                }
                refreshCoachView();
                loadVipEntries();
                break;
            default:
                break;
        }
    }

    /**
     * Both message icons arrive here. The annotation and the $$ViewBinder wire the same pair of
     * ids.
     */
    @OnClick({R.id.fragment_home_message_view, R.id.fragment_home_message_view_bar})
    public void onMessageViewClick() {
        reportEvent("点击消息中心");
        CLMessageCenterActivity.enter(getContext());
    }

    /**
     * Detaches from MessageCenterManager before ButterKnife.unbind nulls the fields, so count
     * updates stop calling into this fragment before its indicators become null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageCenterManager.getInstance().release();
        MessageCenterManager.getInstance().removeListener(this);
        ButterKnife.unbind(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_user_new, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Each time the fragment becomes visible, the header is rebuilt from preferences and the
     * welfare menu is told it is shown. Becoming hidden does nothing.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
            }
            refreshUserInfo();
            if (welfareView != null) {
                welfareView.onShow();
            }
        }
    }

    /**
     * Logged-in users see the dots for their unread count, guests for the guest count. The dots
     * show when the count is above 0. Only the expanded dot is null-checked because the binder
     * sets and clears both together.
     */
    @Override
    public void onMsgCountUpdate() {
        if (LoginUtils.isLogin()) {
            if (mFragmentHomeMessageIndicator != null) {
                mFragmentHomeMessageIndicator.setVisibility(MessageCenterManager.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                mFragmentHomeMessageIndicatorBar.setVisibility(MessageCenterManager.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (mFragmentHomeMessageIndicator != null) {
                mFragmentHomeMessageIndicator.setVisibility(MessageCenterManager.getInstance().getGuestUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                mFragmentHomeMessageIndicatorBar.setVisibility(MessageCenterManager.getInstance().getGuestUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs after binding, so every field is set. Without an activity nothing is wired. Otherwise
     * it sets up the banner, click routes, toolbar behaviour and the message listener, then starts
     * the entry and welfare loads. The highlight sweep waits 100 ms for layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        initBanner();
        bindClickListeners();
        user_parent_layout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Collapsed shows the compact toolbar with the appbar_elevation animator, and
                // expanded hides it with appbar_elevation2. Any in-between state hides the toolbar
                // and keeps the current animator. State-list animators exist only from Lollipop
                // (API 21), hence the version checks.
                if (state == AppBarState.COLLAPSED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.appbar_elevation));
                    }
                    toolbar.setVisibility(View.VISIBLE);
                } else if (state == AppBarState.EXPANDED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(), R.animator.appbar_elevation2));
                    }
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        });
        if (welfareView != null) {
            welfareView.setMoreVisible(View.GONE);
        }
        syncLayout.setOnClickListener(v -> {
            reportEvent("答题记录");
            // Guests are sent to login with type 3 and do not reach the record page.
            if (!LoginUtils.isLogin() && getActivity() != null) {
                LoginUtils.checkLoginWithType(getActivity(), 3);
                return;
            }
            startActivity(new Intent(getActivity(), RecordAsyncActivity.class));
        });
        String weixinName = ConfigManager.getInstance().getValue("kjz_weixin_guanfang");
        // Falls back to a fixed account name when the config value is empty. The URL is built once
        // here and captured by the listener.
        String wechatUrl = "driving://open/wechat?name=" + (TextUtils.isEmpty(weixinName) ? "example_official" : weixinName);
        linear_call_wechat.setOnClickListener(v -> openWechat(wechatUrl, v));
        linear_my_collection.setOnClickListener(this::openMyCollection);
        linear_my_video.setOnClickListener(this::openMyVideoCache);
        linear_my_buy_video.setOnClickListener(this::openMyBuyVideo);
        // The feedback row is hidden, and its listener only logs an event.
        linear_feedback.setVisibility(View.GONE);
        linear_feedback.setOnClickListener(v -> {
            EventTracker.onEvent(JKApplication.instance(), "666_feedback", "意见反馈");
        });
        linear_call_us.setOnClickListener(this::onCallUsClick);
        linear_setting.setOnClickListener(this::onSettingClick);
        MessageCenterManager.getInstance().addListener(this);
        loadVipEntries();
        loadWelfareMenu();
        user_top_bgk_enter.postDelayed(this::showHighlightAnimations, 100);
        cn.branonex.drivingtest.feature.view.ViewMarker.mark(linear_my_collection);
    }

    /**
     * Logged-in users over the device limit get a blocking notice and go no further. The notice
     * uses the server's device_use_tips when present. Guests skip that check. Then a configured
     * vipJumpUrl opens in WebActivity; without one, the VIP course page opens for subject 1.
     */
    @OnClick(R.id.user_top_vip_enter)
    public void enterVip() {
        reportEvent(vipEntry != null ? vipEntry.title : "VIP快速过理论");
        if (LoginUtils.isLogin()) {
            VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            if (VipSubjectStageAgent.getInstance().isDeviceLimitExceeded(-1) && getActivity() != null) {
                String deviceUseTips = "亲，该VIP功能仅限至多3台设备使用，超过第三台设备将不能享受VIP功能";
                if (!TextUtils.isEmpty(vipInfo.device_use_tips)) {
                    deviceUseTips = vipInfo.device_use_tips;
                }
                // Any exception while building or showing the notice is printed, and the method
                // still returns.
                try {
                    SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setMessage(deviceUseTips).setTitle("温馨提示").setCancelableOnTouchOutside(false).setCancelable(false).setPositiveButtonText("知道了").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        if (TextUtils.isEmpty(vipJumpUrl)) {
            VipSubjectStageAgent.getInstance().setCurrentSubject(1);
            VipCourseActivity.enter(getActivity(), 1, "我的");
        } else {
            WebActivity.enter(getActivity(), vipJumpUrl);
        }
    }

    /**
     * Configures the ad banner with the id list from 313 and a scale of 0.25, and ties it to this
     * fragment's lifecycle. The divider shows only when a load ends empty or failed while the
     * banner itself is visible. It hides on a successful load.
     */
    private void initBanner() {
        banner.setScale(0.25f);
        banner.setIds("313".split(","));
        banner.bindLifecycle(this);
        banner.setStateListener(new AdStateListener2() {
            @Override
            public void onAdClicked(@org.jetbrains.annotations.NotNull AdData2 adData) {
                LogUtils2.log("onAdClicked");
            }

            @Override
            public void onFinished() {
                LogUtils2.log("onFinished");
            }

            @Override
            public void onLoadEmpty() {
                if (banner.getVisibility() == View.VISIBLE) {
                    banner_divider.setVisibility(View.VISIBLE);
                } else {
                    banner_divider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed() {
                if (banner.getVisibility() == View.VISIBLE) {
                    banner_divider.setVisibility(View.VISIBLE);
                } else {
                    banner_divider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadStart() {
                LogUtils2.log("onLoadStart");
            }

            @Override
            public void onLoadSuccessful() {
                banner_divider.setVisibility(View.GONE);
            }

            @Override
            public void onShown(@org.jetbrains.annotations.NotNull AdData2 adData) {
                LogUtils2.log("onShown");
            }
        });
    }

    /**
     * Applies one server entry to a button text view, a title view and their container. It sets a
     * rounded 10 dp background in btn_bg_color, the button text and its colour, the title (or,
     * when empty, the VIP name for the current type), and a background bitmap from bg_img. Each
     * field is applied only when non-empty, so missing fields keep the layout defaults.
     * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws on other text.
     */
    private void bindVipEntry(VipEntryInfo.Entry entry, TextView des, TextView title, ConstraintLayout layout) {
        if (!TextUtils.isEmpty(entry.btn_bg_color)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(getActivity(), 10.0));
            gradientDrawable.setColor(Color.parseColor(entry.btn_bg_color));
            if (des != null) {
                des.setBackground(gradientDrawable);
            }
        }
        if (!TextUtils.isEmpty(entry.btn_title) && des != null) {
            des.setText(entry.btn_title);
        }
        if (!TextUtils.isEmpty(entry.btn_txt_color) && des != null) {
            des.setTextColor(Color.parseColor(entry.btn_txt_color));
        }
        if (title != null) {
            if (!TextUtils.isEmpty(entry.title)) {
                title.setText(entry.title);
            } else {
                title.setText(VipNameUtils.getVipName(VipSubjectStageAgent.getInstance().getVipInfo().getASVipType()));
            }
        }
        if (!TextUtils.isEmpty(entry.bg_img)) {
            // Loaded with the application context, skipping the memory cache and caching the
            // source on disk. The bitmap becomes the container's background once it arrives.
            Glide.with(JKApplication.getAppContext()).load(entry.bg_img).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable background = new BitmapDrawable(JKApplication.getAppContext().getResources(), resource);
                    if (layout != null) {
                        layout.setBackground(background);
                    }
                }
            });
        }
    }

    /**
     * Guests are sent to login. For logged-in users, a non-empty bgkJumpUrl wins. Otherwise the
     * base pass-card URL is used. When the chip feature is on, that URL is replaced by the task's
     * bgk URL if a task exists, its status is 0 and the URL is non-empty. When the feature is off,
     * the URL gets &ac_token= with the stored token. view may be null, as dismissMaskHint passes.
     */
    @OnClick(R.id.user_top_bgk_enter)
    public void passCardOnclick(View view) {
        reportEvent(bgkEntry != null ? bgkEntry.title : "理论不过包赔卡");
        if (LoginUtils.isLogin()) {
            String url = ApiClient.getPassCardUrl();
            if (ChipCardHelper.Companion.isEnabled()) {
                if (ChipCardHelper.Companion.hasTask()) {
                    int bgkStatus = ChipCardHelper.Companion.getBgkStatus();
                    if (bgkStatus == 0) {
                        ChipTaskInfo chipTaskInfo = ChipCardHelper.Companion.getTaskInfo();
                        if (chipTaskInfo != null && !TextUtils.isEmpty(chipTaskInfo.getBgk_jump_url())) {
                            url = chipTaskInfo.getBgk_jump_url();
                        }
                    }
                }
            } else {
                String acToken = getUserPref().getAcToken();
                if (!TextUtils.isEmpty(acToken)) {
                    url += "&ac_token=" + acToken;
                }
            }
            if (TextUtils.isEmpty(bgkJumpUrl)) {
                WebActivity.enter(getActivity(), url);
            } else {
                WebActivity.enter(getActivity(), bgkJumpUrl);
            }
        } else {
            LoginUtils.checkLogin(getActivity());
        }
    }

    /**
     * With switch 4 on, shows the menu and loads it for the current city. A failure or an empty
     * payload sets null data. With switch 4 off, the menu is hidden from a posted runnable.
     */
    private void loadWelfareMenu() {
        if (AdConfigUtils.isSwitchOn(4)) {
            welfareView.setVisibility(View.VISIBLE);
            String cityid = JKApplication.instance().getCityInfo().getCityId();
            ApiClient.getApi().getUserWelfare(cityid).enqueue(new Callback<ApiResponse<UserWelfare>>() {
                @Override
                public void onFailure(Call<ApiResponse<UserWelfare>> call, Throwable t) {
                    if (welfareView != null) {
                        welfareView.setData(null);
                    }
                }

                @Override
                public void onResponse(Call<ApiResponse<UserWelfare>> call, Response<ApiResponse<UserWelfare>> response) {
                    if (welfareView != null) {
                        if (response.body() == null || response.body().getData() == null || response.body().getData().getWelfareMenu() == null) {
                            welfareView.setData(null);
                            return;
                        }
                        // Without switch 3, loan, credit card and mtype 7/8/10 entries are dropped
                        if (!AdConfigUtils.isSwitchOn(3)) {
                            if (response.body().getData().getWelfareMenu() != null && response.body().getData().getWelfareMenu().size() > 0) {
                                // Matches are collected first and removed after the loop, because
                                // removing from the list inside its for-each would throw
                                // ConcurrentModificationException.
                                ArrayList<WelfareMenuItem> droppedItems = new ArrayList<>();
                                for (WelfareMenuItem welfareItem : response.body().getData().getWelfareMenu()) {
                                    if (welfareItem != null && StringUtils.isNotEmpty(welfareItem.title)) {
                                        if (welfareItem.title.contains("贷款") || welfareItem.title.contains("信用卡") || "7".equals(welfareItem.mtype)
                                                || "10".equals(welfareItem.mtype) || "8".equals(welfareItem.mtype)) {
                                            droppedItems.add(welfareItem);
                                        }
                                    }
                                }

                                for (WelfareMenuItem itemData : droppedItems) {
                                    response.body().getData().getWelfareMenu().remove(itemData);
                                }
                            }
                        }

                        // In restricted mode only the first item with mtype 5 is removed, since
                        // the loop breaks at it.
                        if (AppFlags.isRestrictedMode()) {
                            WelfareMenuItem itemToRemove = null;
                            for (WelfareMenuItem itemData : response.body().getData().getWelfareMenu()) {
                                if ("5".equals(itemData.mtype)) {
                                    itemToRemove = itemData;
                                    break;
                                }
                            }
                            if (itemToRemove != null) {
                                response.body().getData().getWelfareMenu().remove(itemToRemove);
                            }
                        }

                        // The whole response is handed over after the menu list has been filtered
                        // in place.
                        welfareView.setData(response.body());
                    }
                }
            });
        } else {
            if (welfareView != null) {
                welfareView.post(new Runnable() {
                    @Override
                    public void run() {
                        welfareView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 returning RESULT_OK reloads the VIP status.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            loadVipStatus();
        }
    }

    /**
     * Copies the server status into preferences for other screens to read: the VIP status flag,
     * course 1 and course 4 flags keyed per user, the insurance status and the sign-in status.
     * Example: user id 42 writes user_baoguo_course142. A missing body, missing data or a failure
     * leaves the preferences unchanged.
     */
    private void loadVipStatus() {
        if (getActivity() == null) {
            return;
        }
        ApiClient.getApi().getUserStatus().enqueue(new Callback<ApiResponse<StatusVO>>() {
            @Override
            public void onResponse(@Nullable Call<ApiResponse<StatusVO>> call, @Nullable Response<ApiResponse<StatusVO>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    StatusVO statusVO = response.body().getData();
                    AppPrefs.getUserPrefs().putBoolean("prefs_vip_status_open", statusVO.getVip_insurance_card() == 1);
                    AppPrefs.getUserPrefs().putBoolean("user_baoguo_course1" + AppPrefs.getUserPrefs().getUserId(), statusVO.getVip_card_course1() == 1);
                    AppPrefs.getUserPrefs().putBoolean("user_baoguo_course4" + AppPrefs.getUserPrefs().getUserId(), statusVO.getVip_card_course4() == 1);
                    AppPrefs.getCommonPrefs().putInt("KEY_IS_BUY_NOPASSSURECOMPENSATE", statusVO.getInsurance_status());
                    AppPrefs.getCommonPrefs().putInt("key_is_sign_in", statusVO.signStatus);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<StatusVO>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Marks the guide as seen so showMaskHint skips it from now on, then opens the pass-card page
     * without a view.
     */
    private void dismissMaskHint() {
        AppPrefs.getCommonPrefs().putBoolean(PrefKeys.KEY_PASS_CARD_GUIDE_SHOWN, true);
        passCardOnclick(null);
    }

    /**
     * Slides the highlight from its start to the right edge of textView with acceleration, then
     * hides it. Example: text 200 px wide and highlight 40 px wide gives a 160 px move. Because
     * fill-after is off, the view returns to its start, now invisible.
     */
    private void animateHighlight(final ImageView view, final TextView textView) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, textView.getWidth() - view.getWidth(), Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, 0);
        anim.setFillAfter(false);
        anim.setFillBefore(true);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(500);// 设置动画持续时间
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The four handlers below replay userName's click, so only onLoginAreaClick holds the login or
     * profile decision.
     */
    private void onAvatarClick(View v) {
        userName.callOnClick();
    }

    private void onCarTypeClick(View v) {
        userName.callOnClick();
    }

    private void onUserNameBarClick(View v) {
        userName.callOnClick();
    }

    private void onAvatarBarClick(View v) {
        userName.callOnClick();
    }

    /**
     * Opens the person center only when the login flag is set and the user id is non-empty. If
     * either check fails, the user goes to login.
     */
    private void onLoginAreaClick(View v) {
        if (AppPrefs.getUserPrefs().isLoggedIn() && !TextUtils.isEmpty(AppPrefs.getUserPrefs().getUserId())) {
            PersonCenterReloadActivity.enterPersonCenter(getActivity(), getUserPref().getUserId());
            reportEvent("已登陆去个人中心");
        } else {
            LoginUtils.checkLogin(getContext());
            reportEvent("未登录去登录");
        }
    }

    private void openWechat(final String wechatUrl, View v) {
        WebActivity.enter(getActivity(), wechatUrl);
    }

    /**
     * The event label depends on login, but guests still reach MessageActivity page 1 after the
     * collection tip is cleared.
     */
    private void openMyCollection(View v) {
        if (LoginUtils.isLogin()) {
            reportEvent("消息中心－我的收藏");
        } else {
            reportEvent("消息中心－我的收藏（未登录）");
        }
        AppPrefs.getUserPrefs().clearCollectionTip();
        MessageActivity.entry(getActivity(), 1);
    }

    private void openMyVideoCache(View v) {
        MyVideoCacheManagerActivity.enter(getContext(), 0);
    }

    /**
     * Opens directly when logged in. For guests it returns false, and doReceive opens the page
     * once a login of type 1001 succeeds.
     */
    private void openMyBuyVideo(View v) {
        if (LoginUtils.checkLoginWithType(getActivity(), 1001)) {
            startActivity(MyBuyVideoActivity.getPractiseResultIntent(getActivity()));
        }
    }

    private void onCallUsClick(View v) {
        showServicePhones();
    }

    private void onSettingClick(View v) {
        openSettings();
    }

    private void onCoachTabClick(View v) {
        openMySchool();
    }
}
