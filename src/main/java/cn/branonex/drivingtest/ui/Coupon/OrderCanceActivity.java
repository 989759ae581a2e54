/*
 * Collects the reasons for cancelling an order, or for complaining about a coach or a school, and
 * submits them. The launch extras pick one of three modes, which sets the title and description
 * and decides which fixed list of reason checkboxes is built. Each checkbox carries one bit, and
 * ticking or clearing it sets or clears that bit in selectedFlags. submitInfo sends the flags with
 * any typed text, through cancelOrder for a cancellation or submitComplaint for complaints, and on
 * success returns RESULT_OK and closes. The complaint modes also get a menu item that opens a
 * support dialog.
 */
package cn.branonex.drivingtest.ui.Coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.dialog.KefuDialog;

import com.android.volley.VolleyError;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.ResponseListener;

public class OrderCanceActivity extends BaseActivity {

    /**
     * Extra keys read back in onCreate; start is the only method shown that writes them.
     */
    static final String FROM_TYPE = "from_type";
    static final String EXTRA_ID = "ID";
    /**
     * Mode values; any other value leaves the title and description unset and builds no
     * checkboxes.
     */
    static final int TYPE_CANCEL = 1;
    static final int TYPE_COMPLAINT_COACH = 2;
    static final int TYPE_COMPLAINT_SCHOOL = 3;

    /**
     * orderId goes into the complaint request only; the cancel request is sent without it.
     */
    public static void start(Context context, int fromType, int orderId) {
        Intent intent = new Intent(context, OrderCanceActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(EXTRA_ID, orderId);
        context.startActivity(intent);
    }

    TextView labelDesc;
    LinearLayout reasonContainer;//容器
    EditText reasonInput;//填写取消/投诉理由
    KefuDialog kefuDialog;

    int fromType;
    int orderId;
    /**
     * Set to 1 for a coach and 2 for a school, the same numbers submitComplaint receives;
     * submitInfo works the number out again from fromType instead of reading this field.
     */
    int complaintType;
    
    /**
     * Each label pairs with the value at the same index, so each pair of arrays must keep the same
     * length. The values are distinct single bits, so several reasons fit in one int.
     */
    String[] cancelReasons = {"选错了", "想选其他更好的报名", "等了很久，都没有人与我联系", "我不想考驾照了", "其他"};
    int[] cancelReasonValues = {0x1, 0x2, 0x4, 0x8, 0x10};
    String[] coachComplaintReasons = {"服务态度不好", "教学经验不够", "教练迟到", "车辆脏乱", "要求学员请吃喝"};
    int[] coachComplaintValues = {0x1, 0x2, 0x4, 0x8, 0x10};
    String[] schoolComplaintReasons = {"服务态度不好", "驾校不安排接送", "驾校不及时安排学车", "驾校新增收费项"};
    int[] schoolComplaintValues = {0x1, 0x2, 0x4, 0x8};
    /**
     * Bitmask of the ticked reasons; 0 means none is ticked.
     */
    int selectedFlags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_reason);
        Toolbar toolbar = this.findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the intent has no extras, so this screen must be opened
        // through start.
        fromType = getIntent().getExtras().getInt(FROM_TYPE);
        orderId = getIntent().getExtras().getInt(EXTRA_ID);
        labelDesc = findViewById(R.id.lable_desc);
        reasonContainer = findViewById(R.id.reason_container);

        if (fromType == TYPE_CANCEL) {
            setTitle("取消订单");
            labelDesc.setText(getResources().getString(R.string.cance_order_desc));
        } else if (fromType == TYPE_COMPLAINT_COACH) {
            setTitle("投诉");
            complaintType = 1;
            labelDesc.setText(getResources().getString(R.string.complaint_desc));
        } else if (fromType == TYPE_COMPLAINT_SCHOOL) {
            setTitle("投诉");
            complaintType = 2;
            labelDesc.setText(getResources().getString(R.string.complaint_desc));
        }

        // createReasonBox never returns null, so every reason in the chosen list is added, in
        // array order.
        if (fromType == TYPE_CANCEL) {
            for (int i = 0; i < cancelReasons.length; i++) {
                CheckBox checkBox = createReasonBox(cancelReasons[i], cancelReasonValues[i]);
                if (checkBox != null) {
                    reasonContainer.addView(checkBox);
                }
            }
        } else if (fromType == TYPE_COMPLAINT_COACH) {
            for (int i = 0; i < coachComplaintReasons.length; i++) {
                CheckBox checkBox = createReasonBox(coachComplaintReasons[i], coachComplaintValues[i]);
                if (checkBox != null) {
                    reasonContainer.addView(checkBox);
                }
            }
        } else if (fromType == TYPE_COMPLAINT_SCHOOL) {
            for (int i = 0; i < schoolComplaintReasons.length; i++) {
                CheckBox checkBox = createReasonBox(schoolComplaintReasons[i], schoolComplaintValues[i]);
                if (checkBox != null) {
                    reasonContainer.addView(checkBox);
                }
            }
        }

        reasonInput = this.findViewById(R.id.input_reason);
        this.findViewById(R.id.complaint_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInfo(view);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cancellation mode gets no menu, so the support dialog can only be reached from the
        // complaint modes.
        if(fromType != TYPE_CANCEL){
            getMenuInflater().inflate(R.menu.menu_complaint_coach, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(fromType != TYPE_CANCEL && item.getItemId() == R.id.menu_call_kefu){
            // Created on first use and reused after that.
            if (kefuDialog == null) {
                kefuDialog = new KefuDialog(this);
            }
            kefuDialog.show();
        }
        return super.onOptionsItemSelected(item);

    }

    public void submitInfo(View view) {
        String reason = reasonInput.getText().toString();
        // Submitting needs at least one ticked reason or some typed text. With no boxes ticked and
        // blank text it stops here with a toast; either one alone is enough.
        if (selectedFlags <= 0 && TextUtils.isEmpty(reason)) {
            ToastUtils.show(this, "请选择或者填写取消订单理由");
            return;
        }
        // Both callbacks dismiss this dialog, so it does not stay up once a reply or an error
        // arrives.
        loadingDialog.showMessage("正在提交...");
        ObjectRequest objectRequest = null;
        if (fromType == TYPE_CANCEL) {
            objectRequest = RequestManager.cancelOrder(selectedFlags, reason, new ResponseListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Object o) {
                    dismissLoadingDialog();
                    ToastUtils.show(OrderCanceActivity.this, "提交成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else if (fromType == TYPE_COMPLAINT_SCHOOL || fromType == TYPE_COMPLAINT_COACH) {
            // The first argument names the target: 2 for a school complaint, 1 for a coach
            // complaint. The order id, the flags and the text follow.
            objectRequest = RequestManager.submitComplaint((fromType == TYPE_COMPLAINT_SCHOOL ? 2 : 1), orderId, selectedFlags, reason, new ResponseListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Object o) {
                    dismissLoadingDialog();
                    ToastUtils.show(OrderCanceActivity.this, "投诉成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
        // Cancellations and complaints share this queue tag.
        RequestManager.addToRequestQueue(objectRequest, " complaint coach");
    }

    /**
     * @param label      原因
     * @param assignment 标记位
     */
    public CheckBox createReasonBox(String label, final int assignment) {

        // 15dp converted to pixels, used as the left margin and as the left, top and bottom
        // padding.
        int padding = DensityUtils.dp2px(this, 15f);

        CheckBox checkBox = new CheckBox(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        checkBox.setLayoutParams(params);
        checkBox.setButtonDrawable(R.drawable.selector_complaint_check_item);
        checkBox.setCompoundDrawablePadding(DensityUtils.dp2px(this, 8f));
        checkBox.setPadding(padding, padding, 0, padding);
        checkBox.setText(label);
        checkBox.setTextColor(getResources().getColorStateList(R.color.selector_404040_ff7143));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Example: ticking the first and third cancel reasons gives 0x1 | 0x4 = 0x5; clearing the
        // third gives 0x5 & ~0x4 = 0x1. Each value is its own bit, so toggling one box never
        // changes another box's bit.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedFlags = selectedFlags | assignment;
                } else {
                    selectedFlags = selectedFlags & ~assignment;
                }
            }
        });
        return checkBox;

    }
}
