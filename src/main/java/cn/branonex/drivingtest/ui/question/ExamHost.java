package cn.branonex.drivingtest.ui.question;

import android.content.DialogInterface;

import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * What an exam question page and the exam's dialogs need from the exam screen: the database,
 * paging, the answer count, timing of delayed work and the exam's rules.
 */
public interface ExamHost {

    DbAccessor getmDbAccessor();

    /** The question on the current page, or null before the questions are loaded. */
    BisQuestion getCurrentQuestion();

    void goThisPage(int thisPage);

    /** Moves one page on unless the given index is already the last one. */
    void goNextPage(int index);

    void setEventLogged(boolean logged);

    boolean hasEventLogged();

    int getAnsweredCount();

    void runDelay(Runnable r, long duration);

    /** Whether a right answer moves on to the next question by itself. */
    boolean needAutoNext();

    /** A normal mock exam, as opposed to PK or VIP stage exams. */
    boolean iNormalExam();

    /** The emulated (real-exam style) mode. */
    boolean isEmulate();

    /** Whether a page may show its answer skill now (not while a submit dialog is up). */
    boolean isShowSkill();

    /** Middle button of an exam result dialog: take the exam again. */
    void onMiddleButtonClicked(int requestCode);

    /** An exam result dialog went away. */
    void handleDialogClose(DialogInterface dialog);
}
