package cn.branonex.drivingtest.ui.searchschoolandcoach;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewBinder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity;
import cn.branonex.drivingtest.utils.CidUtils;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

/**
 * Row of a coach in the coach, sparring and consultation-result lists: picture, name, school,
 * rating, students and distance. A tap opens the coach's card; with the consult button shown,
 * "咨询" opens the one-tap consultation for coaches (or sparring coaches).
 */
public class CoachItemBinder extends ItemViewBinder<SuperJsonCoachInfo.InfolistEntity, CoachItemBinder.ViewHolder> {

    private final Context context;
    private final boolean sparring;
    private final boolean showConsult;
    private boolean selectable;
    private String searchKey;

    public CoachItemBinder(Context context, boolean showConsult) {
        this(context, false, showConsult);
    }

    public CoachItemBinder(Context context, boolean sparring, boolean showConsult) {
        this.context = context;
        this.sparring = sparring;
        this.showConsult = showConsult;
    }

    /** Rows are ticked and unticked by a tap (a list to pick coaches from) instead of opening the card. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** The searched words, marked in the names shown. */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_ui2_coach, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final SuperJsonCoachInfo.InfolistEntity item) {
        holder.nameView.setText(SchoolItemBinder.highlight(item.name, searchKey));
        holder.schoolView.setText(item.jxname);
        StringBuilder stats = new StringBuilder();
        if (item.stars >= 0f) {
            stats.append(String.format("%.1f分", item.stars));
        }
        if (!TextUtils.isEmpty(item.stuCount) && !"0".equals(item.stuCount)) {
            stats.append("  学员").append(item.stuCount).append("人");
        }
        if (!TextUtils.isEmpty(item.distance)) {
            stats.append("  ").append(item.distance).append("km");
        }
        holder.statsView.setText(stats);
        if (!TextUtils.isEmpty(item.picurl)) {
            Glide.with(context).load(item.picurl).into(holder.avatarView);
        } else {
            holder.avatarView.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            String cid = CidUtils.convert(item.report_cid);
            if (!TextUtils.isEmpty(cid) && context instanceof Activity) {
                SuperVisitingCardActivity.enter((Activity) context, cid);
            }
        });
        holder.consultView.setVisibility(showConsult ? View.VISIBLE : View.GONE);
        if (selectable) {
            holder.consultView.setVisibility(View.VISIBLE);
            holder.consultView.setText(item.selected ? "已选" : "选择");
            holder.itemView.setOnClickListener(v -> {
                item.selected = !item.selected;
                holder.consultView.setText(item.selected ? "已选" : "选择");
            });
            holder.consultView.setOnClickListener(v -> holder.itemView.performClick());
            return;
        }
        holder.consultView.setOnClickListener(v -> OneShortConsultationCoachActivity.enter(context,
                sparring ? 3 : 1, sparring ? "陪练列表" : "教练列表"));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView schoolView;
        final TextView statsView;
        final TextView consultView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ui2_coach_avatar);
            nameView = itemView.findViewById(R.id.ui2_coach_name);
            schoolView = itemView.findViewById(R.id.ui2_coach_school);
            statsView = itemView.findViewById(R.id.ui2_coach_stats);
            consultView = itemView.findViewById(R.id.ui2_coach_consult);
        }
    }
}
