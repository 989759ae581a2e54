package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipNameUtils;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;

import com.bumptech.glide.Glide;

/**
 * Head of the VIP course page: the user's avatar and name, the VIP product name, and whether the
 * VIP covers the subject being shown.
 */
public class VipHeadView764 extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView vipNameView;
    private final TextView statusView;

    public VipHeadView764(Context context) {
        this(context, null);
    }

    public VipHeadView764(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_vip_head_view, this, true);
        avatarView = findViewById(R.id.vip_head_avatar);
        nameView = findViewById(R.id.vip_head_name);
        vipNameView = findViewById(R.id.vip_head_vip_name);
        statusView = findViewById(R.id.vip_head_status);
    }

    /** Shows the user and the VIP state for the subject (1 to 4). */
    public void bindData(int courseType, VipInfo vipInfo) {
        UserInfo user = AppPrefs.getInstance().getUserInfo();
        nameView.setText(user != null ? user.getNick() : "");
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(getContext()).load(user.getAvatar()).into(avatarView);
        }
        String[] subjects = {"科一", "科二", "科三", "科四"};
        String subject = courseType >= 1 && courseType <= 4 ? subjects[courseType - 1] : "";
        if (vipInfo == null) {
            vipNameView.setText("");
            statusView.setText(subject + "未开通VIP");
            return;
        }
        vipNameView.setText(VipNameUtils.getVipName(vipInfo.getASVipType()));
        statusView.setText(subject + (vipInfo.isVipOK(courseType) ? "VIP已开通" : "VIP未开通或已过期"));
    }
}
