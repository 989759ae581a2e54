package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.model.DealerPrice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The inquiry page's list: its form (the header), then dealer groups, each a title row (with the
 * group's lowest price) and its dealers; tapping a dealer ticks it for the inquiry or takes the
 * tick away.
 */
public class AskFloorPriceDealerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_DEALER = 2;

    private final Context context;
    private View headerView;
    private final List<Object> rows = new ArrayList<>();
    private final Map<String, DealerModel> dealers = new LinkedHashMap<>();
    private String fromLogo;
    private boolean show400;

    public AskFloorPriceDealerAdapter(Context context) {
        this.context = context;
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFromLogo(String fromLogo) {
        this.fromLogo = fromLogo;
    }

    /** "1" shows each dealer's phone number. */
    public void setShow400(String show400) {
        this.show400 = "1".equals(show400);
    }

    /** A group title; its prices give the lowest shown beside it. */
    public void addSection(Pair<String, List<DealerPrice>> section) {
        float lowest = Float.MAX_VALUE;
        for (DealerPrice price : section.second) {
            try {
                lowest = Math.min(lowest, Float.parseFloat(price.getCarVendorPrice()));
            } catch (RuntimeException ignored) {
                // a price that is not a number does not count
            }
        }
        rows.add(lowest == Float.MAX_VALUE ? section.first : section.first + "  最低" + lowest + "万");
    }

    /** The dealers of the last group. */
    public void addDealers(List<DealerModel> list, int preselected) {
        for (DealerModel dealer : list) {
            rows.add(dealer);
            dealers.put(String.valueOf(dealer.getDealerID()), dealer);
        }
    }

    /** Every dealer listed, by id; the ticked ones are those to ask. */
    public Map<String, DealerModel> getDealerMap() {
        return dealers;
    }

    public void clear() {
        rows.clear();
        dealers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size() + (headerView == null ? 0 : 1);
    }

    private Object rowAt(int position) {
        return rows.get(position - (headerView == null ? 0 : 1));
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return rowAt(position) instanceof DealerModel ? TYPE_DEALER : TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_TITLE) {
            TextView title = new TextView(context);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextColor(context.getResources().getColor(R.color.text_secondary));
            view = title;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.bj_item_row, parent, false);
            view.setTag(new RowAdapter.Row(view));
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            ((TextView) holder.itemView).setText((String) rowAt(position));
        } else if (type == TYPE_DEALER) {
            DealerModel dealer = (DealerModel) rowAt(position);
            RowAdapter.Row row = (RowAdapter.Row) holder.itemView.getTag();
            row.reset();
            String detail = dealer.getDealerBizModeName() + " " + dealer.getSaleRegion();
            if (show400 && !TextUtils.isEmpty(dealer.getDealerTel())) {
                detail += " " + dealer.getDealerTel();
            }
            row.set(null, dealer.getDealerName(), detail, dealer.getCarVendorPrice() + "万");
            row.setChecked(dealer.isChecked());
            holder.itemView.setOnClickListener(v -> {
                dealer.setChecked(!dealer.isChecked());
                notifyItemChanged(holder.getAdapterPosition());
            });
        }
    }
}
