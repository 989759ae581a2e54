/*
 * Shows a non-interactive preview of a vote built from plain option strings, using the same
 * layouts as the forum vote view. showPreview clears any old rows and makes the widget visible.
 * bindOptions then writes the single-choice, in-progress labels and appends a numbered row and a
 * 5dp spacer for each string. No counts, clicks or submission are wired.
 */
package com.dratetia.libraries.clcommunity.widget.sendMsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.widget.TextProgressBar;
import com.dratetia.support.clutils.utils.DipUtils;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PreviewNormalRankView extends LinearLayout {

    private TextView stateText;
    private TextView titleText;
    private TextView totalCountText;
    private LinearLayout optionsContainer;
    private Button submitButton;

    public PreviewNormalRankView(Context context) {
        this(context, null);
    }

    public PreviewNormalRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewNormalRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_normal_rank_layout, this, true);
        stateText = findViewById(R.id.forum_rank_state);
        titleText = findViewById(R.id.forum_rank_title);
        totalCountText = findViewById(R.id.forum_rank_total_count);
        optionsContainer = findViewById(R.id.rank_options_container);
        submitButton = findViewById(R.id.rank_submit_btn);
    }

    /**
     * options must be non-null because bindOptions iterates it. Clearing first keeps repeated
     * calls from stacking rows.
     */
    public void showPreview(List<String> options) {
        optionsContainer.removeAllViews();
        setVisibility(VISIBLE);
        totalCountText.setText("共0票");
        bindOptions(options);
    }

    private void bindOptions(List<String> options) {
        submitButton.setVisibility(GONE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("单选");
        int counterId = 0;
        // Numbering starts at 1, so the options "A" and "B" give the rows "1.A" and "2.B".
        for (String option : options) {
            counterId++;
            View item = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            bindOptionItem(item, option, counterId);
            item.setTag(option);
            optionsContainer.addView(item);

            View divider = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(5.0F));
            divider.setLayoutParams(lp);
            optionsContainer.addView(divider);
        }
    }

    /**
     * Unlike the forum view, this sets no bar color and adds no click listener; the row only
     * displays its numbered text.
     */
    private void bindOptionItem(View item, String option, int counterId) {
        TextProgressBar resultProgressBar = item.findViewById(R.id.forum_rank_progress);
        TextView resultName = item.findViewById(R.id.forum_rank_name);
        TextView checkBox = item.findViewById(R.id.forum_rank_check);
        checkBox.setSelected(false);

        // Progress 1 draws the same minimal bar that the forum view draws for a zero count.
        resultProgressBar.setProgress(1);

        resultName.setPadding(0, 0, 0, DipUtils.dip2px(10.0F));
        resultName.setText(String.format("%d.%s", counterId, option));
    }

}
