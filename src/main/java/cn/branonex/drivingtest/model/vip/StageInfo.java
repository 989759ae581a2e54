package cn.branonex.drivingtest.model.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of the VIP expert course: its lessons, each a group of questions. mAnsweredQuestionCount
 * is the number of the stage's questions the user has answered, filled in from the local records.
 */
public class StageInfo {
    public List<LessonInfo> lessons;
    public transient int mAnsweredQuestionCount;

    /** The ids of all the stage's questions, lesson after lesson. */
    public List<Integer> getQuestions() {
        List<Integer> questions = new ArrayList<>();
        if (lessons != null) {
            for (LessonInfo lesson : lessons) {
                if (lesson.ids != null) {
                    questions.addAll(lesson.ids);
                }
            }
        }
        return questions;
    }

    /** The ids of the lesson's questions, comma separated ("" for no such lesson). */
    public String getLesson(int index) {
        if (lessons == null || index < 0 || index >= lessons.size() || lessons.get(index).ids == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (Integer id : lessons.get(index).ids) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    /** Whether the lesson is the stage's last one. */
    public boolean isLast(int index) {
        return lessons != null && index == lessons.size() - 1;
    }

    public int getQuestionCount() {
        return getQuestions().size();
    }

    /** Whether every question of the stage has been answered. */
    public boolean isQueDone() {
        return getQuestionCount() > 0 && mAnsweredQuestionCount >= getQuestionCount();
    }

    /**
     * "finished/total" lessons of the stage at index, given the current stage: all lessons of an
     * earlier stage, none of a later one, the finished ones of the current one.
     */
    public String getProgress(int currentStage, int index) {
        int total = lessons == null ? 0 : lessons.size();
        int finished = 0;
        if (index < currentStage) {
            finished = total;
        } else if (index == currentStage && lessons != null) {
            for (LessonInfo lesson : lessons) {
                if (lesson.isFinished) {
                    finished++;
                }
            }
        }
        return finished + "/" + total;
    }
}
