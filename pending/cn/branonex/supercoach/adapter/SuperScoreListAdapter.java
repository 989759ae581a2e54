/*
 * Shows a list of score records as rows with the score, a duration, a date and a sync label.
 * `setData` supplies the list together with a bind flag, and `setStatus` supplies a status code.
 * Both store their value and call `notifyDataSetChanged`, so `getView` rebuilds every visible row.
 * The sync label is chosen from three inputs: the bind flag, each record's `needSyn`, and the
 * shared status code.
 */
package cn.branonex.supercoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.supercoach.jsonbean.SuperMyCoach;

import java.util.List;

public class SuperScoreListAdapter extends BaseAdapter {

    private List<SuperMyCoach.ScoreListEntity.ScoreEntity> mData;
    private Context mContext;
    // 绑定状态
    private boolean bindSuccess;
    /**
     * Status code starts at -1 until `setStatus` runs. Value 1 turns unsynced rows into 同步中. Value
     * 2 forces every row to 已同步 while bound. Any other value leaves the per-record labels as they
     * are.
     */
    int curStatus = -1;

    public SuperScoreListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // No rows are shown until `setData` supplies a non-null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SuperMyCoach.ScoreListEntity.ScoreEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Recycled rows keep their `ViewHolder` in the view tag, so the `findViewById` lookups run
        // only once per inflated row.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_score_list, null);
            vh.score = (TextView) convertView.findViewById(R.id.item_my_coach_list_score);
            vh.time = (TextView) convertView.findViewById(R.id.item_my_coach_list_time);
            vh.date = (TextView) convertView.findViewById(R.id.item_my_coach_list_date);
            vh.sync = (TextView) convertView.findViewById(R.id.item_my_coach_list_sync);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        SuperMyCoach.ScoreListEntity.ScoreEntity scoreEntity = getItem(position);

        vh.score.setText(scoreEntity.score + "分");

        int seconds = scoreEntity.time;
        // Durations under a minute show seconds only. For example, 45 gives 45秒, while 125 gives
        // 125/60 = 2 and 125%60 = 5, so 2分5秒.
        if (seconds < 60) {
            vh.time.setText(String.format("%d秒", seconds));
        } else {
            int minute = seconds / 60;
            int second = seconds % 60;
            vh.time.setText(String.format("%d分%d秒", minute, second));
        }

        // `addtime` is divided by 1000 before being passed to `formatTime` with a month-day
        // pattern.
        vh.date.setText(DateUtils3.formatTime(scoreEntity.addtime / 1000L, "MM月dd日"));

        // When not bound, every row shows 待同步 in gray, whatever its `needSyn` or the status.
        if (bindSuccess) {
            if (!scoreEntity.needSyn) {// 已同步
                vh.sync.setText("已同步");
                vh.sync.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
            } else {
                // 需要同步
                if (curStatus == 1) {
                    vh.sync.setText("同步中");
                } else {
                    vh.sync.setText("未同步");
                }
                vh.sync.setTextColor(ContextCompat.getColor(mContext, R.color.font_blue));
            }
            // This check runs after the per-record branch on purpose, so status 2 overwrites any
            // text and color set above it.
            if (curStatus == 2) {
                vh.sync.setText("已同步");
                vh.sync.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
            }
        } else {
            vh.sync.setText("待同步");
            vh.sync.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray));
        }


        return convertView;
    }

    /**
     * The bind flag is replaced together with the list, so a refresh always pairs the data with
     * its matching bind state.
     */
    public void setData(List<SuperMyCoach.ScoreListEntity.ScoreEntity> mData, boolean bind) {
        this.mData = mData;
        this.bindSuccess = bind;
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        this.curStatus = status;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView score;
        TextView time;
        TextView date;
        TextView sync;

    }

}
