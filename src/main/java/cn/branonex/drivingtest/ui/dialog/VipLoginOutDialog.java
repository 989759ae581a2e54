/*
 * Shows a dialog with a login action and a close icon. onCreateView inflates the layout, binds the
 * three view fields and routes their clicks to onClick, and onDestroy releases the bindings.
 * Tapping login opens the login flow before dismissing, while close only dismisses.
 */
package cn.branonex.drivingtest.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.widget.BaseDialogFragment;

public class VipLoginOutDialog extends BaseDialogFragment {
    public static final String TAG = VipLoginOutDialog.class.getSimpleName();

    @Bind(R.id.dialog_vip_login)
    TextView dialogVipLogin;
    @Bind(R.id.dialog_vip_login_close)
    ImageView dialogVipLoginClose;
    @Bind(R.id.dialog_exam_warn_icon_layout)
    CardView dialogExamWarnIconLayout;

    public static VipLoginOutDialog newInstance() {
        return new VipLoginOutDialog();
    }

    @Override
    public void onClick(View v) {
        // The card layout also sends its clicks here but matches no case, so tapping it does
        // nothing.
        switch (v.getId()) {

            case R.id.dialog_vip_login:
                LoginUtils.enterLogin(getContext());
                // dismissAllowingStateLoss dismisses even after the fragment's state has been
                // saved.
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_vip_login_close:
                dismissAllowingStateLoss();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_login_out, container, true);
        // Binding must come before the listener calls below, which would otherwise run on null
        // fields.
        ButterKnife.bind(this, view);

        dialogVipLoginClose.setOnClickListener(this);
        dialogVipLogin.setOnClickListener(this);
        dialogExamWarnIconLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
