package cn.branonex.drivingtest.ui.question.practise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the practice result's figures from the question database off the main thread and hands
 * them to the screen while it is subscribed.
 */
public class PractiseResultPresenter implements PractiseResultContract.Presenter {

    private final PractiseResultContract.View2 view;
    private final DbAccessor db;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean subscribed;

    public PractiseResultPresenter(PractiseResultContract.View2 view, Context context, DbAccessor db) {
        this.view = view;
        this.db = db;
        view.setPresenter(this);
    }

    public void subscribe() {
        subscribed = true;
    }

    /** Results still on their way are dropped. */
    public void unsubscribe() {
        subscribed = false;
    }

    @Override
    public void loadStatistics(final Integer course) {
        if (course == null) {
            view.onLoadError("no subject");
            return;
        }
        view.showLoading("");
        BackgroundExecutor.getInstance().execute(() -> {
            final Map<String, Integer> stats = new HashMap<>();
            stats.put("totalNum", db.getPracticeResultCount(course, PracticeMode.DTPracticeModeOrder).get("total"));
            stats.put("unanswered", db.queryUnansweredQuestions(course).size());
            deliver(() -> {
                view.hideLoading();
                view.showAnswerStats(stats);
            });
        });
    }

    @Override
    public void loadQuestionTypes(final Integer course, final PracticeMode mode) {
        BackgroundExecutor.getInstance().execute(() -> {
            final Map<String, List<QueTypeModel>> groups = byWrongRate(db.getPracticeQuestionGroups(course, mode));
            deliver(() -> view.showCapabilityAnalysis(groups));
        });
    }

    /** The groups ordered from the highest wrong rate down (equal rates keep their chapter order). */
    static Map<String, List<QueTypeModel>> byWrongRate(Map<String, List<QueTypeModel>> groups) {
        List<Map.Entry<String, List<QueTypeModel>>> entries = new ArrayList<>(groups.entrySet());
        Collections.sort(entries, (a, b) -> Double.compare(StatisticsUtil.calculateWrongRate(b.getValue()),
                StatisticsUtil.calculateWrongRate(a.getValue())));
        Map<String, List<QueTypeModel>> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, List<QueTypeModel>> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    private void deliver(Runnable result) {
        main.post(() -> {
            if (subscribed) {
                result.run();
            }
        });
    }
}
