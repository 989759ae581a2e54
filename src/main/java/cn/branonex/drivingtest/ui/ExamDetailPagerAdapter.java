package cn.branonex.drivingtest.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import cn.branonex.drivingtest.model.question.BisQuestion;

/** The older record review's pages: each question of the paper with the answer given and whether it was right. */
class ExamDetailPagerAdapter extends PracticePagerAdapter {
    ExamDetailPagerAdapter(FragmentActivity activity, FragmentManager fm, List<BisQuestion> questions) {
        super(activity, fm, questions);
    }
}
