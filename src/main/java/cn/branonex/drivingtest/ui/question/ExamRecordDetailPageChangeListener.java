package cn.branonex.drivingtest.ui.question;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.TitleLayout;

/** Keeps the exam record's title ("第n题") and current page in step with the pager. */
class ExamRecordDetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ExamRecordDetailPageActivity activity;

    ExamRecordDetailPageChangeListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        ((TitleLayout) activity.findViewById(R.id.navigationBar)).setTitle(String.format("第%d题", position + 1));
        ((QuestionFragmentForExam) activity.pagerAdapter.getItem(position)).onPageShown();
    }
}
