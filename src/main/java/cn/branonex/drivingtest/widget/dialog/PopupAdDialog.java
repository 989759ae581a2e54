package cn.branonex.drivingtest.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.CheckCouponCode;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The coupon code dialog of the VIP purchase page: the code typed is checked with the server, and
 * a valid one is handed on with the money it takes off.
 */
public class PopupAdDialog extends DialogFragment {

    /** Told of a valid code and the money (yuan) it takes off. */
    public interface PopupAdListener {
        void onSure(String conponName, float realPrice);
    }

    private PopupAdListener listener;

    public static PopupAdDialog newInstance() {
        return new PopupAdDialog();
    }

    public void setOnSureClickListener(PopupAdListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupon_code, container, false);
        EditText edit = view.findViewById(R.id.coupon_code_edit);
        view.findViewById(R.id.coupon_code_sure).setOnClickListener(v -> check(edit.getText().toString().trim()));
        return view;
    }

    private void check(final String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.show("请输入优惠码");
            return;
        }
        ApiClient.getApi().checkCouponCode(code).enqueue(new Callback<ApiResponse<CheckCouponCode>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckCouponCode>> call, Response<ApiResponse<CheckCouponCode>> response) {
                ApiResponse<CheckCouponCode> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    if (listener != null) {
                        listener.onSure(code, body.getData().coupon_money);
                    }
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                } else {
                    ToastUtils2.show(body != null && !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : "优惠码无效");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckCouponCode>> call, Throwable t) {
                ToastUtils2.show("网络异常");
            }
        });
    }
}
