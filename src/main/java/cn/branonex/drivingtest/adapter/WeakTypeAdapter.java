package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.utils.StatisticsUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The weak kinds of question of a result: each kind's name and its wrong rate. */
public class WeakTypeAdapter extends RecyclerView.Adapter<WeakTypeAdapter.Holder> {

    private final Context context;
    private final List<Map.Entry<String, List<QueTypeModel>>> shown;

    /**
     * @param shown the kinds listed (at most three, the weakest first)
     * @param all   every kind of the result
     */
    public WeakTypeAdapter(Context context, List<Map.Entry<String, List<QueTypeModel>>> shown,
                           List<Map.Entry<String, List<QueTypeModel>>> all, SubjectType course, int recordId,
                           boolean fromPractice) {
        this.context = context;
        this.shown = shown;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_weak_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Map.Entry<String, List<QueTypeModel>> entry = shown.get(position);
        holder.title.setText(entry.getKey());
        holder.rate.setText(String.format(Locale.US, "错误率%d%%",
                Math.round(StatisticsUtil.calculateWrongRate(entry.getValue()) * 100)));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView rate;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.weak_type_title);
            rate = itemView.findViewById(R.id.weak_type_rate);
        }
    }
}
