package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.DateCarInfo;

/** The booking screen's date strip: a tapped date becomes the selected one and is reported. */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.Holder> {

    public interface OnDateSelectedListener {
        void onDateSelected(DateCarInfo.DatecarschsEntity item, int position);
    }

    private final Context context;
    private final List<DateCarInfo.DatecarschsEntity> data = new ArrayList<>();
    private OnDateSelectedListener listener;
    public int selectedPosition = -1;

    public TimeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DateCarInfo.DatecarschsEntity> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_booking_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DateCarInfo.DatecarschsEntity item = data.get(position);
        holder.week.setText(item.getWeek());
        holder.date.setText(item.getSchdate());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) {
                return;
            }
            selectedPosition = pos;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDateSelected(data.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView week;
        final TextView date;

        Holder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.tv_booking_week);
            date = itemView.findViewById(R.id.tv_booking_date);
        }
    }
}
