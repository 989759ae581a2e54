/*
 * Result dialog that shows the winner count and bonus from ActiveResultModel and the user's name
 * and avatar from UserModel, and offers sharing. refreshUI copies both models into the views and
 * skips any that are null. The setters only store models, so views change on the next refreshUI
 * call. The share button builds a SharePageModel, gets an image path for it from ScreenshotUtils
 * and passes the result to the host callback from CLAnswerManager; the close button records an
 * event and dismisses.
 */
package com.dratetia.support.clanswer.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.clanswer.widget.RoundedImageView;
import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.E;
import com.dratetia.support.clanswer.R;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.ActiveResultModel;
import com.dratetia.support.clanswer.model.ShareModel;
import com.dratetia.support.clanswer.model.SharePageModel;
import com.dratetia.support.clanswer.model.UserModel;
import com.dratetia.support.clanswer.umeng.EventAgent;
import com.dratetia.support.clanswer.utils.ScreenshotUtils;

public class CLWinDialog extends BaseDialog {

    private TextView tvGoldNum;

    private RoundedImageView ivHead;

    private TextView tvUserName;

    private TextView tvMoney;

    private TextView tvShare;

    private UserModel userModel;

    private ActiveResultModel activeResultModel;

    public CLWinDialog(@NonNull Context context) {
        this(context, R.style.CLAnswer_CustomDialogWhiteBg);
    }

    public CLWinDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * super runs init, and with it initUI and refreshUI, before these two assignments.
     */
    public CLWinDialog(@NonNull Context context, ActiveResultModel activeResultModel, UserModel userModel) {
        super(context, R.style.CLAnswer_CustomDialogWhiteBg);
        this.activeResultModel = activeResultModel;
        this.userModel = userModel;
    }

    public static CLWinDialog newInstance(Context context, ActiveResultModel activeResultModel, UserModel userModel) {
        return new CLWinDialog(context, activeResultModel, userModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clanswer_dialog_layout_winner;
    }

    @Override
    protected void initUI(View view) {
        tvGoldNum = view.findViewById(R.id.clanswer_tv_gold_num);
        ivHead = view.findViewById(R.id.iv_head);
        tvUserName = view.findViewById(R.id.clanswer_login_user_name);
        tvMoney = view.findViewById(R.id.tv_money);
        tvShare = view.findViewById(R.id.tv_share);

        view.findViewById(R.id.clanswer_img_win_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(CLAnswerManager.getIns().getGlobalContext(), "706_lsj_alert", "关闭奔走相告");
                dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgent.onEvent(CLAnswerManager.getIns().getGlobalContext(), "706_lsj_alert", "奔走相告");
                // Sharing does nothing unless a host callback is registered; the event is logged
                // in either case.
                if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                    SharePageModel shareModel = new SharePageModel();
                    // A missing model leaves the matching SharePageModel fields at their defaults;
                    // type 2 is set only together with the invite code.
                    if (userModel != null) {
                        shareModel.code = userModel.invite_code;
                        shareModel.type = 2;
                    }
                    if (activeResultModel != null) {
                        shareModel.num = activeResultModel.total_players;
                        shareModel.money = activeResultModel.per_bonus;
                    }
                    String sharePage = ScreenshotUtils.getShareImagePath(getContext(),shareModel);
                    // ShareModel.create combines the image path, per_bonus, the fixed "all" and
                    // ActiveModel.inBeforeHalfHour(); mContext is passed as the share context.
                    CLAnswerManager.getIns().getCLAnswerCallBack().doShare(mContext, ShareModel.create(sharePage, "all" , shareModel.money , ActiveModel.inBeforeHalfHour()));
                }
            }
        });
        refreshUI();
    }

    @Override
    protected void initWindowsParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(getGravity());
        // Screen width minus 86 dp, the same margin as CLAnswerInputDialog; e.g. 720 px at density
        // 2 gives 720 - 172 = 548 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels - 86 * getContext().getResources().getDisplayMetrics().density);
        window.setAttributes(lp);
    }

    public void refreshUI() {
        E.e("设置获奖结果");

        // Each view is null-checked, so a missing model or view skips only its own fields.
        if (activeResultModel != null) {
            if (tvGoldNum != null) {
                // total_win is concatenated with a fixed label, so a count of 3 reads as "3"
                // followed by that label.
                tvGoldNum.setText(activeResultModel.total_win + "个获奖者");
            }
            if (tvMoney != null) {
                tvMoney.setText(activeResultModel.per_bonus);
            }
            E.e("设置获奖结果===2");
        }

        if (userModel != null) {
            if (tvUserName != null) {
                tvUserName.setText(userModel.nick);
            }
            //渲染头像
            Glide.with(getContext()).load(userModel.avatar).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //在这里使用bitmap
                    if (resource != null && ivHead != null) {
                        ivHead.setImageBitmap(resource);
                    }
                }
            });
            E.e("设置获奖结果===3");
        }
    }

    public void setActiveResultModel(ActiveResultModel activeResultModel) {
        this.activeResultModel = activeResultModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
