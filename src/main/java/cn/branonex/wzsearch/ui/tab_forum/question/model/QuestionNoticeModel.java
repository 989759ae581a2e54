package cn.branonex.wzsearch.ui.tab_forum.question.model;

/**
 * A notice of the question tab's header ({@link QuestionBannerModel}'s "notice" list); the first commit
 * reads none of its fields.
 */
public class QuestionNoticeModel {
}
