package cn.branonex.drivingtest.adapter.video;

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

/** The phones signed in with before that match what is typed; a tap puts one in the field. */
public class PhoneRecordAdapter extends RecyclerView.Adapter<PhoneRecordAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String phone);
    }

    private final Context context;
    private final List<String> phones = new ArrayList<>();
    private OnItemClickListener listener;

    public PhoneRecordAdapter(Context context, List<String> phones) {
        this.context = context;
        setData(phones);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> list) {
        phones.clear();
        if (list != null) {
            phones.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_phone_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String phone = phones.get(position);
        holder.phone.setText(phone);
        holder.itemView.setOnClickListener(v -> {
            setData(null);
            if (listener != null) {
                listener.onItemClick(phone);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView phone;

        Holder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.row_phone_record_text);
        }
    }
}
