package cn.branonex.drivingtest.ui.exam;

import com.dratetia.clshare.model.DratetiaShareContent;

import cn.branonex.drivingtest.share.ShareContent;

/** Shares the ranking: the user's place in the period and region when there is one, else the invitation. */
class ShareTask {
    private final ExamResultChartsActivity activity;

    ShareTask(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    void execute() {
        String text = activity.rankInfo == null ? activity.defaultShareText
                : String.format(ExamResultChartsActivity.SHARE_TEXT_WITH_RANK, activity.periodLabel(activity.period),
                activity.regionName(), activity.rankInfo.getRank());
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle("模拟考试排行榜");
        content.setContent(text);
        content.setLink("http://share.example/url/JK3y4p");
        activity.shareHelper.show("分享排名", text, null, null, new ShareContent(content), null, null);
    }
}
