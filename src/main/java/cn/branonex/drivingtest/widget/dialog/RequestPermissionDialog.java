package cn.branonex.drivingtest.widget.dialog;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Explains, before the system prompt, which permissions a screen is about to ask for and why.
 * "去授权" runs onPositive (the caller then requests them); with a cancel button, "暂不" runs
 * onCancelClick. Both close the dialog.
 */
public class RequestPermissionDialog extends PlainDialogFragment {

    private final String[] permissions;
    private final boolean showCancel;
    private Function0<Unit> onPositive;
    private Function0<Unit> onCancelClick;

    public RequestPermissionDialog() {
        this(new String[0], false);
    }

    public RequestPermissionDialog(String[] permissions) {
        this(permissions, false);
    }

    public RequestPermissionDialog(String[] permissions, boolean showCancel) {
        this.permissions = permissions != null ? permissions : new String[0];
        this.showCancel = showCancel;
    }

    public void setOnPositive(Function0<Unit> onPositive) {
        this.onPositive = onPositive;
    }

    public void setOnCancelClick(Function0<Unit> onCancelClick) {
        this.onCancelClick = onCancelClick;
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
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_permission_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getString(R.string.ui2_permission_message, describe(permissions)));
        TextView grant = view.findViewById(R.id.ui2_dialog_positive);
        grant.setVisibility(View.VISIBLE);
        grant.setText(R.string.ui2_go_grant);
        grant.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onPositive != null) {
                onPositive.invoke();
            }
        });
        if (showCancel) {
            TextView cancel = view.findViewById(R.id.ui2_dialog_negative);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(R.string.ui2_not_now);
            cancel.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (onCancelClick != null) {
                    onCancelClick.invoke();
                }
            });
        }
        return view;
    }

    /** Names the permission groups in the order given, e.g. "位置、通讯录". */
    static String describe(String[] permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                names.add("位置");
            } else if (Manifest.permission.READ_CONTACTS.equals(permission)
                    || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                names.add("通讯录");
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                names.add("相机");
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                names.add("麦克风");
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                names.add("存储");
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                names.add("电话");
            } else {
                names.add("相关");
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append('、');
            }
            builder.append(name);
        }
        return builder.toString();
    }
}
