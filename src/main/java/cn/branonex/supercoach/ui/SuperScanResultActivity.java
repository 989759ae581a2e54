/*
 * Shows the profile of a coach, looked up from the query part of a scanned QR URL or from a coach
 * phone, and offers binding to or unbinding from that coach. initView reads the intent extras and
 * the stored sc_bind_status and sets the bind button's label. updateData then fetches the coach
 * info into mCoachInfo and fills the layout. A bind click opens either the visiting-card screen
 * (status 1) or SuperBindCoachActivity. The cancel link opens a confirmation dialog whose positive
 * button runs unBind, which clears the stored bind info on success and closes the screen. A local
 * bind broadcast also closes the screen.
 */
package cn.branonex.supercoach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ScanQrCodeActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.jsonbean.BindCoachList;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperScanResultActivity extends BaseActionBarActivity implements View.OnClickListener, ISimpleDialogListener {


    /**
     * Intent extra key for the coach phone; enter writes it and initView reads it.
     */
    public static final String COACHPHONE = "coachphone";
    private LoadingDataTipsView tips_view;
    private SuperCoachInfo mCoachInfo;
    private LinearLayout mInfoLayout;
    private LinearLayout error_container;
    private RoundedImageView mHeadImage;
    private TextView mCoachName;
    private TextView mSchoolName;
    private TextView mBindButton;
    private TextView mErrorView;
    private TextView mRetryButton;
    private String mScanUrl;
    private String coachPhone;
    /**
     * Replaced in initView by the value stored under sc_bind_status (default 0), so -1 holds only
     * before that. A value of 1 makes the bind click open the visiting card. Both 1 and 2 show the
     * cancel link.
     */
    private int status = -1;
    private TextView cancel_bd;
    /**
     * Passed to the cancel dialog and matched in onPositiveButtonClicked so that its positive
     * button leads to unBind.
     */
    public static final int REQ_CANCEL = 0x01;

    public static void enter(Context context, String phone) {
        Intent i = new Intent(context, SuperScanResultActivity.class);
        i.putExtra(COACHPHONE, phone);
        context.startActivity(i);
    }

    /**
     * Returns the text after '?' only when the split gives exactly two parts. For example,
     * "scan?cid=7" gives "cid=7". A URL with no '?' or with two of them gives null. "scan?" also
     * gives null, because split drops the trailing empty string.
     */
    private String getValidParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] pages = url.split("[?]");
        if (pages != null && pages.length == 2) {
            return pages[1];
        }
        return null;
    }

    private void showFail() {
        // The same error container also shows the load failure message in updateData.
        mErrorView.setText("您扫描的二维码不正确，\n请扫描超级教练客户端的二维码");
        error_container.setVisibility(View.VISIBLE);
    }

    /**
     * Starts with the info layout and bind button hidden and a loading message in the error view.
     * If mCoachInfo is already set, the views are filled directly in a disabled,
     * waiting-for-verification state. Otherwise, a non-empty coachPhone or status 2 disables the
     * button. Status 1 then replaces only the label, so a button already disabled by a coach phone
     * stays disabled. updateData follows.
     */
    public void initView() {
        mScanUrl = getIntent().getStringExtra("bindscanurl");
        coachPhone = getIntent().getStringExtra(COACHPHONE);
        mInfoLayout = findViewById(R.id.activity_scan_result_layout);
        error_container = findViewById(R.id.activity_scan_result_error_container);
        mHeadImage = findViewById(R.id.activity_scan_result_image);
        mCoachName = findViewById(R.id.activity_scan_result_name);
        mSchoolName = findViewById(R.id.activity_scan_result_school);
        mBindButton = findViewById(R.id.activity_scan_result_bind);
        mErrorView = findViewById(R.id.activity_scan_result_error);
        mRetryButton = findViewById(R.id.activity_scan_result_retry);
        cancel_bd = findViewById(R.id.cancel_bd);
        tips_view = findViewById(R.id.tips_view);
        tips_view.hide();
        mInfoLayout.setVisibility(View.GONE);
        mBindButton.setVisibility(View.GONE);
        mErrorView.setText("正在获取教练信息...");
        mBindButton.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);

        // Read before the branch, because the labels below and the bind click in onClick both
        // depend on it.
        status = AppPrefs.getInstance().getInt("sc_bind_status", 0);
        if (mCoachInfo != null) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mBindButton.setVisibility(View.VISIBLE);
            mBindButton.setEnabled(false);
            mBindButton.setText("等待教练验证");
            cancel_bd.setVisibility(View.VISIBLE);
            cancel_bd.setOnClickListener(this);
            ImageLoader2.displayImage(mCoachInfo.avatar, mHeadImage, true, true, R.drawable.exam_avatar_default, null);
            mCoachName.setText(mCoachInfo.name);
            mSchoolName.setText(mCoachInfo.schoolname);
        } else {
            if (!TextUtils.isEmpty(coachPhone) || status == 2) {
                mBindButton.setEnabled(false);
                mBindButton.setText("等待教练验证");
                cancel_bd.setVisibility(View.VISIBLE);
                cancel_bd.setOnClickListener(this);
            }
            if (status == 1) {
                mBindButton.setText("已绑定");
                cancel_bd.setVisibility(View.VISIBLE);
                cancel_bd.setOnClickListener(this);
            }
            updateData();
        }
    }


    /**
     * Needs either a query part from the scanned URL or a coach phone. With neither, it shows the
     * failure without making a call. Both values are sent, and either may be null.
     */
    private void updateData() {
        showLoadingDialog();
        String params = getValidParams(mScanUrl);
        if (TextUtils.isEmpty(params) && TextUtils.isEmpty(coachPhone)) {
            dismissLoadingDialog();
            showFail();
        } else {
            ApiClient.getInstance().getScanCoachInfo(getUserPref().getUserId(), params, coachPhone).enqueue(new Callback<ApiResponse<SuperCoachInfo>>() {

                @Override
                public void onFailure(Call<ApiResponse<SuperCoachInfo>> call, Throwable t) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                    dismissLoadingDialog();
                    tips_view.showRetry();
                }

                @Override
                public void onResponse(Call<ApiResponse<SuperCoachInfo>> call, Response<ApiResponse<SuperCoachInfo>> response) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    // A null body shows the rescan prompt. A code other than 1, or missing data,
                    // only toasts the server's message if there is one, leaving the info layout
                    // hidden.
                    if (response.body() == null) {
                        mErrorView.setText("获取教练信息失败，请重新扫描");
                        error_container.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (response.body().getData() == null || response.body().getCode() != 1) {
                        if (!TextUtils.isEmpty(response.body().getMsg())) {
                            ToastUtils2.show(response.body().getMsg());
                        }
                        return;
                    }
                    // Storing the info here lets the bind click read cid and lets unBind proceed;
                    // until then unBind returns at once.
                    mCoachInfo = response.body().getData();
                    error_container.setVisibility(View.GONE);
                    mInfoLayout.setVisibility(View.VISIBLE);
                    mBindButton.setVisibility(View.VISIBLE);
                    ImageLoader2.displayImage(mCoachInfo.avatar, mHeadImage, true, true, R.drawable.exam_avatar_default, null);
                    mCoachName.setText(mCoachInfo.name);
                    mSchoolName.setText(mCoachInfo.schoolname);
                    // 刷新超级教练绑定状态
                    JKApplication.instance().refreshUserBindCoachNew();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_scan_result_bind:
                if (status == 1) {
                    SuperVisitingCardActivity.enter((Activity) mContext, getUserPref().getString("sc_bind_coachphone", ""));
                } else {
                    // The entity only carries the coach id, which SuperBindCoachActivity receives
                    // under the "coachid" extra.
                    BindCoachList.InfolistEntity.BindExtParamEntity bindParamEntity = new BindCoachList.InfolistEntity.BindExtParamEntity();
                    bindParamEntity.coachid = mCoachInfo.cid;
                    Intent intent = new Intent(mContext, SuperBindCoachActivity.class);
                    intent.putExtra("coachid", bindParamEntity.coachid);
                    startActivity(intent);
                    EventTracker.onEvent(JKApplication.instance(), "666_bind_coach", "点击绑定");
                }
                break;
            case R.id.activity_scan_result_retry:
                // Retry reopens the scanner and closes this screen, so a new scan starts a fresh
                // result page.
                ScanQrCodeActivity.enter(SuperScanResultActivity.this, true);
                finish();
                break;
            case R.id.cancel_bd:
                showCancelDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("关注教练");
        initView();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only REQ_CANCEL is handled; clicks on dialogs with other request codes are ignored.
        switch (requestCode) {
            case REQ_CANCEL:
                unBind();
                break;
        }
    }

    private void unBind() {
        if (mCoachInfo == null) {
            return;
        }
        // The cancel link stays disabled while the call runs so repeated taps do not send another
        // request. Both callbacks enable it again unless the activity is finishing.
        cancel_bd.setEnabled(false);
        showLoadingDialog();
        ApiClient.getInstance().unbindCoach(getUserPref().getUserId(), mCoachInfo.cid).enqueue(new Callback<BaseResponse>() {

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                tips_view.showRetry();
                dismissLoadingDialog();
                cancel_bd.setEnabled(true);
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isFinishing()) {
                    return;
                }
                tips_view.hide();
                dismissLoadingDialog();
                cancel_bd.setEnabled(true);
                if (response != null && response.body() != null) {
                    BaseResponse body = response.body();
                    // Only code 1 clears the stored binding and closes the screen; any other code
                    // shows the server's message and stays open.
                    if (body.getCode() == 1) {
                        ToastUtils2.show("取消关注成功!");

                        AppPrefs.getInstance().clearBindCoachInfo();

                        finish();
                    } else {
                        ToastUtils2.show(body.getMsg());
                    }
                } else {
                    ToastUtils2.show("获取数据失败!");
                }
            }
        });
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the action that SuperInviteCoachActivity broadcasts after a successful invite,
        // which doReceive answers by closing this screen.
        filter.addAction("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // Calling equalsIgnoreCase on the constant means a null action simply fails the match
        // instead of throwing.
        if ("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH".equalsIgnoreCase(intent.getAction())) {
            finish();
        }
    }

    void showCancelDialog() {
        // REQ_CANCEL ties this dialog's positive click back to unBind through
        // onPositiveButtonClicked; the negative button does nothing.
        SimpleDialogFragment.createBuilder(SuperScanResultActivity.this, getSupportFragmentManager())
                .setMessage("取消关注教练？")
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQ_CANCEL).show();
    }

}
