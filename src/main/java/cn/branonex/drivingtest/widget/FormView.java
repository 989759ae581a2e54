package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;

/**
 * A table: a corner, the column headers across the top, a row header at the start of each row and
 * the cells row by row.
 */
public class FormView extends LinearLayout {

    /** One cell of the table: a row header, a column header or a plain cell, spanning some columns. */
    public static class FormRow {
        public boolean isRowHeader;
        public boolean isHeader;
        public int span = 1;
        public String text;
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Lays the table out anew. {@code cells} holds the column headers first, then the cells row by
     * row, {@code columns} to a row; the rows are as many as {@code rowLabels}.
     */
    public void setData(List<FormRow> rowLabels, List<FormRow> cells, int columns) {
        removeAllViews();
        if (columns <= 0) {
            return;
        }
        int index = 0;
        LinearLayout header = row();
        header.addView(cell("", true), weight(1));
        for (; index < cells.size() && cells.get(index).isHeader; index++) {
            header.addView(cell(cells.get(index).text, true), weight(cells.get(index).span));
        }
        for (FormRow label : rowLabels) {
            LinearLayout row = row();
            row.addView(cell(label.text, true), weight(1));
            for (int column = 0; column < columns && index < cells.size(); column += Math.max(1, cells.get(index).span), index++) {
                row.addView(cell(cells.get(index).text, false), weight(cells.get(index).span));
            }
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundColor(Color.LTGRAY);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, boolean header) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(4, 20, 4, 20);
        cell.setTextColor(getResources().getColor(header ? R.color.font_dark_title : R.color.app_blue));
        cell.setBackgroundColor(header ? 0xFFF2F4F7 : Color.WHITE);
        return cell;
    }

    private static LayoutParams weight(int span) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, Math.max(1, span));
        params.setMargins(1, 1, 0, 0);
        return params;
    }
}
