/*
 * Shows one booked lesson or exam and the single action that fits its status: sign-in, cancel,
 * comment, or a read-only outcome. loadFromIntent accepts either an appointment id or an
 * appointment serialized as JSON, then fetchAppointment and fetchCancelQuota load data
 * asynchronously. Every response, and every local broadcast about a status, comment or red packet
 * change, ends in fillViews. fillViews rebuilds visibility, texts and listeners from appointment,
 * cancelQuota and showComplete each time, so it must cope with running repeatedly and in any
 * order. A cancellation goes through a confirmation dialog or CancelOrderActivity, and a
 * successful one is applied locally and broadcast.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.appointment.Appointment;
import cn.branonex.drivingtest.model.appointment.BindCoach;
import cn.branonex.drivingtest.model.appointment.FlowLink;
import cn.branonex.drivingtest.model.appointment.Leader;
import cn.branonex.drivingtest.model.appointment.Redpack;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.wrap.AppointmentWrap;
import cn.branonex.drivingtest.model.wrap.CancelQuotaWrap;
import cn.branonex.drivingtest.model.wrap.FlowLinkWrap;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.CancelOrderActivity;
import cn.branonex.drivingtest.ui.ScanQrCodeActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.ViewBackgroundUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.RedPacketDialogFragment;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 约车详情
 */
public class AppointmentDetailActivity extends BaseActionBarActivity implements ISimpleDialogListener, RedPacketListener {

    /**
     * Request code the confirmation dialog reports back to onPositiveButtonClicked; only this code
     * leads to cancelAppointment.
     */
    private static final int REQUEST_CODE_CANCEL_APPOINTMENT = 22;
    private static final int REQUEST_CODE_ALT = 23;

    /**
     * The screen is entered either with an id or with the appointment as JSON; loadFromIntent
     * finishes the activity when both are absent.
     */
    private static final String EXTRA_APPOINTMENT_ID = "extra_appointment_id";
    private static final String EXTRA_APPOINTMENT = "extra_appointment";
    private static final String EXTRA_REFRESH = "extra_refresh";
    private static final String EXTRA_SHOW_COMPLETE = "extra_show_complete";

    @Bind(R.id.appoint_detail_content)
    View contentView;
    @Bind(R.id.appoint_detail_info_container)
    View infoContainer;

    @Bind(R.id.appoint_detail_header)
    View headerView;
    @Bind(R.id.appoint_detail_avatar)
    ImageView avatar;
    @Bind(R.id.appoint_detail_name)
    TextView name;

    @Bind(R.id.appoint_detail_subject)
    TextView subject;
    @Bind(R.id.appoint_detail_subject_container)
    View subjectContainer;
    @Bind(R.id.appoint_detail_date)
    TextView tv_date;
    @Bind(R.id.appoint_detail_time)
    TextView time;

    @Bind(R.id.appoint_detail_address)
    TextView address;
    @Bind(R.id.appoint_detail_address_container)
    View addressContainer;
    @Bind(R.id.appoint_detail_route)
    TextView route;

    @Bind(R.id.appoint_detail_score_container)
    View scoreContainer;
    @Bind(R.id.appoint_detail_score)
    TextView score;

    @Bind(R.id.appoint_detail_car_container)
    View busViewContainer;
    @Bind(R.id.appoint_detail_car)
    View busView;

    @Bind(R.id.appoint_detail_action_warning)
    TextView actionWarning;

    @Bind(R.id.appoint_detail_action)
    Button action;

    @Bind(R.id.appoint_detail_redpack)
    Button redpackView;

    @Bind(R.id.appoint_detail_warning)
    TextView warning;

    @Bind(R.id.appoint_detail_comment)
    View commmentView;
    @Bind(R.id.appoint_detail_comment_rating)
    RatingBar commentRating;
    @Bind(R.id.appoint_detail_comment_content)
    TextView commentContent;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    /**
     * Created on the first showRedpack call and kept, so later calls show the same instance with
     * the packet it was created from.
     */
    RedPacketDialogFragment redpackDialog;

    /**
     * appointmentId is set only when entered by id; appointment can stay null until
     * fetchAppointment answers, which is why the handlers check it.
     */
    String appointmentId;
    Appointment appointment;
    private String appointmentJson;
    /**
     * refresh forces a server reload even when a JSON appointment was passed. showComplete
     * replaces the pending-state action with a button that only closes the screen.
     */
    boolean refresh = false;
    boolean showComplete = false;
    /**
     * Null until fetchCancelQuota answers; while it is null, a pending appointment that cannot be
     * signed shows no cancel button.
     */
    CancelQuotaWrap.CancelQuota cancelQuota;
    BindCoach.CourseStatus statusInfo;

    /**
     * Set once the quota request is enqueued and never cleared here, so the quota is requested at
     * most once per activity instance, even across onNewIntent.
     */
    boolean cancelQuotaRequested = false;

    /**
     * Entry by id: the appointment is loaded from the server before anything is shown.
     */
    public static void enter(Context context, String appointmentId, boolean showComplete) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, appointmentId);
        intent.putExtra(EXTRA_SHOW_COMPLETE, showComplete);
        context.startActivity(intent);
    }

    /**
     * Entry with an appointment serialized by Gson: it is shown at once and reloaded only when
     * refresh is true.
     */
    public static void enter(Context context,  Appointment appointment, boolean refresh) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, GsonHelper.getGsonInstance().toJson(appointment));
        intent.putExtra(EXTRA_REFRESH, refresh);
        context.startActivity(intent);
    }

    /**
     * Same as the previous overload, but applies the caller's intent flags before starting.
     */
    public static void enter(Context context, Appointment appointment, boolean refresh, int flags) {
        Intent intent = new Intent(context, AppointmentDetailActivity.class);
        intent.putExtra(EXTRA_APPOINTMENT, GsonHelper.getGsonInstance().toJson(appointment));
        intent.putExtra(EXTRA_REFRESH, refresh);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    /**
     * Redraws the whole screen from the current fields. It runs after every data change, so each
     * status branch sets the visibility of the views it uses instead of relying on earlier state.
     * It returns without touching views while appointment is null, which happens when the quota
     * answer arrives first.
     */
    private void fillViews() {
        if (appointment == null) {
            return;
        }

        String name = null;
        Leader leader = appointment.getLeader();

        if (leader != null) {
            //已关联大咖
            ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR,
                    appointment.getLeader().getAvatar()), avatar, true, true, null);
            name = appointment.getLeader().getName();

            this.name.setText(name);
        } else {
            //未关联大咖
            ImageLoader2.display(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR,
                    appointment.getCoachAvatar()), avatar, true, true, null);

            name = appointment.getCoachName();
            // The plate is appended only for a valid car number, a coach type other than 1 and a
            // non-empty name, turning a coach name N into N·plate.
            if (StringUtils.isValidCarNumber(appointment.getCarNumber())
                    && appointment.getCoachType() != 1
                    && !TextUtils.isEmpty(name)) {
                name += "·" + appointment.getCarNumber();
            }

            this.name.setText(name);
        }

        // The header is shown only for a non-empty coach id whose integer value is not zero; an id
        // of "0" hides it.
        if (!TextUtils.isEmpty(appointment.getCoachId()) && (Integer.valueOf(appointment.getCoachId()) != 0)) {
            //有教练
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }

        // The label is the subject type's name followed by the course-type text. The date row uses
        // only the start time, and the time row joins the start and end times.
        String subject = SubjectType.fromValue(appointment.getCourse()).getName()
                + appointment.getCourseTypeString();
        this.subject.setText(subject);
        this.tv_date.setText(DateUtils2.format(appointment.getStartTime(), "yyyy-MM-dd"));
        this.time.setText(String.format("%s-%s", DateUtils2.format(appointment.getStartTime(), "HH:mm"), DateUtils2.format(appointment.getEndTime(), "HH:mm")));
        this.address.setText(appointment.getAddress());
        // The route text is set only when the path is non-empty.
        if (!TextUtils.isEmpty(appointment.getPath())) {
            route.setText("(" + appointment.getPath() + ")");
        }

        // Resets the optional rows first; only the status-6 branch can show the score and red
        // packet rows again.
        scoreContainer.setVisibility(View.GONE);
        redpackView.setVisibility(View.GONE);
        subjectContainer.setVisibility(View.VISIBLE);
        addressContainer.setVisibility(View.VISIBLE);

        // The flag is cleared after showing, so the dialog pops up by itself only on the first
        // redraw.
        if (appointment.isShowRedPacket()) {
            showRedpack();
            appointment.setShowRedPacket(false);
        }

        // Status 0 is pending. It shows exactly one of: the complete button, sign-in, cancel, or
        // no action.
        if (appointment.getStatus() == 0) {
            busViewContainer.setVisibility(View.VISIBLE);
            warning.setVisibility(View.VISIBLE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);

            // The notice comes from tips cached in the application, keyed by course and course
            // type; with no tips the text is cleared.
            FlowLinkWrap.FlowLinkTips flowLinkTips = JKApplication.instance().getFlowLinkTips(FlowLink.getKey(appointment.getCourse(), appointment.getCourseType()));
            if (flowLinkTips != null) {
                warning.setText(flowLinkTips.getReadme());
            } else {
                warning.setText(null);
            }

            // showComplete takes precedence over both sign-in and cancel.
            if (showComplete) {
                action.setVisibility(View.VISIBLE);
                action.setText(R.string.complete);
                ViewBackgroundUtils.setBackground(action, R.drawable.selector_btn_normal_blue);
                action.setTextColor(getResources().getColor(R.color.white));
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // Sign-in wins when canSign is positive. Otherwise cancel is offered only once the
                // quota has arrived and the start time, compared in seconds, is still in the
                // future.
                if (appointment.getCanSign() > 0) {
                    showSignAction();
                } else if (cancelQuota != null && appointment.getStartTime() > System.currentTimeMillis() / 1000) {
                    //可以取消
                    action.setVisibility(View.VISIBLE);
                    ViewBackgroundUtils.setBackground(action, R.drawable.bg_white_with_top_line);
                    action.setTextColor(getResources().getColor(R.color.font_gray));
                    action.setText("取消预约");

                    // message decides what a tap does: non-empty shows a confirmation dialog, null
                    // goes straight to CancelOrderActivity.
                    final String message;
                    // For practice the message follows the quota. leftTimes 0 with cancelTimes 0
                    // gives the resource warning. leftTimes 1 with cancelTimes 2 reports 2
                    // cancellations and a limit of 3. leftTimes 2 with cancelTimes 1 reports 1
                    // cancellation. leftTimes 3 with cancelTimes 0 gives no message. Visibility
                    // then follows canCancel.
                    if (appointment.getCourseType() == 1) {
                        //练车
                        if (cancelQuota.getLeftTimes() == 0
                                && cancelQuota.getCancelTimes() == 0) {
                            //仅警告
                            message = getString(R.string.cancel_appointment_practice_warning);
                        } else if (cancelQuota.getLeftTimes() == 1) {
                            //提示计数
                            message = String.format("您已取消练车%s次，累计%s次及以上将自动取消已预约课程，并且未来两周不可预约，是否确认取消？",
                                    cancelQuota.getCancelTimes(),
                                    cancelQuota.getCancelTimes() + cancelQuota.getLeftTimes());
                        } else if (cancelQuota.getCancelTimes() != 0) {
                            message = String.format("您已取消练车%s次，累计两次及以上将自动取消已预约课程，并且未来一周不可预约，是否确认取消？",
                                    cancelQuota.getCancelTimes());
                        } else {
                            message = null;
                        }

                        //展示取消
                        action.setVisibility(appointment.getCanCancel() > 0 ? View.VISIBLE : View.GONE);
                    } else if (appointment.getCourseType() == 2) {
                        //约考不显示
                        if (cancelQuota.getLeftTimes() == 0) {
                            // For course type 2 the button is hidden when no cancellations are
                            // left; otherwise it stays, with no message.
                            action.setVisibility(View.GONE);
                        }
                        message = null;
                    } else if (appointment.getCourseType() == 4) {
                        message = null;
                    } else {
                        message = null;

                    }

                    // The listener is attached only if the button is still visible after the
                    // course-type branches.
                    if (action.getVisibility() == View.VISIBLE) {
                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(message)) {
                                    // The dialog's positive button comes back through
                                    // onPositiveButtonClicked with
                                    // REQUEST_CODE_CANCEL_APPOINTMENT.
                                    JkDialogManager.showDialog(1,
                                            SimpleDialogFragment.createBuilder(AppointmentDetailActivity.this, getSupportFragmentManager())
                                                    .setMessage(message)
                                                    .setTitle(R.string.cancel_appointment)
                                                    .setPositiveButtonText(R.string.ok)
                                                    .setNegativeButtonText("暂不取消")
                                                    .setRequestCode(REQUEST_CODE_CANCEL_APPOINTMENT)
                                                    .create()
                                    );
                                } else {
                                    // Without a message, the cancellation continues in
                                    // CancelOrderActivity for this appointment id.
                                    CancelOrderActivity.enter(AppointmentDetailActivity.this, appointment.getId());
                                }
                            }
                        });
                    }
                } else {
                    // No quota yet, or the start time has passed: no action button.
                    action.setVisibility(View.GONE);
                }
            }
        } else if (appointment.getStatus() == 1) {
            // Status 1 is cancelled. Only the notice is shown, padded and centered, holding the
            // cancel time formatted to the minute.
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.VISIBLE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);
            action.setVisibility(View.GONE);

            int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
            warning.setPadding(padding, padding, padding, padding);
            warning.setGravity(Gravity.CENTER);
            warning.setText(String.format("取消时间：%s", DateUtils2.format(appointment.getCancelTime(), "yyyy-MM-dd HH:mm")));
        } else if (appointment.getStatus() == 2) {
            /* 签到中 */
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);

            // Status 2 shows sign-in when canSign is positive; otherwise both action views are
            // hidden.
            if (appointment.getCanSign() > 0) {
                //是否可以签到
                showSignAction();
            } else {
                action.setVisibility(View.GONE);
                actionWarning.setVisibility(View.GONE);
            }
        } else if (appointment.getStatus() == 3) {
            /* 已签到 */
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);

            // Statuses 3 and 4 show a gray button with its listener removed, so it only displays
            // the outcome.
            action.setVisibility(View.VISIBLE);
            action.setText("已签到");
            action.setOnClickListener(null);
            ViewBackgroundUtils.setBackground(action, R.drawable.bg_white_with_top_line);
            action.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (appointment.getStatus() == 4) {
            /* 未签到 */
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);

            // Status 4 also shows a red notice naming the course type that was missed.
            actionWarning.setVisibility(View.VISIBLE);
            actionWarning.setText("已违约：未按时参加本次" + appointment.getCourseTypeString());
            actionWarning.setGravity(Gravity.CENTER);
            actionWarning.setTextColor(getResources().getColor(R.color.red_normal));

            action.setVisibility(View.VISIBLE);
            action.setText("未签到");
            action.setOnClickListener(null);
            ViewBackgroundUtils.setBackground(action, R.drawable.bg_white_with_top_line);
            action.setTextColor(getResources().getColor(R.color.font_gray));
        } else if (appointment.getStatus() == 5) {
            /* 已结束，未评价 */
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            commmentView.setVisibility(View.GONE);
            actionWarning.setVisibility(View.GONE);

            // Status 5 offers a blue button that opens AppointCommentActivity for this
            // appointment.
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.i_can_appraise);
            ViewBackgroundUtils.setBackground(action, R.drawable.selector_btn_normal_blue);
            action.setTextColor(getResources().getColor(R.color.white));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppointCommentActivity.enter(AppointmentDetailActivity.this, appointment);
                }
            });
        } else if (appointment.getStatus() == 6) {
            /* 已评价 */
            actionWarning.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            busViewContainer.setVisibility(View.GONE);
            warning.setVisibility(View.GONE);
            // Status 6 shows the comment only when one exists, and then turns the content and info
            // areas white.
            if (appointment.getComment() != null) {
                commmentView.setVisibility(View.VISIBLE);

                commentRating.setRating(appointment.getComment().getStars());
                commentContent.setText(appointment.getComment().getContent());
                // The line count is known only after layout, so gravity is chosen in a posted
                // runnable: left for several lines, centered for one.
                commentContent.post(new Runnable() {
                    @Override
                    public void run() {
                        commentContent.setGravity(commentContent.getLineCount() > 1 ?
                                Gravity.LEFT : Gravity.CENTER);
                    }
                });

                ViewBackgroundUtils.setBackgroundColor(contentView, getResources().getColor(R.color.white));
                ViewBackgroundUtils.setBackgroundColor(infoContainer, getResources().getColor(R.color.white));
                setCommentsVisible(false);
            }

            // Course type 3 shows the numeric score. Course type 2 shows pass for a positive pass
            // value and fail for a negative one. A pass value of 0 hides the row.
            if (appointment.getCourseType() == 3 && appointment.getPass() != 0) {
                score.setText(appointment.getScore() + "分");
                scoreContainer.setVisibility(View.VISIBLE);
            } else if (appointment.getCourseType() == 2 && appointment.getPass() != 0) {
                score.setText(appointment.getPass() > 0 ? "合格" : "不合格");
                scoreContainer.setVisibility(View.VISIBLE);
            } else {
                scoreContainer.setVisibility(View.GONE);
            }

            // Status 0 enables the button with text chosen by packet type. Status 1 disables it
            // and shows the amount paid. Any other status, or a missing packet, hides it.
            if (appointment.getHasRedpack() > 0 && appointment.getRedpack() != null) {
                Redpack redpack = appointment.getRedpack();
                if (redpack.getStatus() == 0) {
                    if (redpack.getType() == 1) {
                        redpackView.setText("平台出钱 金额随机");
                    } else if (redpack.getType() == 2) {
                        redpackView.setText("金额随机");
                    }

                    redpackView.setEnabled(true);
                    redpackView.setVisibility(View.VISIBLE);
                } else if (redpack.getStatus() == 1) {
                    redpackView.setVisibility(View.VISIBLE);
                    redpackView.setEnabled(false);
                    // The pattern 0.## drops trailing zeros and keeps at most two decimals, so 5.0
                    // shows 5 and 5.5 shows 5.5.
                    redpackView.setText(String.format("已给教练%s元感谢费", new DecimalFormat("0.##").format(redpack.getAmount())));
                } else {
                    redpackView.setVisibility(View.GONE);
                }
            } else {
                redpackView.setVisibility(View.GONE);
            }
        }

        // Whatever the status branch chose, the bus row stays only when hasBus is positive and a
        // bus URL exists.
        if (appointment.getHasBus() > 0 && !TextUtils.isEmpty(appointment.getBusUrl())) {
            //最终展示校车
        } else {
            busViewContainer.setVisibility(View.GONE);
        }

        // Reveals the content and leaves the loading state entered in loadFromIntent.
        contentView.setVisibility(View.VISIBLE);
        tipsView.showContent();
    }

    /**
     * Reads an entry intent, both at creation and from onNewIntent. Content stays hidden behind
     * the loading tips until fillViews runs. Gson returns null for a missing JSON extra, which
     * selects the id path.
     */
    void loadFromIntent(Intent intent) {
        contentView.setVisibility(View.GONE);
        tipsView.showLoading();

        appointmentId = intent.getStringExtra(EXTRA_APPOINTMENT_ID);
        appointmentJson = intent.getStringExtra(EXTRA_APPOINTMENT);
        appointment = GsonHelper.getGsonInstance().fromJson(appointmentJson, Appointment.class);
        refresh = intent.getBooleanExtra(EXTRA_REFRESH, false);
        showComplete = intent.getBooleanExtra(EXTRA_SHOW_COMPLETE, false);

        if (TextUtils.isEmpty(appointmentId) && appointment == null) {
            finish();
            return;
        }

        // Entered by id, both requests run and drawing happens in their callbacks. Entered with
        // JSON, the passed appointment is drawn immediately, reloaded only if refresh is set, and
        // the quota is fetched by its id.
        if (appointment == null) {
            fetchAppointment(appointmentId);
            fetchCancelQuota(appointmentId);
        } else {
            fillViews();
            if (refresh) {
                fetchAppointment(appointment.getId());
            }
            fetchCancelQuota(appointment.getId());
        }
    }

    /**
     * A successful response replaces the appointment object as a whole and then redraws.
     */
    void fetchAppointment(String appointId) {
        final Call<AppointmentWrap> call = ApiClient.instance().getAppointment(appointId);
        call.enqueue(new Callback<AppointmentWrap>() {
            @Override
            public void onResponse(Call<AppointmentWrap> call, Response<AppointmentWrap> response) {
                // An empty body leaves the current appointment and views as they are; with none
                // shown yet (entered by id), it ends as a failure does.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    onFailure(call, null);
                    return;
                }

                appointment = response.body().getData();

                fillViews();
            }

            @Override
            public void onFailure(Call<AppointmentWrap> call, Throwable t) {
                // Network errors end the same way, with t set.
                if (appointment == null) {
                    ToastUtils2.show(getString(R.string.network_error));
                    finish();
                }
            }
        });
    }

    /**
     * Shows the blue sign-in button and its notice; tapping opens the QR scanner for the current
     * appointment. Status 0 and status 2 both use it.
     */
    void showSignAction() {
        actionWarning.setVisibility(View.VISIBLE);
        action.setVisibility(View.VISIBLE);
        actionWarning.setText("注意：上车后扫描教练二维码签到，未签到视为违约，会影响下次预约哦~");
        actionWarning.setTextColor(getResources().getColor(R.color.blue_normal));
        // Alignment waits for layout because the line count is only known after it.
        actionWarning.post(new Runnable() {
            @Override
            public void run() {
                if (actionWarning.getLineCount() > 1) {
                    actionWarning.setGravity(Gravity.LEFT);
                } else {
                    actionWarning.setGravity(Gravity.CENTER);
                }
            }
        });
        action.setText("签到");
        ViewBackgroundUtils.setBackground(action, R.drawable.selector_btn_normal_blue);
        action.setTextColor(getResources().getColor(R.color.white));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描二维码
                ScanQrCodeActivity.enter(AppointmentDetailActivity.this, appointment, true, "请扫描教练的签到二维码");
            }
        });
    }

    /**
     * Calls the leader's phone when a leader is linked, otherwise the coach's. The click is
     * tracked even while the appointment is still loading.
     */
    @OnClick(R.id.appoint_detail_phone)
    void dial() {
        if (appointment != null) {
            PhoneUtils.dial(this, appointment.getLeader() != null ? appointment.getLeader().getTel()
                    : appointment.getCoachTel());
        }

        EventTracker.track(JKApplication.instance(), "660_bm_consult_clicks", "预约详情");
    }

    /**
     * Handles the three actions added in registerReceiver. Status and comment updates apply only
     * when the broadcast appointment equals the shown one, and they copy selected fields into it
     * rather than replacing it.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            if ("cn.branonex.drivingtest.ACTION_APPOINT_ITEM_STATUS_CHANGED".equals(intent.getAction())) {
                Appointment updated = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("appointment"), Appointment.class);
                if (appointment != null && appointment.equals(updated)) {
                    // Only status, cancel time, status name and the sign-in flag are copied; the
                    // rest of the local appointment is kept.
                    appointment.setStatus(updated.getStatus());
                    appointment.setCancelTime(updated.getCancelTime());
                    appointment.setStatusName(updated.getStatusName());
                    appointment.setCanSign(updated.getCanSign());
                    fillViews();
                }
            } else if ("cn.branonex.drivingtest.ACTION_APPOINT_COMMENT".equals(intent.getAction())) {
                Appointment updated = GsonHelper.getGsonInstance().fromJson(intent.getStringExtra("appointment"), Appointment.class);
                if (appointment != null && appointment.equals(updated)) {
                    appointment.setComment(updated.getComment());
                    appointment.setHasComment(updated.getHasComment());
                    appointment.setStatus(updated.getStatus());
                    appointment.setStatusName(updated.getStatusName());
                    fillViews();
                }
            } else if ("cn.branonex.drivingtest.ACTION_REDPACK_PAYED".equals(intent.getAction())) {
                //领取到了红包
                if (redpackDialog != null && redpackDialog.isVisible()) {
                    redpackDialog.dismissAllowingStateLoss();
                }

                Redpack redpack = intent.getParcelableExtra("redpack");
                if (redpack != null && appointment != null) {
                    appointment.setRedpack(redpack);
                    appointment.setHasRedpack(1);
                    fillViews();
                }
            }
        }
    }

    /**
     * Only the cancel confirmation uses this listener; other request codes are ignored.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_CANCEL_APPOINTMENT) {
            cancelAppointment();
        }
    }

    /**
     * Declining the confirmation leaves the appointment untouched.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * These action names must match the ones doReceive compares against.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_ITEM_STATUS_CHANGED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_COMMENT");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_REDPACK_PAYED");

        return true;
    }

    /**
     * Opens only the leader's avatar, as a one-image list in the photo viewer; coach avatars do
     * not react.
     */
    @OnClick(R.id.appoint_detail_avatar)
    void onAvatarClick() {
        if (appointment != null && appointment.getLeader() != null && !TextUtils.isEmpty(appointment.getLeader().getAvatar())) {
            ArrayList<ImageModel> models = new ArrayList<>();
            ImageModel model = new ImageModel();
            model.setUrl(appointment.getLeader().getAvatar());
            models.add(model);
            ForumShowPhotoActivity.enter(this, models);
        }
    }

    /**
     * Shows the dialog only when the appointment has a red packet. It is used both from fillViews
     * and from a tap on the button.
     */
    @OnClick(R.id.appoint_detail_redpack)
    void showRedpack() {
        if (appointment != null && appointment.getHasRedpack() > 0 && appointment.getRedpack() != null) {
            if (redpackDialog == null) {
                redpackDialog = RedPacketDialogFragment.createInstance(appointment.getRedpack());
            }
            redpackDialog.show(getSupportFragmentManager(), "red packet");
        }
    }

    @Override
    public void onRedPacketGo(Redpack redpack) {

    }

    @Override
    public void onRedpacketClose(Redpack redpack) {

    }

    /**
     * Only closes the dialog; the appointment's packet data changes only through the
     * ACTION_REDPACK_PAYED broadcast in doReceive.
     */
    @Override
    public void onRedPacketPayed(Redpack redpack) {
        if (redpackDialog != null && redpackDialog.isVisible()) {
            redpackDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Views must be bound before loadFromIntent, because it touches contentView and tipsView at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("预约详情");

        loadFromIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_detail_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A new intent reloads through the same path, but the quota is not fetched again once
     * cancelQuotaRequested is set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items dial a number taken from the appointment, and they consume the event
        // even when it is not loaded yet.
        if (item.getItemId() == R.id.menu_appoint_call_bd) {
            if (appointment != null) {
                PhoneUtils.dial(this, appointment.getAdviserTel());
            }
            return true;
        } else if (item.getItemId() == R.id.menu_appoint_call_back) {
            if (appointment != null) {
                PhoneUtils.dial(this, appointment.getServiceTel());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void setCommentsVisible(boolean show) {
    }

    /**
     * Requests the cancel quota and redraws when it arrives. A null id neither sends a request nor
     * sets the flag.
     */
    void fetchCancelQuota(String appId) {
        if (cancelQuotaRequested) {
            return;
        }

        if (appId != null) {
            Call<CancelQuotaWrap> call = ApiClient.instance().getCancelQuota(appId);
            call.enqueue(new Callback<CancelQuotaWrap>() {
                @Override
                public void onResponse(Call<CancelQuotaWrap> call, Response<CancelQuotaWrap> response) {
                    // A body without data sets cancelQuota to null, which keeps the cancel button
                    // hidden; failures leave it unchanged.
                    if (response != null && response.body() != null) {
                        cancelQuota = response.body().getData();
                        fillViews();
                    }
                }

                @Override
                public void onFailure(Call<CancelQuotaWrap> call, Throwable t) {

                }
            });
            cancelQuotaRequested = true;
        }
    }

    /**
     * Tracks the click, then opens the bus URL in WebActivity once an appointment is loaded.
     */
    @OnClick({R.id.appoint_detail_car_container, R.id.appoint_detail_car})
    void viewBus() {
        EventTracker.track(JKApplication.instance(), "610_bus_clicks", "预约详情");

        if (appointment != null) {
            WebActivity.enter(this, appointment.getBusUrl());
        }
    }

    /**
     * Cancels on the server with an empty second argument. On code 1 the appointment is marked
     * cancelled locally, with status 1 and the cancel time set to now in seconds, and then
     * redrawn.
     */
    void cancelAppointment() {
        if (appointment != null) {
            final Call<BaseResponse> call = ApiClient.instance().cancelAppointment(appointment.getId(), "");
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    ToastUtils2.show(getString(R.string.network_error));
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        ToastUtils2.show("取消成功");

                        appointment.setCancelTime(System.currentTimeMillis() / 1000);
                        appointment.setStatus(1);
                        appointment.setStatusName("已取消");
                        fillViews();

                        // Broadcasts the updated appointment as JSON under the status-changed
                        // action that doReceive also matches.
                        Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPOINT_ITEM_STATUS_CHANGED");
                        intent.putExtra("appointment", GsonHelper.getGsonInstance().toJson(appointment));
                        sendLocalBroadcast(intent);
                    } else {
                        // Another code shows the server's message; a missing response or body
                        // shows a generic failure text.
                        ToastUtils2.show(response == null || response.body() == null ? "操作失败" : response.body().getMsg());
                    }
                }
            });
        }
    }
}
