package cn.branonex.drivingtest.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.ServicePhone;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the student service lines (name, hours, what they help with); picking one is
 * reported to the caller, which places the call.
 */
public class StudentAskDialog extends DialogFragment {

    public interface OnPhoneSelectedListener {
        void onPhoneSelected(ServicePhone phone);
    }

    private final List<ServicePhone> phones = new ArrayList<>();
    private OnPhoneSelectedListener onPhoneSelectedListener;

    public static StudentAskDialog newInstance() {
        return new StudentAskDialog();
    }

    public void setData(List<ServicePhone> phones, Activity activity) {
        this.phones.clear();
        if (phones != null) {
            this.phones.addAll(phones);
        }
    }

    public void setOnPhoneSelectedListener(OnPhoneSelectedListener listener) {
        this.onPhoneSelectedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(requireContext());
        title.setText(R.string.ui2_student_ask_title);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary));
        root.addView(title);
        for (final ServicePhone phone : phones) {
            TextView row = new TextView(requireContext());
            StringBuilder text = new StringBuilder(TextUtils.isEmpty(phone.name) ? phone.number : phone.name);
            if (!TextUtils.isEmpty(phone.time)) {
                text.append("  ").append(phone.time);
            }
            if (!TextUtils.isEmpty(phone.content)) {
                text.append('\n').append(phone.content);
            }
            row.setText(text);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary));
            row.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (onPhoneSelectedListener != null) {
                    onPhoneSelectedListener.onPhoneSelected(phone);
                }
            });
            root.addView(row);
        }
        TextView cancel = new TextView(requireContext());
        cancel.setText(R.string.ui2_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary));
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
