package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

/**
 * Bar with "previous question" and "next question" buttons. A disabled button is greyed out and
 * ignores taps.
 */
public class PracticeBottomChangQuestionView extends LinearLayout {

    private static final int THEME_NIGHT = 2;
    private static final int THEME_PROTECT_EYES = 1;

    private final TextView lastView;
    private final TextView nextView;

    public PracticeBottomChangQuestionView(Context context) {
        this(context, null);
    }

    public PracticeBottomChangQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_change_question_bar, this, true);
        lastView = findViewById(R.id.change_question_last);
        nextView = findViewById(R.id.change_question_next);
        setThemeType(0);
    }

    public void setLastClickListener(View.OnClickListener listener) {
        lastView.setOnClickListener(listener);
    }

    public void setNexttClickListener(View.OnClickListener listener) {
        nextView.setOnClickListener(listener);
    }

    public void setLastEnable(boolean enable) {
        lastView.setEnabled(enable);
        lastView.setAlpha(enable ? 1f : 0.4f);
    }

    public void setNextEnable(boolean enable) {
        nextView.setEnabled(enable);
        nextView.setAlpha(enable ? 1f : 0.4f);
    }

    /** Colours for the reading theme: 0 standard, 1 eye-protection, 2 night. */
    public void setThemeType(int themeType) {
        int background = themeType == THEME_NIGHT ? 0xFF1F1F1F : themeType == THEME_PROTECT_EYES ? 0xFFCCE8CF : 0xFFFFFFFF;
        int textColor = themeType == THEME_NIGHT ? 0xFFAAAAAA : 0xFF333333;
        setBackgroundColor(background);
        lastView.setTextColor(textColor);
        nextView.setTextColor(textColor);
    }
}
