package cn.branonex.drivingtest.data;

import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.DownloadVideo;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's learning data as the older screens read it, from the local database. */
public class DataManager {
    private final DbAccessor db;

    public DataManager(DbAccessor db) {
        this.db = db;
    }

    /** The course's mock exams, newest first. */
    public List<BisExamRecord> getExamRecords(int course) {
        return db.getExamRecords(course);
    }

    /** The questions of a saved mock exam, in the exam's order, each with the answer given. */
    public List<BisQuestion> getRecordQuestions(int recordId) {
        return db.getExamRecordQuestions(recordId, false);
    }

    /** Puts the question into the course's wrong book. */
    public void addWrongQuestion(int course, int questionId) {
        db.addWrongQuestion(course, questionId);
    }

    /** The wrong book of the course by chapter: "chapter,count" per chapter that has wrong questions. */
    public List<String> getWrongTypeStats(int course) {
        List<String> stats = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : db.getWrongChapterCounts(course).entrySet()) {
            stats.add(entry.getKey() + "," + entry.getValue());
        }
        return stats;
    }

    /** Every question of the course whose text holds the keyword, in order. */
    public ArrayList<BisQuestion> searchQuestions(int course, String keyword) {
        return db.search(course, keyword, 0, Integer.MAX_VALUE);
    }

    /** The videos of the course (-1: all) and licence type still to download, oldest first. */
    public List<DownloadVideo> getUnfinishedDownloads(int course, int carType) {
        return db.getDownloads(course, carType, DownloadState.Status.Finished.getValue(), false);
    }

    /** The downloaded videos of the course (-1: all) and licence type, oldest first. */
    public List<DownloadVideo> getFinishedDownloads(int course, int carType) {
        return db.getDownloads(course, carType, DownloadState.Status.Finished.getValue(), true);
    }

    /** How many videos of the course and licence type are in the download list, finished or not. */
    public int getDownloadCount(int course, int carType) {
        return getUnfinishedDownloads(course, carType).size() + getFinishedDownloads(course, carType).size();
    }

    /** How many videos of the course and licence type are downloaded. */
    public int getFinishedCount(int course, int carType) {
        return getFinishedDownloads(course, carType).size();
    }

    public void updateDownloadStatus(String id, int status) {
        db.updateVideoStatus(id, status);
    }

    /** Drops the learner's answers, wrong questions and mock exams (the licence class changed). */
    public void clearData() {
        for (String table : new String[]{"dt_question_record", "dt_practice_answer", "dt_wrong_question",
                "dt_exam_record_detail", "dt_exam_record"}) {
            db.db.delete(table, null, null);
        }
    }

    /** Stored counts are counted afresh from the question bank. */
    public void reloadData() {
        db.reloadSubject();
    }
}
