/*
 * Shows the signed-in user's driving-school sign-up order and the actions on it. onCreate binds
 * the views, wires click handlers that read the shared order field, shows a spinner with the
 * content hidden, and then calls loadOrder. Its response stores the order and calls showOrder,
 * which picks coach or recruiter details by inquiry type, and the in-progress or failed layout by
 * status. Handlers that need the order do nothing until it has loaded, and onDestroy cancels a
 * pending load.
 */
package cn.branonex.drivingtest.ui.Coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.model.school.CsOrder;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.cs.OrderDetailActivity;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.FrameProgressbar;
import cn.branonex.drivingtest.widget.HandleLineView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyOrderActivity extends BaseActivity {

    public static final String EXTRA_ORDER_ID = "extra_order_id";
    static final String FROM_TYPE = "from_type";
    static final int TYPE_CANCEL = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Filled by ButterKnife.bind in onCreate through MyOrderActivity$$ViewBinder, so these fields
     * must stay non-private and keep the names that binder writes.
     */
    @Bind(R.id.content_view) View contentView;
    @Bind(R.id.top_layout) View topView;
    @Bind(R.id.baoming_code_tv) TextView bmCode;
    @Bind(R.id.coupon_to_friend_tv) TextView shareCoupon;
    @Bind(R.id.order_detail_layout) View orderDetailView;
    @Bind(R.id.order_status_tv) TextView orderStatusTv;
    @Bind(R.id.coupon_layout) View couponLayout;
    @Bind(R.id.coupon_price_tv) TextView couponPriceTv;//优惠价
    @Bind(R.id.ask_price_tv) TextView askPriceTv;//报名价格
    @Bind(R.id.real_price_tv) TextView realPriceTv;//实际价格
    @Bind(R.id.adviser_avatar) ImageView avatarIv;
    @Bind(R.id.adviser_name) TextView uname;
    @Bind(R.id.adviser_tip) TextView orderStatusDesc;
    @Bind(R.id.adviser_phone) ImageView uphone;
    @Bind(R.id.cance_order) TextView canceOrder;
    @Bind(R.id.coupon_divider) View divider;
    @Bind(R.id.middle_container) HandleLineView handleLineView;
    @Bind(R.id.restart_select_btn) View restartBtn;
    @Bind(R.id.loading_view) FrameProgressbar progressbar;
    @Bind(R.id.someone_bj_price) TextView someonePrice; // 教练报价 / 招生员报价

    @Bind(R.id.user_layout)View userLayout;

    /**
     * Compared in onActivityResult; a result carrying this code together with RESULT_OK closes
     * this screen.
     */
    final int REQUEST_CODE = 101;

    /**
     * Null until the load response arrives; every click handler except the restart button checks
     * it before acting.
     */
    CsOrder order;
    ShareHelper2 dataHelper;
    /**
     * Kept so that onDestroy can cancel it while it is still pending.
     */
    ObjectRequest orderRequest;
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_status);
        ButterKnife.bind(this);

        Toolbar toolbar = this.findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的订单");

        // ORs in the strike-through flag so the paint's existing flags are kept; the sign-up price
        // is shown crossed out next to the discounted price.
        askPriceTv.getPaint().setFlags(askPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Spinner on and content hidden until showOrder runs; after a failed load only the spinner
        // goes away, so the content stays hidden.
        progressbar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        dataHelper = new ShareHelper2(this);

        shareCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    String shareTitle = order.getCoupon_name();
                    String content = order.getCoupon_desc();
                    String url = order.getCoupon_url();
                    String circleUrl = order.getCoupon_image();
                    // Only the description falls back to a string resource; the title, link and
                    // image are passed on exactly as the order holds them.
                    if (TextUtils.isEmpty(content)) {
                        content = getString(R.string.share_campus_content);
                    }
                    ShareContent share = ShareUtils.createFromUrl(MyOrderActivity.this, url, shareTitle);
                    share.defaultContent.setContent(content);
                    share.defaultContent.setImageUrl(circleUrl);
                    dataHelper.show(null, null, null, null, share, null, null);
                }
            }
        });

        orderDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    OrderDetailActivity.start(MyOrderActivity.this);
                }
            }
        });

        canceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    // Sends the loaded order's id with TYPE_CANCEL, so the next screen lists
                    // cancellation reasons instead of complaint reasons.
                    OrderCanceActivity.start(MyOrderActivity.this, OrderCanceActivity.TYPE_CANCEL, order.getId());
                }
            }
        });

        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no loaded order, because it only opens the register confirmation screen.
                RegisterConfirmActivity.start(MyOrderActivity.this);
            }
        });

        // The recruiter branch of showOrder applies this same color and size again.
        uname.setTextColor(0xFF404040);
        uname.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        loadOrder();
    }

    void loadOrder() {
        String userId = AppConfig.getInstance().getUserId();
        // The callback stores the response in order before calling showOrder, so the click
        // handlers act on the same object that is displayed.
        orderRequest = RequestManager.getMyOrder(CachePolicy.NETWORK_ELSE_CACHE, userId, new ResponseListener<CsOrder>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(CsOrder csOrder) {
                order = csOrder;
                showOrder(csOrder);
            }
        });

        // Queued under the tag "my_order"; onDestroy cancels through the saved request object, not
        // through the tag.
        RequestManager.addToRequestQueue(orderRequest, "my_order");
    }

    /**
     * Sends a cancellation with flags -1 and no reason text, and shows the loading dialog while it
     * runs. On success the screen closes; on failure only the dialog is dismissed.
     */
    public void cancelOrder(){
        showLoadingDialog();
        ObjectRequest request = RequestManager.cancelOrder(-1, null, new ResponseListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Object o) {
                dismissLoadingDialog();
                finish();
            }
        });
        RequestManager.addToRequestQueue(request, "cance_order");
    }

    void showOrder(final CsOrder csOrder) {
        // Hidden first so the spinner goes away even when a null order arrives and the method
        // returns early with the content still hidden.
        progressbar.setVisibility(View.GONE);
        if(csOrder == null){
            return;
        }
        // Inquiry type 0 means a coach gave the quote, so the label reads coach quote and the user
        // row opens the coach's profile. Any other value is treated as a recruiter, and the row
        // gets no click listener.
        if(csOrder.getInquiry_type() == 0){
            someonePrice.setText("教练报价");
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterReloadActivity.enterPersonCenter(MyOrderActivity.this, csOrder.getAccount());
                }
            });
        }else{
            someonePrice.setText("招生员报价");
        }
        contentView.setVisibility(View.VISIBLE);
        // Statuses 0 and 1 both show the in-progress state, with cancel available and the sign-up
        // code filled in. Every other status shows the failed state, with the top section hidden
        // and the restart button shown.
        if (csOrder.getStatus() == 0 || csOrder.getStatus() == 1) {
            handleLineView.setChildVisibility(shareCoupon, View.VISIBLE);
            orderStatusTv.setTextColor(0xFF8C8C8C);
            canceOrder.setVisibility(View.VISIBLE);
            restartBtn.setVisibility(View.GONE);
            orderStatusTv.setText("报名中");
            orderStatusDesc.setText("恭喜你线上报名成功\n接下来我会尽快联系你去驾校报名");
            bmCode.setText(StringUtils.toDisplayText(csOrder.getCode()));

            // price
            if (csOrder.getPreferential() > 0) {
                handleLineView.setChildVisibility(shareCoupon, View.VISIBLE);
                couponLayout.setVisibility(View.VISIBLE);
                couponPriceTv.setText(csOrder.getPreferential() + "元");
                askPriceTv.setText(csOrder.getFee() + "元");
                realPriceTv.setText(csOrder.getFee() - csOrder.getPreferential() + "元");
            } else {
                couponLayout.setVisibility(View.GONE);
                handleLineView.setChildVisibility(shareCoupon, View.GONE);
            }
        } else {
            handleLineView.setChildVisibility(shareCoupon, View.GONE);
            topView.setVisibility(View.GONE);
            canceOrder.setVisibility(View.GONE);
            restartBtn.setVisibility(View.VISIBLE);
            orderStatusDesc.setText("驾校报名失败\n你可以重新选择驾校报名");
            orderStatusTv.setText("报名失败");
            orderStatusTv.setTextColor(getResources().getColor(R.color.orange));
        }
        // Repeats the inquiry-type test to fill the contact row: the avatar, the name with a coach
        // or recruiter suffix, and a phone button that calls that person.
        if(csOrder.getInquiry_type() == 0){
            ImageLoader.getInstance().displayImage(csOrder.getCoach_avatar(), avatarIv, ImageOptionsFactory.getDefaultOptions());
            uname.setText(StringUtils.toDisplayText(csOrder.getCoach_name())+" 教练");
            // The listener captures the final csOrder, so it always calls the number of the order
            // shown by this call.
            uphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(MyOrderActivity.this, csOrder.getCoach_phone());
                }
            });
        }else{
            ImageLoader.getInstance().displayImage(csOrder.getRecruiter_avatar(), avatarIv, ImageOptionsFactory.getDefaultOptions());
            uname.setText(StringUtils.toDisplayText(csOrder.getRecruiter_name())+" 招生员");

            uname.setTextColor(0xFF404040);
            uname.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            uphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(MyOrderActivity.this, csOrder.getRecruiter_phone());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires both the matching request code and RESULT_OK; any other result leaves the
        // screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering the response, so showOrder does not run after
        // the activity is destroyed. The null check and the isCanceled test make a repeated call
        // harmless.
        if (orderRequest != null && !orderRequest.isCanceled()) {
            orderRequest.cancel();
            orderRequest = null;
        }
    }
}
