/*
 * Shows referees in a RecyclerView with an avatar, a name, a coach flag and a check box, and
 * forwards a tapped row's position to the listener. School and phone appear only for referees with
 * link_type 1. Selection is stored on each referee as selectionPosition, not in the adapter. The
 * caller marks the entries and then calls updateReferees with the old and new selected positions,
 * so only those two rows are redrawn. setReferees replaces the list and redraws every row.
 */
package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.RefereeData;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyRefereeAdapter extends RecyclerView.Adapter<MyRefereeAdapter.MyRefereeHolder> {

    private Context context;
    private List<RefereeData.Data.Referee> referees;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public MyRefereeAdapter(Context context,List<RefereeData.Data.Referee> referees) {
        this.context = context;
        // Only the constructor turns null into an empty list. Lists passed to setReferees or
        // updateReferees are used as given, so they must be non-null.
        this.referees = referees == null? new ArrayList<>(): referees;

    }

    /**
     * Calls the listener with no null check, so setItemClickListener must be called before any row
     * can be tapped.
     */
    private void notifyItemClick(final int position, View view) {
        listener.onItemClick(position);
    }

    @NonNull
    @Override
    public MyRefereeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_referee,parent,false);
        return new MyRefereeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRefereeHolder holder, int position) {


        RefereeData.Data.Referee referee = referees.get(position);
        // A null entry returns early and leaves the holder showing whatever it was last bound
        // with.
        if(referee == null) {
            return;
        }



        GlideImageLoader.getInstance().loadImage(context,referee.picurl,holder.headView);
        holder.nameView.setText(referee.name);

        // Both branches set visibility, since a recycled holder may carry the other state.
        if(referee.link_type == 1) {
            holder.schoolView.setVisibility(View.VISIBLE);
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.schoolView.setText(referee.jxname);
            holder.phoneView.setText(referee.getMobile());
        } else {
            holder.schoolView.setVisibility(View.GONE);
            holder.phoneView.setVisibility(View.GONE);
        }

        // binded == 1 shows the coach flag. selectionPosition == 1 checks the box, and any other
        // value unchecks it.
        holder.coachFlagView.setVisibility(referee.binded == 1? View.VISIBLE: View.GONE);
        holder.selectBox.setChecked(referee.selectionPosition == 1);

        // Reports the position the row was bound with.
        holder.itemLayout.setOnClickListener(v -> notifyItemClick(position, v));

    }

    @Override
    public int getItemCount() {
        return this.referees.size();
    }

    public void setReferees(List<RefereeData.Data.Referee> referees) {
        this.referees = referees;
        notifyDataSetChanged();
    }


    public void setItemClickListener(OnItemClickListener mOnItemClickListener) {
        listener = mOnItemClickListener;
    }

    public class MyRefereeHolder extends RecyclerView.ViewHolder {

        ImageView headView;
        TextView nameView;
        TextView schoolView;
        TextView phoneView;
        CheckBox selectBox;
        TextView coachFlagView;
        LinearLayout itemLayout;

        public MyRefereeHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.adapter_referee_head);
            nameView = itemView.findViewById(R.id.adapter_referee_name);
            schoolView = itemView.findViewById(R.id.adapter_referee_school);
            phoneView = itemView.findViewById(R.id.adapter_referee_phone);
            selectBox = itemView.findViewById(R.id.adapter_referee_select);
            coachFlagView = itemView.findViewById(R.id.adapter_referee_coach_flag);
            itemLayout = itemView.findViewById(R.id.my_referee_item);


        }
    }

    /**
     * Replaces the list without a full redraw, so mLastSelected and position must be valid rows of
     * the new list. For example, moving the check from row 2 to row 5 redraws only rows 2 and 5.
     */
    public void updateReferees(List<RefereeData.Data.Referee> referees, int mLastSelected, int position) {
        this.referees = referees;
        notifyItemChanged(mLastSelected);
        notifyItemChanged(position);
    }
}
