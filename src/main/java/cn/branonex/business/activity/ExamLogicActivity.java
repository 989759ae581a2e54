package cn.branonex.business.activity;

import android.content.DialogInterface;

import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;

/**
 * Base of the exam screens. The exam pages and the exam dialogs talk to the screen through these
 * hooks: moving between questions, answers given, dialog buttons, and the exam's mode.
 */
public abstract class ExamLogicActivity extends BaseActionBarActivity {

    /** The question store the exam reads and records answers in. */
    public abstract DbAccessor getmDbAccessor();

    /** The subject (course) of the exam, 1 or 4. */
    public abstract int getCourse();

    public abstract BisQuestion getCurrentQuestion();

    /** Shows the question at the position. */
    public abstract void goThisPage(int thisPage);

    /** Moves on after an answer. */
    public abstract void goNextPage(int autoNext);

    public abstract void setEventLogged(boolean logged);

    public abstract boolean hasEventLogged();

    public abstract int getAnsweredCount();

    /** Runs the task on the screen's thread after the delay. */
    public abstract void runDelay(Runnable r, long duration);

    /** A question was answered, right or wrong. */
    public abstract void onAnsweredCall(boolean isRight, String questionId);

    /** A question was answered. */
    public abstract void onAnsweredCall(BisQuestion bisQuestion);

    /** The middle button of an exam dialog opened with this request code. */
    public abstract void onMiddleButtonClicked(int requestCode);

    /** An exam dialog was closed. */
    public abstract void handleDialogClose(DialogInterface dialog);

    /** True when the explanation is shown after a wrong answer. */
    public abstract boolean isShowSkill();

    /** True when a right answer moves on to the next question by itself. */
    public abstract boolean needAutoNext();

    /** True for an ordinary exam (not a VIP or special one). */
    public abstract boolean iNormalExam();

    /** True for the real-exam emulation, which ends at the first failing score. */
    public abstract boolean isEmulate();

    /**
     * "<prefix><font color='color'>highlight</font>": the highlighted part of an exam dialog's
     * title or message, which the dialog shows as HTML.
     */
    public String getRichTxt(String prefix, String highlight, String color) {
        return (prefix == null ? "" : prefix) + "<font color='" + color + "'>"
                + (highlight == null ? "" : highlight) + "</font>";
    }

    /**
     * Opens the VIP course of the exam's subject, which explains and unlocks the hard questions.
     * The source tells the course page where the user came from; its own VIP checks apply.
     */
    public void goUnLock(String source) {
        VipCourseActivity.enter(this, getCourse(), source);
    }
}
