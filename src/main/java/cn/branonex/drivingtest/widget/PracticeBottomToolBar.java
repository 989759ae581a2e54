package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.ThemeHelper;

/**
 * Bottom bar of the question screens: favourite button, right and wrong counts, the answer-sheet
 * button with the question position, and (in exam mode) the hand-in button. The host sets the
 * click listeners through the getters. A tip bubble can invite the user to favourite the question.
 */
public class PracticeBottomToolBar extends LinearLayout {

    /** Exam mode: the hand-in button is shown. */
    public static final int MODE_EXAM = 2;

    private static final int THEME_NIGHT = 2;
    private static final int THEME_PROTECT_EYES = 1;

    private final View favoriteContainer;
    private final TextView favoriteView;
    private final TextView rightAnswerView;
    private final TextView wrongAnswerView;
    private final TextView sheetView;
    private final TextView submitQuestion;
    private PopupWindow favoriteTip;
    private ThemeHelper themeManager;

    public PracticeBottomToolBar(Context context) {
        this(context, null);
    }

    public PracticeBottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_practice_bottom_tool_bar, this, true);
        favoriteContainer = findViewById(R.id.mFavoriteView_layout);
        favoriteView = findViewById(R.id.practice_bar_favorite);
        rightAnswerView = findViewById(R.id.rightAnswerView);
        wrongAnswerView = findViewById(R.id.wrongAnswerView);
        sheetView = findViewById(R.id.mSheetView);
        submitQuestion = findViewById(R.id.submit_question);
        setFavorite(false);
        setAnswerStatistics(0, 0, 0);
        setThemeType(0);
    }

    /** Mode of the host screen; {@link #MODE_EXAM} shows the hand-in button. */
    public void setMode(int mode) {
        submitQuestion.setVisibility(mode == MODE_EXAM ? View.VISIBLE : View.GONE);
    }

    public void setFavorite(boolean favorite) {
        favoriteView.setText(favorite ? "★ 已收藏" : "☆ 收藏");
        favoriteView.setSelected(favorite);
    }

    /** Text of the answer-sheet button, e.g. "3/100". */
    public void setProgress(String progress) {
        sheetView.setText(progress);
    }

    /** The practice screens' name for {@link #setProgress}. */
    public void setProgressText(String progress) {
        setProgress(progress);
    }

    public void setAnswerStatistics(int rightCount, int wrongCount, int total) {
        rightAnswerView.setText("✓ " + rightCount);
        wrongAnswerView.setText("✗ " + wrongCount);
        sheetView.setContentDescription("共" + total + "题");
    }

    public void setCounts(int rightCount, int wrongCount, int total) {
        setAnswerStatistics(rightCount, wrongCount, total);
    }

    /** Shows a bubble above the favourite button suggesting to favourite this question. */
    public void showFavoriteTip() {
        if (favoriteTip != null && favoriteTip.isShowing() || getWindowToken() == null) {
            return;
        }
        TextView tip = new TextView(getContext());
        tip.setText("想不出答案？先收藏起来吧");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(12);
        tip.setBackgroundResource(R.drawable.widget_video_button_bg);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding / 2, padding, padding / 2);
        tip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        favoriteTip = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        favoriteTip.setOutsideTouchable(true);
        tip.setOnClickListener(v -> hideFavoriteTip());
        favoriteTip.showAsDropDown(favoriteContainer, 0, -favoriteContainer.getHeight() - tip.getMeasuredHeight());
    }

    public void hideFavoriteTip() {
        if (favoriteTip != null) {
            favoriteTip.dismiss();
            favoriteTip = null;
        }
    }

    /** Colours for the reading theme: 0 standard, 1 eye-protection, 2 night. */
    public void setThemeType(int themeType) {
        int background;
        int textColor;
        if (themeType == THEME_NIGHT) {
            background = 0xFF1F1F1F;
            textColor = 0xFFAAAAAA;
        } else if (themeType == THEME_PROTECT_EYES) {
            background = 0xFFCCE8CF;
            textColor = 0xFF333333;
        } else {
            background = 0xFFFFFFFF;
            textColor = 0xFF333333;
        }
        setBackgroundColor(background);
        favoriteView.setTextColor(textColor);
        sheetView.setTextColor(textColor);
    }

    /** The screen's theme helper, kept for the bar's lifetime. */
    public void setThemeManager(ThemeHelper themeManager) {
        this.themeManager = themeManager;
    }

    public View getFavoriteViewContainer() {
        return favoriteContainer;
    }

    public TextView getRightAnswerView() {
        return rightAnswerView;
    }

    public TextView getWrongAnswerView() {
        return wrongAnswerView;
    }

    public TextView getSheetView() {
        return sheetView;
    }

    public TextView getSubmitQuestion() {
        return submitQuestion;
    }

    @Override
    protected void onDetachedFromWindow() {
        hideFavoriteTip();
        super.onDetachedFromWindow();
    }
}
