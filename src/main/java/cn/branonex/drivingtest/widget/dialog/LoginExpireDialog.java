package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.LoginUtils;

/**
 * The server reported the session as no longer valid: offers to log in again on the bound screen.
 */
public class LoginExpireDialog extends PlainDialogFragment {

    private Activity activity;

    public static LoginExpireDialog newInstance() {
        return new LoginExpireDialog();
    }

    /** The screen the login page is opened from. */
    public void bind(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_login_expire_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(R.string.ui2_login_expire_message);
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_cancel);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView login = view.findViewById(R.id.ui2_dialog_positive);
        login.setVisibility(View.VISIBLE);
        login.setText(R.string.ui2_login_again);
        login.setOnClickListener(v -> {
            Activity host = activity != null ? activity : getActivity();
            if (host != null) {
                LoginUtils.login(host);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
