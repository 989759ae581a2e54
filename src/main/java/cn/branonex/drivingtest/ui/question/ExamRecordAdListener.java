package cn.branonex.drivingtest.ui.question;

/**
 * Hears the ad asked for by the exam record's pages. The ad SDK delivers no ad here, so the page's
 * ad state stays "requested".
 */
class ExamRecordAdListener {
    private final ExamRecordDetailPageActivity activity;

    ExamRecordAdListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }
}
