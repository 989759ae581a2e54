package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.DateCarList;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.StateGifView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's booked practice slots, each of which can be cancelled (through {@link CancelOrderActivity}). */
public class MyAppointmentActivity extends BaseActionBarActivity {

    public static void enter(Context context) {
        context.startActivity(new Intent(context, MyAppointmentActivity.class));
    }

    private final List<DateCarList.DatecarconfigperiodsEntity> appointments = new ArrayList<>();
    private RecyclerView listView;
    private StateGifView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的预约");
        listView = findViewById(R.id.appointment_list);
        stateView = findViewById(R.id.appointment_state);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new Adapter());
        load();
    }

    private void load() {
        showLoadingDialog();
        ApiClient.getInstance().getMyAppointments().enqueue(new Callback<ApiResponse<List<DateCarList.DatecarconfigperiodsEntity>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<DateCarList.DatecarconfigperiodsEntity>>> call,
                                   Response<ApiResponse<List<DateCarList.DatecarconfigperiodsEntity>>> response) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                appointments.clear();
                if (response.body() != null && response.body().getData() != null) {
                    appointments.addAll(response.body().getData());
                }
                listView.getAdapter().notifyDataSetChanged();
                stateView.setVisibility(appointments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ApiResponse<List<DateCarList.DatecarconfigperiodsEntity>>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils2.show("网络异常");
            }
        });
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_CANCEL_APPOINTMENT_REFRESH");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        load();
        super.doReceive(intent);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_slot, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DateCarList.DatecarconfigperiodsEntity item = appointments.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_slot_time)).setText(item.getSchdate() + " " + item.getStarttime() + "-" + item.getEndtime());
            ((TextView) holder.itemView.findViewById(R.id.tv_slot_places)).setText(item.getSubject() == 3 ? "科三" : "科二");
            TextView action = holder.itemView.findViewById(R.id.tv_slot_action);
            action.setText("取消");
            action.setOnClickListener(v -> CancelOrderActivity.enter(MyAppointmentActivity.this, item.getOrderid()));
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }
    }
}
