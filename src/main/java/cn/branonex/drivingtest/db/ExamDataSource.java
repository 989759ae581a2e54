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

    /** The course's questions in a random order. */
    public abstract List<BisQuestion> getRandomQuestions(int course);

    /**
     * The course's questions in a random order, those never met in random practice
     * (dt_random_question) first.
     */
    public abstract List<BisQuestion> getRandomQuestionsUnfinishedFirst(int course);

    /** The course's records of one kind (1 mock exams, 2 random practice), newest first. */
    public abstract List<BisExamRecord> getRecords(int course, int type);

    /** A mock exam paper of the course: 100 random questions for subject one, 50 for subject four. */
    public abstract List<BisQuestion> getExamQuestions(int course);

    /** A mock exam paper whose questions no earlier mock exam asked come first. */
    public abstract List<BisQuestion> getUnfinishedFirstExamQuestions(int course);

    /** The questions of a saved mock exam record in its order, each with the answer given. */
    public abstract List<BisQuestion> getRecordQuestions(int course, int recordId);
}
