package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DepreciateResponse;
import cn.branonex.baojia.ui.DepreciateActivity;

/** The home page's latest price cuts: a title and the cuts; a tap opens the price-cut list. */
public class DepreciateMainView extends LinearLayout {

    public DepreciateMainView(Context context) {
        this(context, null);
    }

    public DepreciateMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        setOnClickListener(v -> DepreciateActivity.enter(v.getContext(), "", ""));
    }

    /** Shows the cuts given; without any the view stays hidden. */
    public void setMainView(DepreciateResponse.Data data) {
        removeAllViews();
        if (data == null || data.list == null || data.list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        addView(line(data.title, 16, padding));
        for (CarDepreciateModel cut : data.list) {
            addView(line(cut.getSerialName() + " " + cut.getCarName() + "  降" + cut.FavPrice + "万", 13, padding));
        }
        setVisibility(VISIBLE);
    }

    private TextView line(String text, int sizeSp, int padding) {
        TextView line = new TextView(getContext());
        line.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        line.setTextSize(sizeSp);
        line.setTextColor(0xff333333);
        line.setText(text);
        return line;
    }
}
