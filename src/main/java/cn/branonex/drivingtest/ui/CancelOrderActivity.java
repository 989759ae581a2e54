/*
 * Screen for cancelling an appointment order. The user picks one of four reasons, and each pick
 * updates reasonType, reasonText and the checkbox icons. The cancel button validates a custom
 * reason and then sends the order id and reason text to cancelAppointment. A response with code 1
 * sends a local broadcast carrying the order id and closes the screen; any other outcome shows a
 * toast. enter starts the screen with the order id extra that onCreate reads.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelOrderActivity extends BaseActionBarActivity {

    /**
     * Extra key for the order id, reused in the refresh broadcast.
     */
    public static final String EXTRA_ORDERID = "orderId";
    /**
     * The reason codes only steer the checkbox state and the validation. The server receives
     * reasonText, not the code.
     */
    private static final int REASON_MAKESHIFT = 1;
    private static final int REASON_WRONG_DATE = 2;
    private static final int REASON_NO_STUDY = 3;
    private static final int REASON_OTHER = 4;

    public static void enter(Activity ctx, String orderId) {
        Intent intent = new Intent(ctx, CancelOrderActivity.class);
        intent.putExtra(EXTRA_ORDERID, orderId);
        ctx.startActivity(intent);
    }

    private String orderId;
    /**
     * These defaults match the first option, so cancelling without tapping any reason sends that
     * option's text.
     */
    private String reasonText = "临时有事";
    private int reasonType = 1;

    @Bind(R.id.makeshift_layout)
    LinearLayout makeshiftLayout;
    @Bind(R.id.iv_makeshift)
    ImageView ivMakeshift;

    @Bind(R.id.wrong_date_layout)
    LinearLayout wrongDateLayout;
    @Bind(R.id.iv_select_wrong_date)
    ImageView ivSelectWrongDate;

    @Bind(R.id.no_study_layout)
    LinearLayout noStudyLayout;
    @Bind(R.id.iv_no_study)
    ImageView ivNoStudy;

    @Bind(R.id.other_reason_layout)
    LinearLayout otherReasonLayout;
    @Bind(R.id.iv_other_reason)
    ImageView ivOtherReason;

    @Bind(R.id.edit)
    EditText editReason;

    @Bind(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * The loading dialog is shown before the call and dismissed in both callbacks, so it closes on
     * success, error and network failure.
     */
    private void cancelOrder() {
        showLoadingDialog();
        ApiClient.getInstance().cancelAppointment(orderId, reasonText).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show("网络异常，请稍后重试！");
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                dismissLoadingDialog();
                // Only code 1 counts as success. A null body falls into the failure branch.
                if(response.body()!=null && response.body().getCode() == 1){
                    ToastUtils2.show("取消预约成功");
                    Intent intent = new Intent();
                    // Listeners registered for this action through LocalBroadcastManager can
                    // refresh. The broadcast is sent before finish.
                    intent.setAction("ACTION_CANCEL_APPOINTMENT_REFRESH");
                    intent.putExtra(EXTRA_ORDERID, orderId);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                }else{
                    // Fallback text. getMessage wins over getMsg when both are non-empty, because
                    // it is checked second.
                    String msg = "取消预约失败";
                    if(response.body()!=null){
                        if(!TextUtils.isEmpty(response.body().getMsg())){
                            msg = response.body().getMsg();
                        }
                        if(!TextUtils.isEmpty(response.body().getMessage())){
                            msg = response.body().getMessage();
                        }
                    }
                    ToastUtils2.show(msg);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelorder);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("取消预约");
        // enter always supplies this extra. Other launch paths may leave orderId null.
        orderId = getIntent().getStringExtra(EXTRA_ORDERID);
        // Each reason handler sets the type and text, marks its own checkbox and clears the other
        // three. Only the "other" option shows the edit box.
        makeshiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = REASON_MAKESHIFT;
                reasonText = "临时有事";
                ivMakeshift.setImageResource(R.drawable.checkbox_blue_selected);
                ivNoStudy.setImageResource(R.drawable.checkbox_unselected);
                ivOtherReason.setImageResource(R.drawable.checkbox_unselected);
                ivSelectWrongDate.setImageResource(R.drawable.checkbox_unselected);
                editReason.setVisibility(View.GONE);
            }
        });
        wrongDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = REASON_WRONG_DATE;
                reasonText = "日期选错了";
                ivMakeshift.setImageResource(R.drawable.checkbox_unselected);
                ivNoStudy.setImageResource(R.drawable.checkbox_unselected);
                ivOtherReason.setImageResource(R.drawable.checkbox_unselected);
                ivSelectWrongDate.setImageResource(R.drawable.checkbox_blue_selected);
                editReason.setVisibility(View.GONE);
            }
        });
        noStudyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = REASON_NO_STUDY;
                reasonText = "不想学了";
                ivMakeshift.setImageResource(R.drawable.checkbox_unselected);
                ivNoStudy.setImageResource(R.drawable.checkbox_blue_selected);
                ivOtherReason.setImageResource(R.drawable.checkbox_unselected);
                ivSelectWrongDate.setImageResource(R.drawable.checkbox_unselected);
                editReason.setVisibility(View.GONE);
            }
        });
        otherReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = REASON_OTHER;
                // This reads whatever is in the box when the option is picked. The cancel button
                // reads it again, so later edits are what gets sent.
                reasonText = editReason.getText().toString().trim();

                ivMakeshift.setImageResource(R.drawable.checkbox_unselected);
                ivNoStudy.setImageResource(R.drawable.checkbox_unselected);
                ivOtherReason.setImageResource(R.drawable.checkbox_blue_selected);
                ivSelectWrongDate.setImageResource(R.drawable.checkbox_unselected);
                editReason.setVisibility(View.VISIBLE);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonType == REASON_OTHER) {
                    reasonText = editReason.getText().toString().trim();
                    // A custom reason must be 5 to 70 characters after trimming. For example, a
                    // 4-character text is rejected here, and a 70-character text passes both
                    // checks.
                    if (TextUtils.isEmpty(reasonText) || (!TextUtils.isEmpty(reasonText) && reasonText.length() < 5)) {
                        ToastUtils2.show("字数不得少于5个字");
                        return;
                    }
                    if (!TextUtils.isEmpty(reasonText) && reasonText.length() > 70) {
                        ToastUtils2.show("字数不得超过70个字");
                        return;
                    }
                    cancelOrder();
                } else {
                    cancelOrder();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the view fields while the activity is being torn
        // down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
