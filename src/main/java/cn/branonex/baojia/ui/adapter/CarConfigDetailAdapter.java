package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.ParamGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A car's configuration: the page head, then every parameter of every group as "name  value unit"
 * (body colours as their count), each group's name sticking above its parameters.
 */
public class CarConfigDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_PARAM = 1;

    private final Context context;
    private View headView;
    private final List<ParamGroup> params = new ArrayList<>();
    private final List<Integer> groupOfParam = new ArrayList<>();
    private final List<String> groupNames = new ArrayList<>();
    private Map<String, String> values;
    private List<Integer> bodyColors;

    public CarConfigDetailAdapter(Context context) {
        this.context = context;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        notifyDataSetChanged();
    }

    public void setData(List<ParamGroup> groups, Map<String, String> values, List<Integer> bodyColors) {
        params.clear();
        groupOfParam.clear();
        groupNames.clear();
        for (ParamGroup group : groups) {
            groupNames.add(group.getName());
            for (ParamGroup param : group.getParams()) {
                params.add(param);
                groupOfParam.add(groupNames.size() - 1);
            }
        }
        this.values = values;
        this.bodyColors = bodyColors;
        notifyDataSetChanged();
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return params.size() + headCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : TYPE_PARAM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == TYPE_HEAD ? headView : text(14, Color.WHITE);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PARAM) {
            ParamGroup param = params.get(position - headCount());
            String value = values == null ? null : values.get(param.getId());
            if (TextUtils.equals(param.getCode(), "BodyColor")) {
                value = bodyColors.size() + "种";
            } else if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(param.getUnit())) {
                value = value + param.getUnit();
            }
            ((TextView) holder.itemView).setText(param.getName() + "    " + (value == null ? "" : value));
        }
    }

    /** The group of the parameter; the head has no group. */
    @Override
    public long getHeaderId(int position) {
        return position < headCount() ? -1 : groupOfParam.get(position - headCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView view = text(13, context.getResources().getColor(R.color.bj_divider));
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(groupNames.get((int) getHeaderId(position)));
    }

    private TextView text(int sizeSp, int background) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setBackgroundColor(background);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
