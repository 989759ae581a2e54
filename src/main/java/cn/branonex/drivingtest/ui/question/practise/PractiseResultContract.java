package cn.branonex.drivingtest.ui.question.practise;

import android.content.Context;

import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.question.PracticeMode;

import java.util.List;
import java.util.Map;

/** The practice result screen and the presenter that reads its figures. */
public interface PractiseResultContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void showLoading(String message);

        void hideLoading();

        void onLoadError(String reason);

        /** "totalNum": the questions of the course; "unanswered": those never answered. */
        void showAnswerStats(Map<String, Integer> answerStatistics);

        /** The answered questions of the practice by kind, the weakest kind first. */
        void showCapabilityAnalysis(Map<String, List<QueTypeModel>> map);

        void hideCapabilityAnalysis(String message);

        Context getContext();
    }

    interface Presenter {
        /** Counts the course's (database value) questions and those never answered. */
        void loadStatistics(Integer course);

        /** Groups the questions answered in the mode by kind. */
        void loadQuestionTypes(Integer course, PracticeMode mode);
    }
}
