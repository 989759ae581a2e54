package cn.branonex.drivingtest.ui.question.util;

import cn.branonex.drivingtest.app.JKApplication;

/** Names of the kinds the wrong book is split into: the chapters of the course. */
public class WrongTypeNames {

    public static String getName(int chapter, int course) {
        String title = JKApplication.instance().getDbAccessor().getChapterTitles(course).get(chapter);
        return title != null ? title : "第" + chapter + "章";
    }
}
