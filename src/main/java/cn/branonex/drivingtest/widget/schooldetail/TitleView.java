package cn.branonex.drivingtest.widget.schooldetail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The heading of a section of a school's or class's page; a style number picks the section's title. */
public class TitleView extends AppCompatTextView {

    /** The section that details a class's fees. */
    public static final int STYLE_FEE_DETAIL = 7;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleStyle(int style) {
        if (style == STYLE_FEE_DETAIL) {
            setText("费用明细");
        }
    }
}
