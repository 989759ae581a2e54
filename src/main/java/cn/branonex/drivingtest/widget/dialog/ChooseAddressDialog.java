package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;

/**
 * The school needs a detailed address to take the consultation. The address line opens the
 * caller's address picker (onFindAddress); the picked address comes back through
 * {@link #setAddress}; "确认提交" reports onConfirm.
 */
public class ChooseAddressDialog extends PlainDialogFragment {

    public static final String TAG = "ChooseAddressDialog";

    public interface OnAddressActionListener {
        void onConfirm();

        void onFindAddress();
    }

    private OnAddressActionListener listener;
    private String address;
    private TextView addressView;

    public static ChooseAddressDialog newInstance() {
        return new ChooseAddressDialog();
    }

    public void setListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    public void setAddress(String address) {
        this.address = address;
        bindAddress();
    }

    /** The address shown, or the placeholder "详细地址" while none was picked. */
    public String getAddressText() {
        return TextUtils.isEmpty(address) ? getPlaceholder() : address;
    }

    private String getPlaceholder() {
        return "详细地址";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            address = savedInstanceState.getString("address");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("address", address);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ui2_common, container, false);
        ((TextView) view.findViewById(R.id.ui2_dialog_title)).setText(R.string.ui2_address_title);
        ((TextView) view.findViewById(R.id.ui2_dialog_message)).setText(R.string.ui2_address_message);
        addressView = view.findViewById(R.id.ui2_dialog_neutral);
        addressView.setVisibility(View.VISIBLE);
        addressView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFindAddress();
            }
        });
        bindAddress();
        TextView cancel = view.findViewById(R.id.ui2_dialog_negative);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.ui2_cancel);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        TextView confirm = view.findViewById(R.id.ui2_dialog_positive);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(R.string.ui2_confirm_submit);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return view;
    }

    private void bindAddress() {
        if (addressView != null) {
            addressView.setText(getAddressText());
        }
    }
}
