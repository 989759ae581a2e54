package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo.CouponInfoModel;
import cn.branonex.drivingtest.ui.Coupon.UnAvailableCouponsActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's coupons of one type: 1 those that can be used (with a link to the expired
 * ones), 2 the expired ones.
 */
public class CouponListFragment extends Fragment {
    private static final String ARG_TYPE = "coupon_type";

    private final List<CouponInfoModel> coupons = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static CouponListFragment newInstance(int couponType) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, couponType);
        fragment.setArguments(args);
        return fragment;
    }

    private int couponType() {
        return getArguments() == null ? 1 : getArguments().getInt(ARG_TYPE, 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        emptyView = root.findViewById(R.id.coupon_empty);
        View expired = root.findViewById(R.id.coupon_expired_link);
        expired.setVisibility(couponType() == 1 ? View.VISIBLE : View.GONE);
        expired.setOnClickListener(v -> UnAvailableCouponsActivity.start(getActivity()));
        RecyclerView list = root.findViewById(R.id.coupon_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_coupon, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                CouponInfoModel coupon = coupons.get(position);
                ((TextView) holder.itemView.findViewById(R.id.coupon_money)).setText("¥" + coupon.coupon_money);
                ((TextView) holder.itemView.findViewById(R.id.coupon_title)).setText(coupon.title);
                holder.itemView.setEnabled(couponType() == 1);
            }

            @Override
            public int getItemCount() {
                return coupons.size();
            }
        };
        list.setAdapter(adapter);
        load();
        return root;
    }

    private void load() {
        ApiClient.getService().getCouponList(couponType()).enqueue(new Callback<ApiResponse<List<CouponInfoModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CouponInfoModel>>> call, Response<ApiResponse<List<CouponInfoModel>>> response) {
                coupons.clear();
                if (response.body() != null && response.body().getData() != null) {
                    coupons.addAll(response.body().getData());
                }
                show(coupons.isEmpty() ? R.string.coupon_empty : 0);
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CouponInfoModel>>> call, Throwable t) {
                show(R.string.network_error);
            }
        });
    }

    /** Shows the list, with the message of the given string resource under it (0: none). */
    private void show(int message) {
        if (!isAdded()) {
            return;
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(message == 0 ? View.GONE : View.VISIBLE);
        if (message != 0) {
            emptyView.setText(message);
        }
    }
}
