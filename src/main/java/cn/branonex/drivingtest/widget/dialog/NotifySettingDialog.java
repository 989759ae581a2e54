package cn.branonex.drivingtest.widget.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.NotificationUtils;

/**
 * Asks to switch on notifications while they are off. Type 0 is the main screen's prompt, type 1
 * the practice screen's; each type asks at most once per {@link #INTERVAL_MILLIS}.
 */
public class NotifySettingDialog extends PlainDialogFragment {

    public static final long INTERVAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static final String PREFS = "notify_setting_dialog";
    private static final String KEY_LAST_SHOWN = "last_shown_";
    private static final String ARG_TYPE = "type";

    public static boolean shouldShow(Context context, int type) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        long last = prefs(context).getLong(KEY_LAST_SHOWN + type, 0L);
        return System.currentTimeMillis() - last >= INTERVAL_MILLIS;
    }

    public static NotifySettingDialog newInstance(int type) {
        NotifySettingDialog dialog = new NotifySettingDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int getType() {
        return getArguments() != null ? getArguments().getInt(ARG_TYPE, 0) : 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts as asked as soon as it is created for showing.
        prefs(requireContext()).edit().putLong(KEY_LAST_SHOWN + getType(), System.currentTimeMillis()).apply();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_notify_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(
                getType() == 1 ? R.string.ui2_notify_message_practice : R.string.ui2_notify_message_main);
        TextView later = view.findViewById(R.id.ui2_dialog_negative);
        later.setVisibility(View.VISIBLE);
        later.setText(R.string.ui2_later);
        later.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView open = view.findViewById(R.id.ui2_dialog_positive);
        open.setVisibility(View.VISIBLE);
        open.setText(R.string.ui2_go_open);
        open.setOnClickListener(v -> {
            if (getActivity() != null) {
                NotificationUtils.openNotificationSettings(getActivity());
            }
            dismissAllowingStateLoss();
        });
        return view;
    }
}
