/*
 * Runs the wallet screen: it shows the balance, the bound WeChat name, a withdrawal tip and the
 * withdrawal history in one RecyclerView, with a header row above the history rows. Tapping the
 * withdraw button checks the minimum, asks the server whether WeChat is bound, and either
 * withdraws the full balance at once or offers a dialog that starts a WeChat login. A completed
 * authorization reaches bindListener, which posts the openid and nickname to the server and then
 * withdraws. The userModel field and the header TextViews captured during header binding are the
 * state that all the asynchronous callbacks share.
 */
package com.dratetia.support.clanswer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.clshare.callback.ShareCallback;
import com.dratetia.clshare.core.ShareClient;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.api.https.CLAnswerClient;
import com.dratetia.support.clanswer.model.BaseJsonHolder;
import com.dratetia.support.clanswer.model.BindStatus;
import com.dratetia.support.clanswer.model.CLAnswerWithdrawModel;
import com.dratetia.support.clanswer.model.JsonListHolder;
import com.dratetia.support.clanswer.model.JsonObjectHolder;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.ui.adapter.RecyclerCommonAdapter;
import com.dratetia.support.clanswer.umeng.EventAgent;
import com.dratetia.support.clanswer.utils.DateUtils;
import com.dratetia.support.clanswer.utils.WeChatLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity owns one adapter with one HeaderItem and one DataItem, and every network call goes
 * through CLAnswerClient with Retrofit's asynchronous enqueue.
 */
public class CLAnswerCashOutActivity extends AnswerBaseActivity {

    /**
     * Stays null until getUserInfo gets a body with data. The header, the click handler and
     * goWithdraw each read it and treat null as a zero balance or no action.
     */
    private UserModel userModel;
    private HeaderItem headItem;
    private DataItem dataItem;
    private RecyclerCommonAdapter adapter;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * These four views are null until HeaderItem.convert first runs, so every callback checks them
     * for null before writing to them.
     */
    private TextView balanceTv;
    private TextView wxNameTv;
    private TextView recordTv;
    private TextView cashTipTv;

    /**
     * Only loadBindStatus writes or reads this flag; any binded value other than 1 counts as not
     * bound.
     */
    private boolean isBindWeChat = false;

    public static void enter(Context context) {
        context.startActivity(new Intent(context, CLAnswerCashOutActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clanswer_activity_cash_out;
    }

    /**
     * The adapter must be built before loadData, because the history callback writes into
     * dataItem.
     */
    @Override
    protected void initView() {
        setMiddleTitle("钱包");
        setCashOutRuleVisible(true);
        recyclerView = $(R.id.clanswer_recycler_cash_out);
        progressBar = $(R.id.clanswer_login_bg_view);
        initRecyclerAdapter();
        loadData();
        // Registers this screen for authorization results on the shared ShareClient instance;
        // onDestroy releases it.
        ShareClient.getInstance().setListener(bindListener);
    }

    @Override
    protected void onResume() {
        // Registers before the super call and unregisters in onPause, so the callback is held only
        // while the screen is in the foreground.
        AnswerMessageManager.getDefault(getApplication()).registerCallBack(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AnswerMessageManager.getDefault(getApplication()).unRegisterCallBack(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ShareClient.getInstance().release();
        super.onDestroy();
    }

    private void initRecyclerAdapter() {
        adapter = new RecyclerCommonAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The header item is registered before the data item.
        headItem = new HeaderItem();
        adapter.registerItem(headItem);
        dataItem = new DataItem();
        adapter.registerItem(dataItem);
    }

    /**
     * The two requests run in parallel and do not depend on each other, so either may finish
     * first.
     */
    private void loadData() {
        getUserInfo();
        getWithdrawHistory();
    }

    private ShareCallback bindListener = new ShareCallback() {
        @Override
        public void onComplete(Bundle bundle) {
            // The event is logged before the liveness check, so an authorization is counted even
            // if the screen has already gone.
            EventAgent.onEvent(CLAnswerCashOutActivity.this, "706_lsj_cash", "微信成功授权");
            if (isActivityDead()) {
                return;
            }
            // Bundle.getString returns null for a missing key, and such nulls are passed on to
            // bindWX unchanged.
            String openId = bundle.getString("openid");
            String nickName = bundle.getString(("nickname"));

            submitOpenIdToServer(openId, nickName);

        }

        // Errors and cancellation do nothing; the spinner was already hidden when the bind-status
        // call returned.
        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onCancel() {

        }
    };

    private void getWithdrawHistory() {
        CLAnswerClient.getAnswerApi().getWithdrawHistory().enqueue(new Callback<JsonListHolder<CLAnswerWithdrawModel>>() {
            @Override
            public void onResponse(Call<JsonListHolder<CLAnswerWithdrawModel>> call, Response<JsonListHolder<CLAnswerWithdrawModel>> response) {
                // Only a non-empty list replaces the rows. A null or empty result keeps any old
                // rows and hides the record label and the WeChat name.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    // Clearing first keeps the list from filling up with duplicates when the
                    // history is reloaded after a withdrawal.
                    dataItem.clear();
                    dataItem.addData(response.body().getData());
                    if (recordTv != null) recordTv.setVisibility(View.VISIBLE);
                    if (wxNameTv != null) wxNameTv.setVisibility(View.VISIBLE);
                    dataItem.notifyDataSetChanged();
                } else {
                    // 没有数据，记录栏隐藏
                    if (recordTv != null) recordTv.setVisibility(View.GONE);
                    if (wxNameTv != null) wxNameTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonListHolder<CLAnswerWithdrawModel>> call, Throwable throwable) {
                // A network failure is shown the same way as an empty history.
                if (recordTv != null) recordTv.setVisibility(View.GONE);
                if (wxNameTv != null) wxNameTv.setVisibility(View.GONE);
            }
        });

    }

    private void getUserInfo() {
        CLAnswerClient.getAnswerApi().getUserInfo().enqueue(new Callback<JsonObjectHolder<UserModel>>() {
            @Override
            public void onResponse(Call<JsonObjectHolder<UserModel>> call, Response<JsonObjectHolder<UserModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    userModel = response.body().getData();
                    // 更新余额
                    if (balanceTv != null) {
                        // A zero balance is written as a plain 0 rather than through
                        // getStrBalance.
                        if (userModel.balance == 0) {
                            balanceTv.setText("¥ 0");
                        } else {
                            balanceTv.setText("¥ " + userModel.getStrBalance());
                        }
                    }
                    // 更新微信名
                    if (wxNameTv != null)
                        wxNameTv.setText(!TextUtils.isEmpty(userModel.wxName)
                                ? "提取至微信：" + userModel.wxName
                                : "");
                    // 更新提现提示
                    if (cashTipTv != null) {
                        if (!TextUtils.isEmpty(userModel.withdraw_tip)) {
                            cashTipTv.setText(userModel.withdraw_tip);
                        } else {
                            // Without a server tip, the text is built from getMinWithdraw. For
                            // example, a value of 10 gives 满10元后即可提现，每日最多可提现1次.
                            cashTipTv.setText("满" + userModel.getMinWithdraw() + "元后即可提现，每日最多可提现1次");
                        }

                    }
                } else {
                    // A reply with no data resets the balance and the name. A network failure
                    // leaves the previous values on screen.
                    if (balanceTv != null) balanceTv.setText("¥ 0");
                    if (wxNameTv != null) wxNameTv.setText("");
                }
            }

            @Override
            public void onFailure(Call<JsonObjectHolder<UserModel>> call, Throwable throwable) {

            }
        });
    }

    /**
     * The single header row holds the balance, the WeChat account and the withdraw button. It is
     * an inner class because it reads and writes the activity's fields.
     */
    public class HeaderItem extends RecyclerCommonAdapter.FixItem {

        public HeaderItem() {
            super(R.layout.clanswer_cell_cash_out_header, 1);
        }

        @Override
        protected void convert(RecyclerCommonAdapter.ViewHolder holder, int position, int itemViewType) {
            // Binding draws from userModel directly, so the header is correct even when it is
            // bound after getUserInfo has already returned.
            if (userModel == null)
                holder.setText(R.id.clanswer_tv_cash_balance, "¥ 0")
                        .setText(R.id.clanswer_tv_cash_wx_account, "");
            else
                holder.setText(R.id.clanswer_tv_cash_balance, "¥ " + (userModel.balance == 0 ? "0" : userModel.getStrBalance()))
                        .setText(R.id.clanswer_tv_cash_wx_account, !TextUtils.isEmpty(userModel.wxName)
                                ? "提取至微信：" + userModel.wxName
                                : "");
            // Keeps references to this holder's views so that later callbacks can update them
            // without rebinding. Each rebind replaces the references with the current ones.
            balanceTv = holder.getTextView(R.id.clanswer_tv_cash_balance);
            wxNameTv = holder.getTextView(R.id.clanswer_tv_cash_wx_account);
            recordTv = holder.getTextView(R.id.clanswer_tv_cash_record);
            cashTipTv = holder.getTextView(R.id.clanswer_tv_cash_out_tip);

            holder.getView(R.id.clanswer_tv_cash_out_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgent.onEvent(CLAnswerCashOutActivity.this, "706_lsj_cash", "提现点击");
                    // With a balance of 5 and min_withdraw of 10, this shows a toast and stops.
                    // When userModel is null, the check is skipped and the bind-status request
                    // still runs, but goWithdraw then returns without doing anything.
                    if (userModel != null && userModel.balance < userModel.min_withdraw) {
                        Toast.makeText(CLAnswerCashOutActivity.this, "满" + userModel.getMinWithdraw() + "元后方可提现", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The spinner shown here is hidden in both callbacks of loadBindStatus.
                    showLoading();
                    loadBindStatus();
                }
            });
        }
    }

    private void showLoading() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * 加载绑定状态
     */
    private void loadBindStatus() {
        CLAnswerClient.getAnswerApi().bindWxStatus().enqueue(new Callback<JsonObjectHolder<BindStatus>>() {
            @Override
            public void onResponse(Call<JsonObjectHolder<BindStatus>> call, Response<JsonObjectHolder<BindStatus>> response) {
                // The spinner is hidden before anything else so that it clears on every response
                // path, including the early return.
                hideLoading();
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0 && response.body().getData() != null) {
                        // Only binded == 1 counts as bound. A bound account skips the dialog and
                        // withdraws immediately.
                        isBindWeChat = response.body().getData().binded == 1 ? true : false;
                        if (!isBindWeChat) {
                            // A dialog cannot be shown on a finished activity.
                            if (isActivityDead()) return;
                            new AlertDialog.Builder(CLAnswerCashOutActivity.this)
                                    .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            bindWeChat();
                                        }
                                    }).setTitle("绑定微信 立即提现")
                                    .setMessage("绑定后奖金将直接提现至微信钱包，绑定后不可更换")
                                    .setCancelable(true).create().show();
                        } else {
                            // 可以提现
                            goWithdraw();
                        }
                    } else {
                        // A non-zero code, or code 0 with no data, shows the server's message as
                        // the toast.
                        Toast.makeText(CLAnswerCashOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CLAnswerCashOutActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObjectHolder<BindStatus>> call, Throwable throwable) {
                hideLoading();
                Toast.makeText(CLAnswerCashOutActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWeChat() {
        WeChatLogin.INSTANCE.go();
    }

    /**
     * 网络请求提现
     */
    private void goWithdraw() {
        // Returns silently if user info has not loaded, so a withdrawal can never be requested
        // without a known balance.
        if (userModel == null) {
            return;
        }
        // The minimum is checked again because this method is also reached from
        // submitOpenIdToServer, which bypasses the button's check.
        if (userModel.balance < userModel.min_withdraw) {
            Toast.makeText(CLAnswerCashOutActivity.this, "满" + userModel.getMinWithdraw() + "元后方可提现", Toast.LENGTH_SHORT).show();
            return;
        }
        // The whole balance is requested, turned into a string by concatenation, so the server
        // receives the number as Java prints it.
        CLAnswerClient.getAnswerApi().withdraw(userModel.balance + "").enqueue(new Callback<BaseJsonHolder>() {
            @Override
            public void onResponse(Call<BaseJsonHolder> call, Response<BaseJsonHolder> response) {
                // The check comes before the dialog, because the success path shows an AlertDialog
                // on this activity.
                if (isActivityDead()) return;
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        // User info and history are both reloaded so that the header shows the new
                        // balance and the history list includes the new withdrawal.
                        getUserInfo();
                        getWithdrawHistory();
                        new AlertDialog.Builder(CLAnswerCashOutActivity.this)
                                .setPositiveButton("朕知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).setTitle("提现成功")
                                .setMessage("你的奖金已提现至微信钱包，请注意查收")
                                .setCancelable(true).create().show();
                    } else {
                        Toast.makeText(CLAnswerCashOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseJsonHolder> call, Throwable throwable) {
                Toast.makeText(CLAnswerCashOutActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the authorized openid and nickname to the server. A code of 0 shows the server message
     * and then withdraws at once; any other code only shows the message, and a network failure
     * does nothing.
     */
    private void submitOpenIdToServer(String openId, String nickName) {
        CLAnswerClient.getAnswerApi().bindWX(openId, nickName).enqueue(new Callback<BaseJsonHolder>() {
            @Override
            public void onResponse(Call<BaseJsonHolder> call, Response<BaseJsonHolder> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        Toast.makeText(CLAnswerCashOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // goWithdraw applies its own null and minimum checks, so a balance that is
                        // too low still stops at the toast here.
                        goWithdraw();
                    } else {
                        Toast.makeText(CLAnswerCashOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseJsonHolder> call, Throwable throwable) {
            }
        });
    }

    /**
     * Static, so each history row is drawn only from its own CLAnswerWithdrawModel and never from
     * activity state.
     */
    public static class DataItem extends RecyclerCommonAdapter.CommonItem<CLAnswerWithdrawModel> {

        public DataItem() {
            super(R.layout.clanswer_cell_cash_out_data_layout);
        }

        @Override
        protected void convert(RecyclerCommonAdapter.ViewHolder holder, int position, int itemViewType, CLAnswerWithdrawModel data) {
            // The divider above a row appears only on position 0 of the history rows. ctime must
            // be a numeric string, because Long.parseLong throws NumberFormatException otherwise.
            // Rows are made non-clickable.
            holder.setViewVisible(R.id.clanswer_cell_top_line, position == 0 ? View.VISIBLE : View.GONE)
                    .setText(R.id.clanswer_tv_cash_time, DateUtils.formatDate(Long.parseLong(data.ctime), "yyyy-MM-dd HH:mm:ss"))
                    .setText(R.id.clanswer_tv_cash_num, data.money + "元")
                    .itemView.setClickable(false);


        }
    }
}
