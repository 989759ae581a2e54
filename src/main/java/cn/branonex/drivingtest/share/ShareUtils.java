package cn.branonex.drivingtest.share;

import cn.branonex.drivingtest.model.PlayItem;
import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.ShareAllModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.wzsearch.common.share.AShareDataProvider;
import cn.branonex.wzsearch.common.share.EnumShareChannel;
import cn.branonex.wzsearch.common.share.model.ShareModel;

import com.dratetia.clshare.model.DratetiaShareContent;

import java.util.List;

/** Builds the {@link ShareContent} of the app's shares. */
public final class ShareUtils {
    /** The app's download page, which also opens the app where it is installed. */
    public static final String APP_URL = "http://share.example/url/JK3y4p";
    /** Where the update prompt sends the user for the new version. */
    public static final String UPDATE_URL = APP_URL;

    static final String APP_NAME = "示例驾考";
    static final String APP_SLOGAN = "考驾照就用" + APP_NAME + "，题库全、模考真，一次过！";
    static final String APPLY_URL = "http://links.example/url/8bG29E";
    static final String SCHOOL_URL = "https://links.example/school/detail?id=";
    static final String COACH_URL = "https://links.example/coach/detail?id=";
    static final String INFO_URL = "https://links.example/info/detail?tid=";
    private static final int SUMMARY_MAX = 60;

    private ShareUtils() {
    }

    /** The app itself: name, slogan and download page. */
    public static ShareContent createDefaultContent() {
        return link(APP_NAME, APP_SLOGAN, APP_URL, null);
    }

    /** A picture saved on the device, with its title and text. */
    public static ShareContent buildImageShareContent(String imagePath, String title, String text) {
        ShareContent content = createImageShare(imagePath, text);
        content.shareData.setTitle(title);
        return content;
    }

    /** A picture saved on the device, with its text. */
    /** What a screen without content of its own shares: the app's default content. */
    public static ShareContent getShareChannels() {
        return createDefaultContent();
    }

    /** A picture of a screen, saved for sharing; null when there is no picture or it cannot be saved. */
    public static ShareContent buildImageContent(android.graphics.Bitmap bitmap) {
        String path = bitmap == null ? null : cn.branonex.drivingtest.utils.BitmapUtils.saveBitmapAs(bitmap, "share_screen.jpg", false);
        return TextUtils.isEmpty(path) ? null : createImageShare(path, null);
    }

    public static ShareContent createImageShare(String imagePath, String text) {
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle(APP_NAME);
        content.setContent(text);
        ShareContent.setImage(content, imagePath);
        return new ShareContent(content);
    }

    /** A web page; the summary is left for the caller. */
    public static ShareContent createFromUrl(Context context, String url, String title) {
        return link(TextUtils.isEmpty(title) ? APP_NAME : title, null, url, null);
    }

    /** A web page with its summary. */
    public static ShareContent createWithSummary(Context context, String url, String title, String summary) {
        return link(TextUtils.isEmpty(title) ? APP_NAME : title, summary, url, null);
    }

    /** The driving-test girl page, with the picture the page chose. */
    public static ShareContent createNvlangShare(String url, String imageUrl) {
        return link("驾考女郎，陪你一起考驾照", APP_SLOGAN, url, imageUrl);
    }

    /** A subject's page of the driving-test guide. */
    public static ShareContent createYouDiShare(String url, String pageTitle, SubjectType subject) {
        String title = TextUtils.isEmpty(pageTitle) ? APP_NAME : pageTitle;
        String summary = subject == null ? APP_SLOGAN : subject.getName() + "考试攻略，看完轻松过";
        return link(title, summary, url, null);
    }

    /** The driving-school sign-up page. */
    public static ShareContent createApplyShare() {
        return link("报名驾校，就上" + APP_NAME, "全城驾校价格透明，在线报名更优惠", APPLY_URL, null);
    }

    /** A driving school's page. */
    public static ShareContent buildContent(School school) {
        return link(school.getName(), "我在" + APP_NAME + "发现了一所不错的驾校，快来看看吧",
                SCHOOL_URL + school.getId(), null);
    }

    /** A class of a driving school (its page is the school's). */
    public static ShareContent fromClassInfo(cn.branonex.drivingtest.model.apply.ClassInfo classInfo) {
        String school = classInfo.getSchool() == null ? "" : classInfo.getSchool().getName();
        return link(school + classInfo.getName(), "我在" + APP_NAME + "发现了一个不错的班型，快来看看吧",
                SCHOOL_URL + (classInfo.getSchool() == null ? "" : classInfo.getSchool().getId()), null);
    }

    /** A driving school of the school api's pages. */
    public static ShareContent createSchoolContent(String icon, String name, int id) {
        return link(name, "我在" + APP_NAME + "发现了一所不错的驾校，快来看看吧", SCHOOL_URL + id, icon);
    }

    /** A coach of the school api's pages. */
    public static ShareContent createCoachShare(String avatar, String name, int id) {
        return link(name + "教练", "我在" + APP_NAME + "找到了一位好教练，快来看看吧", COACH_URL + id, avatar);
    }

    /** The VIP course invitation from the user (all-subject VIP or the theory one). */
    public static ShareContent buildContent(String nick, boolean allSubjects) {
        String course = allSubjects ? "全科VIP课程" : "理论VIP课程";
        return link(nick + "邀请你一起学习" + course, "跟着VIP课程学，考试不再难", APP_URL, null);
    }

    /** A news article or forum post. */
    public static ShareContent fromInformation(Information information, boolean isNewInfo, ForumTopicModel topic) {
        if (information == null) {
            return null;
        }
        String title = topic != null && !TextUtils.isEmpty(topic.getTitle()) ? topic.getTitle() : information.getTitle();
        String summary = topic != null && !TextUtils.isEmpty(topic.getContent()) ? topic.getContent() : title;
        if (summary != null && summary.length() > SUMMARY_MAX) {
            summary = summary.substring(0, SUMMARY_MAX) + "…";
        }
        String url = information.getSrc_url();
        if (TextUtils.isEmpty(url)) {
            String tid = isNewInfo ? information.getInfo_tid() : information.getTid();
            url = INFO_URL + (tid == null ? "" : tid);
        }
        List<String> images = information.getImgs();
        String image = images != null && !images.isEmpty() ? images.get(0) : null;
        return link(TextUtils.isEmpty(title) ? APP_NAME : title, summary, url, image);
    }

    /**
     * The share a server share setting describes. Type "2" shares a picture (the given local one,
     * else the setting's image); any other type a link card. Weibo gets the link in its text.
     */
    public static ShareContent fromShareInfo(ShareAllModel.ShareInfo info, String imagePath, String extraText,
            boolean isSina) {
        if (info == null) {
            return createDefaultContent();
        }
        String text = TextUtils.isEmpty(extraText) ? info.content : info.content + extraText;
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle(TextUtils.isEmpty(info.title) ? APP_NAME : info.title);
        content.setContent(isSina && !TextUtils.isEmpty(info.url) ? text + " " + info.url : text);
        if ("2".equals(info.type)) {
            ShareContent.setImage(content, TextUtils.isEmpty(imagePath) ? info.image : imagePath);
        } else {
            content.setLink(TextUtils.isEmpty(info.url) ? APP_URL : info.url);
            ShareContent.setImage(content, info.image);
        }
        return new ShareContent(content);
    }

    /** A screenshot of the user's exam scores, with its text (rank 0: no rank to tell). */
    public static ShareContent createShareContent(String imagePath, UserInfo userInfo, int rank, String cityId,
            String cityName, String dataLeft, String dataRight) {
        StringBuilder text = new StringBuilder("#" + APP_NAME + "# ");
        String nick = userInfo == null ? null : userInfo.getNick();
        text.append(TextUtils.isEmpty(nick) ? "我" : nick).append("在").append(APP_NAME);
        if (!TextUtils.isEmpty(cityName)) {
            text.append(cityName);
        }
        text.append("模拟考试");
        if (rank > 0) {
            text.append("排名第").append(rank).append("名");
        }
        if (!TextUtils.isEmpty(dataLeft) || !TextUtils.isEmpty(dataRight)) {
            text.append("，").append(dataLeft == null ? "" : dataLeft).append(" ").append(dataRight == null ? "" : dataRight);
        }
        text.append("，你敢来挑战吗？").append(APP_URL);
        return createImageShare(imagePath, text.toString());
    }

    /** The invitation into a PK room. */
    public static ShareContent buildPkRoomShare(String roomNo, String name, String title) {
        return link("房间密码：" + roomNo, (TextUtils.isEmpty(name) ? "好友" : name) + "邀你来挑战：" + title
                + "，打开" + APP_NAME + "进入PK赛", APP_URL, null);
    }

    /** The invitation to the app that the user sends a friend: WeChat, moments, QQ or SMS. */
    public static AShareDataProvider createShareDataProvider() {
        return new AShareDataProvider() {
            @Override
            protected EnumShareChannel[] initShareChannel() {
                return new EnumShareChannel[]{EnumShareChannel.TYPE_WEIXIN, EnumShareChannel.TYPE_WEIXIN_CIRCLE,
                        EnumShareChannel.TYPE_QQ, EnumShareChannel.TYPE_SMS};
            }

            @Override
            protected ShareModel getShareModel(EnumShareChannel channel) {
                ShareModel model = new ShareModel();
                model.setTitle("一起来用" + APP_NAME + "学车吧");
                model.setContent(channel == EnumShareChannel.TYPE_SMS ? APP_SLOGAN + " " + APP_URL : APP_SLOGAN);
                model.setLink(APP_URL);
                return model;
            }
        };
    }

    private static ShareContent link(String title, String summary, String url, String image) {
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle(title);
        content.setContent(summary);
        content.setLink(url);
        ShareContent.setImage(content, image);
        return new ShareContent(content);
    }

    /** A video or live stream of the play page. */
    public static ShareContent buildPlayItemShare(PlayItem item, boolean live) {
        String summary = live ? "正在直播，快来围观" : "驾考视频，看完轻松过";
        return link(TextUtils.isEmpty(item.getTitle()) ? APP_NAME : item.getTitle(), summary, APP_URL, item.getVideoPic());
    }
}
