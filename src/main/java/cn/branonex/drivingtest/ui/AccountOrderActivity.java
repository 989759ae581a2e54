/*
 * Runs the account management screen: it shows the stored phone number, the WeChat binding state
 * with an on/off switch, and an entry to account cancellation. Turning the switch on starts WeChat
 * authorization through wxListener; the returned code goes to bindWx, which on success re-queries
 * the server through loadWxBindStatus. Turning it off asks for confirmation in a dialog and then
 * calls unbindWx. Every network or authorization failure puts the switch back to its previous
 * position, and wxBound carries the last server-confirmed state that onResume reapplies to the
 * switch.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.user.VerifyPhoneNoActivity;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;
import cn.branonex.wzsearch.model.WxBindAccountModel;

import com.blankj.utilcode.util.ToastUtils;
import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.libraries.clui.text.CLSwitch;

public class AccountOrderActivity extends BaseActionBarActivity  {
    @Bind(R.id.user_phone_account)
    TextView userPhoneAccount;

    @Bind(R.id.wx_bind_statue)
    TextView wxBindStatue;

    @Bind(R.id.activity_setting_cancellation)
    TextView settingCancellation;


    @Bind(R.id.switch_wx_bind)
    CLSwitch switchWxBind;

    /**
     * Only builds the intent; the caller still has to start it.
     */
    public static Intent enter(Context context){
        return new Intent(context, AccountOrderActivity.class);
    }

    /**
     * Set to true only when the server lists an account whose app_id equals driverCode. A
     * successful unbind resets it, so onResume always restores the last confirmed bound state.
     */
    private boolean wxBound;

    /**
     * Receives the result of the authorize call made in onWxSwitchClick. Each callback first
     * checks isFinishing so that no views of a closing activity are touched. Cancel and error turn
     * the switch off again, because it was already on when authorization began.
     */
    private DratetiaShareCallback wxListener = new DratetiaShareCallback() {
        @Override
        public void onComplete(Bundle bundle) {
            if (!isFinishing()) {
                String code = bundle.getString("code");
                //绑定微信
                bindWx(code);
            }
        }

        @Override
        public void onCancel() {
            if (!isFinishing()) {
                switchWxBind.setChecked(false);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            if (!isFinishing()) {
                ToastUtils.showShort(msg);
                switchWxBind.setChecked(false);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_order);
        // Must come before initListeners and loadWxBindStatus, which both dereference the bound
        // fields.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("账号管理");
        initListeners();
        // The reply arrives asynchronously, possibly after onResume has applied wxBound. In that
        // case the callback sets the switch itself.
        loadWxBindStatus();
    }


    private void initListeners() {
        switchWxBind.setOnClickListener(view -> onWxSwitchClick(view));
        settingCancellation.setOnClickListener(view -> onCancellationClick(view));
    }


    /**
     * Opens phone verification with request code 1000. The phone text on this screen is refreshed
     * from user prefs in onResume.
     */
    public void onPhoneClick(View v) {
        startActivityForResult(new Intent(this, VerifyPhoneNoActivity.class), 1000);
    }


    @Override
    protected boolean needShareResume() {
        return false;
    }

    /**
     * The switch has already flipped when this runs, so its state is read as the user's new
     * choice: unchecked means unbind after confirmation, and checked means bind through WeChat
     * authorization.
     */
    private void onWxSwitchClick(View view) {
        if (!switchWxBind.isChecked()) {
            showDialog();
        } else {
            DratetiaShareClient.getInstance().authorize(this, DratetiaShareClient.CHANNEL_WECHAT, wxListener);
        }
    }


    //注销账号监听
    private void onCancellationClick(View view) {
        AccountCancellationActivity.enter(this);
    }


    /**
     * Shows the loading dialog and asks the server to unbind for driverCode. On success the label
     * changes to unbound and wxBound is cleared. Otherwise the switch goes back on, because the
     * binding still exists.
     */
    private void unbindWx() {
        showLoadingDialog();
        ApiClient.getInstance().unbind(driverCode).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> loginCall, Throwable t) {
                if (!isDestroyed() && !isFinishing()) {
                    switchWxBind.setChecked(true);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(Call<BaseResponse> loginCall, Response<BaseResponse> response) {
                dismissLoadingDialog();
                // Only a body with code 1 counts as success. A null body, which Retrofit returns
                // for non-2xx responses, takes the failure branch.
                if (response.body() != null && response.body().getCode() == 1) {
                    wxBindStatue.setText("未绑定");
                    wxBound = false;
                } else {
                    switchWxBind.setChecked(true);
                    ToastUtils.showShort("解绑失败");
                }
            }

        });

    }

    /**
     * Sends driverCode, the authorization code and the constant 1 to the bind endpoint. On success
     * wxBound is not set here; the state and nickname are reloaded from the server instead.
     */
    private void bindWx(String resultCode) {
        showLoadingDialog();
        ApiClient.getInstance().bind(driverCode, resultCode, 1)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> loginCall, Throwable t) {
                        if (!isDestroyed() && !isFinishing()) {
                            switchWxBind.setChecked(false);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> loginCall, Response<BaseResponse> response) {
                        if (response.body() == null) {
                            dismissLoadingDialog();
                            switchWxBind.setChecked(false);
                            return;
                        }
                        // On success the loading dialog stays up; the loadWxBindStatus callback
                        // dismisses it.
                        if (response.body().getCode() == 1) {
                            loadWxBindStatus();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showShort(response.body().getMsg());
                            switchWxBind.setChecked(false);
                        }
                    }
                });
    }

    /**
     * A confirmation dialog guards the unbind. The negative choice turns the switch back on, and
     * the positive choice starts unbindWx.
     */
    private void showDialog() {
        BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance("温馨提示",
                "解绑后,你将无法使用微信登录超级APP，你确定要解绑吗？",
                "暂不解绑", "确定解绑",
                new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void negativeClick() {
                        switchWxBind.setChecked(true);
                    }

                    @Override
                    public void positiveClick() {
                        unbindWx();
                    }
                });
        FragmentDismissHelper.show(getSupportFragmentManager(), dialog, BaseTwoChoiceDialog.TAG);
    }

    /**
     * Fetches the bound accounts for driverCode and picks the first one whose app_id, as a string,
     * equals driverCode. For example, with app_ids 12 and 34 and driverCode "34", the second entry
     * is chosen. When no entry matches, the label, switch and wxBound keep their earlier values.
     */
    private void loadWxBindStatus(){
        ApiClient.getInstance().getWxBindAccounts(driverCode).enqueue(new Callback<WxBindAccountModel>() {
            @Override
            public void onFailure(@NotNull Call<WxBindAccountModel> call, @NotNull Throwable t) {
                if (!isDestroyed() && !isFinishing()) {
                    switchWxBind.setChecked(false);
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onResponse(@NotNull Call<WxBindAccountModel> call, @NotNull Response<WxBindAccountModel> response) {
                // This dismisses the dialog opened by bindWx. When called from onCreate, no dialog
                // was shown.
                dismissLoadingDialog();
                if (response.body() != null && response.body().getCode() == 1) {
                    WxBindAccountModel wxBindAccountModel = response.body();
                    WxBindAccountModel.DataBean.AccountListBean bean = null;
                    if (wxBindAccountModel.data != null && wxBindAccountModel.data.account_list != null && wxBindAccountModel.data.account_list.size() > 0) {
                        // Find the bound account that belongs to this app
                        for (WxBindAccountModel.DataBean.AccountListBean accountListBean : wxBindAccountModel.data.account_list) {
                            if (String.valueOf(accountListBean.app_id).equals(driverCode)) {
                                bean = accountListBean;
                                break;
                            }
                        }
                    }
                    if (bean != null) {
                        // The nickname is shown only when extra is present. wxBound is set either
                        // way.
                        if (bean.extra != null) {
                            wxBindStatue.setText(bean.extra.nickname);
                        }
                        wxBound = true;
                        switchWxBind.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the switch to the last confirmed state, discarding any toggle the
        // server has not confirmed.
        switchWxBind.setChecked(wxBound);
        UserInfo userInfo = getUserPref().getUserInfo();
        if (userInfo!= null){
            userPhoneAccount.setText(userInfo.getPhone());
        }

    }
}
