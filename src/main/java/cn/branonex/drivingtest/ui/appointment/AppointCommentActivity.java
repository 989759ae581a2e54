/*
 * Lets the user rate and comment on an appointment that enter hands over through DataCache under a
 * fixed key. onCreate reads it, finishing if it is absent, shows the coach avatar, name and time,
 * and keeps the input and submit button hidden until the rating first changes. Submitting posts
 * the whole-star rating with the typed text, or with the hint when nothing is typed. On code 1 it
 * marks the appointment commented and completed locally, opens its detail screen, sends it as JSON
 * in a local broadcast and finishes. The red-packet callbacks and the red-pack-paid broadcast
 * finish the screen as well.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.extend.GsonHelper;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.Comment;
import cn.branonex.drivingtest.model.appointment.Appointment;
import cn.branonex.drivingtest.model.appointment.Redpack;
import cn.branonex.drivingtest.model.wrap.CommentResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.RedPacketDialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointCommentActivity extends BaseActionBarActivity implements RedPacketListener{

    @Bind(R.id.appoint_comment_avatar)
    ImageView avatar;

    @Bind(R.id.appoint_comment_name)
    TextView name;

    @Bind(R.id.appoint_comment_time)
    TextView time;

    @Bind(R.id.appoint_comment_rating)
    RatingBar ratingBar;

    @Bind(R.id.appoint_comment_input)
    EditText input;

    @Bind(R.id.appoint_comment_submit)
    Button submit;

    /**
     * The appointment travels through DataCache under this key instead of as an Intent extra.
     */
    private static final String EXTRA_COACH = "extra_coach";
    Appointment appointment;

    public static void enter(Context context, Appointment coach) {
        Intent intent = new Intent(context, AppointCommentActivity.class);
        // Stored before startActivity so that onCreate finds it.
        DataCache.getInstance().put(EXTRA_COACH, coach);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_comment);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("评价教练");

        // If nothing is cached under the key, the screen closes at once, since every later step
        // reads the appointment.
        appointment = (Appointment) DataCache.getInstance().get(EXTRA_COACH);
        if (appointment == null) {
            finish();
            return;
        }

        ImageLoader2.displayImage(ImageUrlBuilder.getSizedUrl(4, appointment.getCoachAvatar()), avatar, true, true, null);
        name.setText(appointment.getCoachName());
        // Shows the start date, then the start and end times of day, both taken from the
        // appointment's own times.
        time.setText(String.format("时间：%s  %s-%s",
                DateUtils2.format(appointment.getStartTime(), "yyyy-MM-dd"),
                DateUtils2.format(appointment.getStartTime(), "HH:mm"),
                DateUtils2.format(appointment.getEndTime(), "HH:mm")));

        // Hidden until a rating is chosen, so a comment cannot be sent with no stars.
        input.setVisibility(View.INVISIBLE);
        submit.setVisibility(View.INVISIBLE);

        ratingBar.setIsIndicator(false);
        // A step of 1 keeps ratings to whole stars, so the int cast in submitComment loses
        // nothing.
        ratingBar.setStepSize(1);
        // fromUser is not checked, so any rating change reveals the input and enables submit.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (input.getVisibility() != View.VISIBLE) {
                    input.setVisibility(View.VISIBLE);
                }
                if (submit.getVisibility() != View.VISIBLE) {
                    submit.setVisibility(View.VISIBLE);
                }

                submit.setEnabled(true);

                // The hint depends on the rating: 5 and 4 have their own phrases, and every lower
                // value shares the general one.
                if (rating == 5) {
                    input.setHint(R.string.very_satisfied);
                } else if (rating == 4) {
                    input.setHint(R.string.satisfied);
                } else {
                    input.setHint(R.string.general);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed here so a later launch without enter does not pick up this appointment. A
        // recreate for a configuration change (a rotation) keeps it, as the new screen reads it.
        if (!isChangingConfigurations()) {
            DataCache.getInstance().remove(EXTRA_COACH);
        }
        super.onDestroy();
    }

    @OnClick(R.id.appoint_comment_submit)
    void submitComment() {
        int rating = (int) ratingBar.getRating();
        String text = input.getText().toString().trim();
        // An empty or blank input sends the rating-based hint instead. Submit only appears after a
        // rating change has set that hint, so the comment text is never empty.
        String commentText = TextUtils.isEmpty(text) ? input.getHint().toString().trim() : text;
        ApiClient.getApi()
                .commentAppointment(appointment.getId(), rating, commentText, 1)
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable t) {
                        // The loading dialog is closed on failure too, so the screen is not left
                        // blocked.
                        ToastUtils2.show(getString(R.string.network_error));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                        // Closed before the result is checked, so it also goes away when the
                        // server reports an error.
                        dismissLoadingDialog();
                        // Only code 1 counts as success. Any other code shows the server's
                        // message, and a null response or body (an error status) shows a generic
                        // failure.
                        if (response != null && response.body() != null && response.body().getCode() == 1) {
                            appointment.setStatus(6);

                            Comment data = response.body().getData();
                            Redpack redpack = data.getRedpack();

                            // Mirrors the server's new state on the in-memory appointment, so the
                            // detail screen and broadcast receivers see it as commented, with the
                            // returned comment and red-pack fields.
                            appointment.setHasComment(1);
                            appointment.setComment(data);
                            appointment.setStatus(6);
                            appointment.setStatusName("已完成");

                            appointment.setHasRedpack(data.getHasRedpack());
                            appointment.setRedpack(redpack);
                            appointment.setShowRedPacket(true);

                            /*打开预约详情*/
                            AppointmentDetailActivity.enter(AppointCommentActivity.this, appointment, false);

                            // Receivers get the updated appointment serialized by Gson under the
                            // "appointment" extra.
                            Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPOINT_COMMENT");
                            intent.putExtra("appointment", GsonHelper.getGsonInstance().toJson(appointment));
                            sendLocalBroadcast(intent);

                            // Finishes only after the detail screen has been started and the
                            // broadcast has been sent.
                            finish();
                        } else {
                            ToastUtils2.show(response == null || response.body() == null ? "操作失败" : response.body().getMsg());
                        }
                    }
                });

        // Runs after enqueue but before the callback, because Retrofit delivers Android callbacks
        // on the main thread once this method returns.
        showLoadingDialog();
    }

    RedPacketDialogFragment redPacketDialog;

    @Override
    public void onRedPacketPayed(Redpack bean) {
        // Dismisses only a dialog that is set and showing. dismissAllowingStateLoss also works
        // after the activity's state has been saved.
        if (redPacketDialog != null && redPacketDialog.isVisible()) {
            redPacketDialog.dismissAllowingStateLoss();
        }
        finish();
    }

    @Override
    public void onRedPacketGo(Redpack bean) {
        finish();
    }

    @Override
    public void onRedpacketClose(Redpack bean) {
        finish();
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Handled like onRedPacketPayed: any visible red-packet dialog is closed and the screen
        // finishes.
        if ("cn.branonex.drivingtest.ACTION_REDPACK_PAYED".equals(action)) {
            if (redPacketDialog != null && redPacketDialog.isVisible()) {
                redPacketDialog.dismissAllowingStateLoss();
            }
            finish();
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the red-pack-paid action to the filter that doReceive checks.
        filter.addAction("cn.branonex.drivingtest.ACTION_REDPACK_PAYED");
        return true;
    }
}
