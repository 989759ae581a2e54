package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.ConditionTag;
import cn.branonex.baojia.model.HomeDataResponse;

import java.util.List;

/**
 * The home page's shortcuts: a row of filter conditions and a row of recommended series. A tap
 * tells the listener which one (by its position in the list given).
 */
public class SelectHotCarSeriesWidget extends LinearLayout {

    public interface OnClickItemListener {
        void onConditionClick(View v, int position);

        void onSeriesClick(View v, int position);

        void onBrandClick(View v, int position);
    }

    private final LinearLayout conditionRow;
    private final LinearLayout seriesRow;
    private OnClickItemListener listener;

    public SelectHotCarSeriesWidget(Context context) {
        this(context, null);
    }

    public SelectHotCarSeriesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        conditionRow = new LinearLayout(context);
        seriesRow = new LinearLayout(context);
        addView(conditionRow);
        addView(seriesRow);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setConditionLayout(List<ConditionTag> tags) {
        conditionRow.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView item = item(tags.get(i).getName());
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConditionClick(v, position);
                }
            });
            conditionRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setSeriesLayout(List<HomeDataResponse.CompetitionSeries> seriesList) {
        seriesRow.removeAllViews();
        for (int i = 0; i < seriesList.size(); i++) {
            final int position = i;
            HomeDataResponse.CompetitionSeries series = seriesList.get(i);
            TextView item = item(series.AliasName + "\n" + (series.DealerPrice == null ? "" : series.DealerPrice));
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSeriesClick(v, position);
                }
            });
            seriesRow.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView item(String text) {
        TextView item = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xff333333);
        item.setText(text);
        return item;
    }
}
