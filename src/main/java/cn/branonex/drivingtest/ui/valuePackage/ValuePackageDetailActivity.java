/*
 * Shows one value-added service package and lets the user either buy it or, in selection mode,
 * pick it for whoever opened the screen. onCreate reads the order id, service id and mode from the
 * intent, then loadDetail fetches the package. showPackage fills the views and picks the submit
 * button's label and enabled state from the mode and the package's bought flags. A submit click
 * either broadcasts the chosen service id and closes, or creates a server order and passes the
 * returned pay info to CommonPayActivity. A pay-success broadcast closes the screen.
 */
package cn.branonex.drivingtest.ui.valuePackage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;


import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.pay.ServicePayInfo;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.ui.pay.CommonPayActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValuePackageDetailActivity extends BaseActionBarActivity {
    /**
     * Intent extra keys shared by the enter methods and onCreate. goCreateOrder also reuses
     * EXTRA_SERVICE_ID as the key in its selection broadcast.
     */
    public static String EXTRA_ORDER_ID="order_id";
    public static String EXTRA_SERVICE_ID="serviceId";
    public static String EXTRA_HASCHECKED="haschecked";


    /**
     * No mode extra is added here, so onCreate falls back to -1 (purchase mode). An empty order id
     * is left out of the intent, so it arrives the same as a missing one.
     */
    public static void enter(Context context,String orderId, String serviceId) {
        Intent intent = new Intent(context, ValuePackageDetailActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        if(!TextUtils.isEmpty(orderId)) {
            intent.putExtra(EXTRA_ORDER_ID, orderId);
        }
        context.startActivity(intent);
    }

    /**
     * Any hasChecked other than -1 opens selection mode. For example, 1 shows a disabled "已选择"
     * button and 0 shows an enabled "购买" button.
     */
    public static void enter(Context context,String orderId, String serviceId, int hasChecked) {
        Intent intent = new Intent(context, ValuePackageDetailActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_HASCHECKED, hasChecked);
        if(!TextUtils.isEmpty(orderId)) {
            intent.putExtra(EXTRA_ORDER_ID, orderId);
        }
        context.startActivity(intent);
    }
    /**
     * This may still be empty after onCreate. goCreateOrder then fills it from the application
     * status before it creates an order.
     */
    private String orderId;
    private String serviceId;

    //-1 为购买模式，其他为选择模式，1 表示已选择
    private int hasChecked=-1;
    @Bind(R.id.root_view)
    FrameLayout rootView;
    @Bind(R.id.mScrollView)
    ScrollView mScrollView;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_price)
    TextView tv_price;
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.tv_detail)
    TextView tv_detail;
    @Bind(R.id.vp_submit)
    TextView vp_submit;
    @Bind(R.id.tips_view)
    public LoadingDataTipsView tipsView;
    @Bind(R.id.apply_web_container)
    View webContainer;
    /**
     * Set once the detail response arrives. startPay reads its original price, and the field stays
     * null if the load never succeeds.
     */
    ValuePackage valuePackage;

    private ShareHelper2 shareHelper;
    /**
     * Only computed in purchase mode. It drives the button state and whether the share menu item
     * is hidden.
     */
    private boolean purchased=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_package_detail);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("服务详情");

        // Either id may be absent. Both are passed to getValuePackage exactly as read.
        serviceId = getStringFromBundle(EXTRA_SERVICE_ID);
        orderId=getStringFromBundle(EXTRA_ORDER_ID);
        hasChecked = getIntent().getIntExtra(EXTRA_HASCHECKED,-1);

        // The content views are only made visible later, by showContent, after a successful
        // response.
        loadDetail();
    }

    /**
     * A null pay info stops here with no message. Otherwise the package's original price is copied
     * onto it before the pay screen opens.
     */
    private void startPay(ServicePayInfo data ){
        if(data==null) return ;
        if(valuePackage!=null){
            data.setOriginalPrice(valuePackage.getOrigPrice());
        }
        CommonPayActivity.enter(this, data);
    }

    private void showPackage(ValuePackage valuePackage){
        ImageLoader2.display(valuePackage.getPic(),imageView);
        tv_title.setText(valuePackage.getName());
        this.valuePackage=valuePackage;
        // The "¥" sign is shrunk to 0.6 size over range 0..1, and the number is bolded over range
        // 1..end. For example, "¥99.00" gets the small span on index 0 and the bold span on
        // indices 1 to 6.
        SpannableStringBuilder ssb = new SpannableStringBuilder("¥" + StringUtils.formatPrice(valuePackage.getPrice()));
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan span = new RelativeSizeSpan(0.6f);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price.setText(ssb);

        // An original price of zero or less clears the text, so no struck-through price is shown.
        tvOriginalPrice.setText(valuePackage.getOrigPrice()>0?StringUtils.addStrikeThrough(StringUtils.formatPrice(valuePackage.getOrigPrice())):"");

        tv_detail.setText(valuePackage.getDesc());

        // The detail is either a URL or inline HTML text. Any value starting with "http"
        // (including "https") is loaded as a page, and anything else is wrapped as text.
        if(!TextUtils.isEmpty(valuePackage.getDetail())){
            WebFragment fragment;
            String html = valuePackage.getDetail();
            if(html.startsWith("http")) {
                fragment = WebFragment.newInstance(valuePackage.getDetail());
            } else {
                fragment = WebFragment.newInstanceFromTextWrap(valuePackage.getDetail(), true);
            }
            // commitAllowingStateLoss lets this run from the network callback even after the
            // activity's state was saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.apply_web_container, fragment, "vp_detail_web").commitAllowingStateLoss();
            webContainer.setVisibility(View.VISIBLE);
        }else{
            webContainer.setVisibility(View.GONE);
        }

        if(hasChecked==-1){
            // Type "4" packages take their bought flag from getInsuranceChecked, and all other
            // types from getChecked. In both cases a value of 1 means bought.
            if(!valuePackage.getType().equalsIgnoreCase("4")){
           	purchased = valuePackage.getChecked()==1;
            }else{
                purchased = valuePackage.getInsuranceChecked()==1;
            }
            vp_submit.setText(purchased?"已购买":"购买");
            // A bought package disables the button, so goCreateOrder cannot create a second order
            // from this screen.
            vp_submit.setEnabled(!purchased);
            // The answer can arrive before the toolbar has made its menu's views.
            View share = findViewById(R.id.menu_share);
            if(purchased && share != null){
                share.setVisibility(View.GONE);
            }
        }else{
            //如果是车险  然后已购买则显示已购买
            if(valuePackage.getType().equalsIgnoreCase("4")&&valuePackage.getInsuranceChecked()==1){
                vp_submit.setText("已购买");
                vp_submit.setEnabled(false);
            }else{
                // In selection mode, a type "4" package that was already bought overrides this.
                // Otherwise, hasChecked 1 shows a disabled "已选择" button and any other value shows
                // an enabled "购买" button.
                vp_submit.setText(hasChecked==1?"已选择":"购买");
                vp_submit.setEnabled(hasChecked==1?false:true);
            }

        }

        showContent();
    }

    private void loadDetail(){
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        ApiClient.getService().getValuePackage(orderId,serviceId).enqueue(new Callback<ApiResponse<ValuePackage>>() {
            @Override
            public void onFailure(Call<ApiResponse<ValuePackage>> call, Throwable t) {
                tipsView.showError();
            }

            @Override
            public void onResponse(Call<ApiResponse<ValuePackage>> call, Response<ApiResponse<ValuePackage>> response) {
                // An empty body or missing data returns silently. The tips view stays as it is and
                // the content stays hidden, because showContent is never reached.
                if(response.body()==null || response.body().getData()==null) return ;
               showPackage(response.body().getData());
               tipsView.hide();
            }
        });
    }

    private void showContent(){
        mScrollView.setVisibility(View.VISIBLE);
        vp_submit.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Subscribes to the pay-success action, so that doReceive can close this screen after
        // CommonPayActivity reports a payment.
        filter.addAction("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if(intent==null) return ;
        String action = intent.getAction();
        if ("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS".equals(action)) {
            finish();
        }
    }

    @OnClick(R.id.vp_submit)
    void goCreateOrder(){
        // Falls back to the order id held in the application status when none came with the
        // intent.
        if(TextUtils.isEmpty(orderId)) {
            orderId = JKApplication.instance().getStatus().getOrderId();

        }
        // Selection mode makes no server call. It only broadcasts the chosen service id locally
        // and closes the screen.
        if(hasChecked!=-1){
            Intent intent = new Intent("cn.branonex.drivingtest.ACTION_CHECKED_SERVICE_ACTION");
            intent.putExtra(EXTRA_SERVICE_ID, serviceId);
            sendLocalBroadcast(intent);
            finish();
        }else{
            ApiClient.getService().createOrder(orderId, serviceId).enqueue(new Callback<ApiResponse<ServicePayInfo>>() {
                @Override
                public void onFailure(Call<ApiResponse<ServicePayInfo>> call, Throwable t) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Call<ApiResponse<ServicePayInfo>> call, Response<ApiResponse<ServicePayInfo>> response) {
                    dismissLoadingDialog();
                    if (response == null || response.body() == null) {
                        return;
                    }
                    // A non-success code shows the server's message as a toast. The call still
                    // goes on to startPay, which stops if the data is null.
                    if (response.body().getCode()!=1 && !TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.showToast(response.body().getMessage());
                    }
                    startPay(response.body().getData());
                }
            });
            // Shown after enqueue. Both callbacks run later on the main thread and dismiss it.
            showLoadingDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Created on the first share tap and reused after that.
            if (shareHelper == null) {
                shareHelper = new ShareHelper2(this);
            }
            shareHelper.share(null, null, null, null,
                    ShareUtils.getShareChannels(), null, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
