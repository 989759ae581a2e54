package cn.branonex.drivingtest.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.utils.ExamPaperGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Keeps the exam paper drawn for a subject, so leaving and re-entering the exam gives the same
 * questions. Papers are kept apart per subject and per mode: in the unfinished-first mode the paper
 * is drawn by ExamPaperGenerator with the ids the user already answered right, in the other mode
 * without them. The ids of a paper are stored, so the paper also survives a restart, until it is
 * cleared.
 */
public final class QuestionCache {
    private static final String PREFS = "question_cache";
    private static final QuestionCache INSTANCE = new QuestionCache();

    /** Question lists kept for this run of the app, by {@link #buildCacheKey(int, int)}. */
    private final Map<String, ArrayList<BisQuestion>> lists = new HashMap<>();

    private QuestionCache() {
    }

    public String buildCacheKey(int course, int mode) {
        return "list_" + course + "_" + mode;
    }

    public synchronized ArrayList<BisQuestion> get(String key) {
        return lists.get(key);
    }

    public synchronized void put(String key, ArrayList<BisQuestion> questions) {
        lists.put(key, questions);
    }

    public static QuestionCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cached paper of the subject, or a newly drawn one that is then cached. An empty list
     * when no paper can be drawn.
     */
    public synchronized ArrayList<BisQuestion> getQuestions(SubjectType subject, boolean unfinishedFirst) {
        if (subject == null) {
            return new ArrayList<>();
        }
        String ids = getCachedIds(subject, unfinishedFirst);
        if (!TextUtils.isEmpty(ids)) {
            List<BisQuestion> cached = JKApplication.instance().getDbAccessor()
                    .getQuestionsByIds(subject.databaseValue(), ids);
            if (cached != null && !cached.isEmpty()) {
                return new ArrayList<>(cached);
            }
        }
        HashSet<String> answeredRight = new HashSet<>();
        if (unfinishedFirst) {
            String rightIds = AppPrefs.getAnswerPrefs().getRightQuestionIds(subject.value());
            if (!TextUtils.isEmpty(rightIds)) {
                answeredRight.addAll(Arrays.asList(rightIds.split(",")));
            }
        }
        ArrayList<BisQuestion> paper = ExamPaperGenerator.generate(subject, answeredRight);
        if (paper == null) {
            return new ArrayList<>();
        }
        List<String> paperIds = new ArrayList<>();
        for (BisQuestion question : paper) {
            paperIds.add(String.valueOf(question.getQuestionId()));
        }
        prefs().edit().putString(key(subject, unfinishedFirst), TextUtils.join(",", paperIds)).apply();
        return paper;
    }

    /** Comma-separated ids of the cached paper, or "" when none is cached. */
    public synchronized String getCachedIds(SubjectType subject, boolean unfinishedFirst) {
        if (subject == null) {
            return "";
        }
        return prefs().getString(key(subject, unfinishedFirst), "");
    }

    public synchronized void clearCache(SubjectType subject, boolean unfinishedFirst) {
        if (subject != null) {
            prefs().edit().remove(key(subject, unfinishedFirst)).apply();
        }
    }

    private static String key(SubjectType subject, boolean unfinishedFirst) {
        return "paper_" + subject.value() + (unfinishedFirst ? "_unfinished" : "_all");
    }

    private static SharedPreferences prefs() {
        return JKApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
