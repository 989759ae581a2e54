package cn.branonex.drivingtest.ui.question.adapter;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.model.question.BisQuestion;

import java.util.List;

/**
 * Answer sheet of order practice. The whole question bank is listed there, so the sheet keeps
 * no per-row state of its own and has its cells numbered and coloured like
 * {@link AnswerSheetAdapter}.
 */
public class AnswerSheetAdapter2 extends AnswerSheetAdapter {

    public AnswerSheetAdapter2(Context context, List<BisQuestion> questions, ViewPager viewPager) {
        super(context, questions, viewPager);
    }
}
