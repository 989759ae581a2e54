/*
 * A LinearLayout subclass that holds a list of ReplyToMeModel items but never becomes visible. The
 * constructor calls init, which calls the overridden setVisibility, and that override always
 * passes GONE to the superclass. As a result, the view takes up no layout space from the moment it
 * is created.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.adapter.question.QuestionAdapter;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ThemeManager;

import java.util.ArrayList;

public class QuestionKernelView extends LinearLayout {

    public LinearLayout contentLayout;
    public TextView titleView;
    public LinearLayout bottomLayout;
    public View divider;

    /**
     * Starts empty, and getData returns this same list object, so a caller that changes the
     * returned list changes this field.
     */
    public ArrayList<ReplyToMeModel> data = new ArrayList<>();
    public boolean isVip = false;

    private boolean hidden;

    private TextView countView;

    private QuestionAdapter adapter;

    private int courseType;

    private ThemeManager themeManager;

    /**
     * Android uses this two-argument constructor when it inflates the view from an XML layout.
     */
    public QuestionKernelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // This call goes through the override below, which ignores its argument and applies GONE.
        setVisibility(GONE);
    }

    public ArrayList<ReplyToMeModel> getData() {
        return data;
    }

    // The view always stays hidden, whatever visibility is requested.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(View.GONE);
    }

    private void updateData(ArrayList<ReplyToMeModel> data) {
    }

    public void loadQuestions(BaseActionBarActivity activity, ArrayList<ReplyToMeModel> data, int courseTYpe, boolean isVip) {
    }

    public void reset() {
    }

    public void setAdapter(QuestionAdapter adapter) {
    }

    public void setData(ThemeManager themeManager) {
    }

    public void applyTheme(ThemeManager mThemeManager, boolean isVip) {
    }

}
