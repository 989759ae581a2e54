package cn.branonex.drivingtest.db;

import android.content.Context;

import java.util.List;

import cn.branonex.drivingtest.model.BisChapter;
import cn.branonex.drivingtest.model.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;

/** Source of the questions of the practice and exam screens, over the app's database. */
public abstract class ExamDataSource {
    public final Context context;

    protected ExamDataSource(Context context) {
        this.context = context;
    }

    /** All questions of a course (database value: 1 subject one, 3 subject four) in order. */
    public abstract List<BisQuestion> getQuestions(int course);

    /** The chapters of the course's wrong-question book, each with how many questions it holds. */
    public abstract List<BisChapter> getWrongChapters(int course);

    /** The questions of the course's wrong-question book in the chapter ("0": every chapter). */
    public abstract List<BisQuestion> getQuestions(int course, String chapter);

    /** The course's records of one kind (1 mock exams, 2 random practice), newest first. */
    public abstract List<BisExamRecord> getRecords(int course, int type);
}
