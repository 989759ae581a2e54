package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonInfoEditActivity;
import cn.branonex.wzsearch.ui.tab_forum.widget.SendMsgView;

/** The community screens of the main screen, each opened as the program opens it and doing its task. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    private Application app;
    /** The screen the program opens these from. */
    private Activity caller;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Signs in the way the app's login code leaves it: the tokens, then the profile the server gives. */
    static void signIn() throws IOException {
        String token = "ac_7f3e2b9d1c4a";
        UserInfo user = ApiClient.getUserApi().getUserInfo(token).execute().body().getData();
        AppPrefs.getUserPref().saveToken(token, "rf_2a8c6e0b5d7f", 2592000);
        AppPrefs.getUserPref().saveUserInfo(user);
    }

    /** Starts the activity the app last asked to start, with the app's own intent. */
    private <T extends Activity> T startNext(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    /** Runs the send service the screen started. */
    private void runStartedService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
        Screens.settle(1500);
    }

    private int draftCount() {
        try (Cursor cursor = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM dt_forum_draft", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(Activity activity, String what) {
        return Screens.find(activity.getWindow().getDecorView(), what);
    }

    /**
     * Puts a server in front of the stand-in one until it is stopped: it keeps each form posted and
     * answers a path ending in one of {@code failing} with status 500, as a server in trouble does.
     */
    private static HttpServer relay(List<String> forms, Set<String> failing) throws IOException {
        String stub = System.getProperty("cn.branonex.api.stub");
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                forms.add(path + " " + URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            }
            int status = 500;
            byte[] answer = new byte[0];
            if (failing.stream().noneMatch(path::endsWith)) {
                HttpURLConnection out = (HttpURLConnection) new URL(stub + exchange.getRequestURI()).openConnection();
                out.setRequestMethod(exchange.getRequestMethod());
                if (body.length > 0) {
                    out.setRequestProperty("Content-Type", type);
                    out.setDoOutput(true);
                    out.getOutputStream().write(body);
                }
                status = out.getResponseCode();
                try (InputStream in = status < 400 ? out.getInputStream() : out.getErrorStream()) {
                    answer = in.readAllBytes();
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        relay.start();
        System.setProperty("cn.branonex.api.stub", "http://127.0.0.1:" + relay.getAddress().getPort());
        return relay;
    }

    private static void stop(HttpServer relay, String stub) {
        System.setProperty("cn.branonex.api.stub", stub);
        relay.stop(0);
    }

    private InformationDetailActivity openArticle() {
        // as the recommended-reading list opens an article: its info_tid and tid, new layout
        InformationDetailActivity.enterActivity(caller, "30018", "50012", true);
        return startNext(InformationDetailActivity.class);
    }

    @Test
    public void articleShowsItsTextAndRepliesAndOpensTheReplyPanel() throws IOException {
        signIn();
        InformationDetailActivity activity = openArticle();

        assertEquals("科目一考试前必看：五个易错知识点", text(activity, R.id.tv_title));
        assertEquals("阅读 1286", text(activity, R.id.tv_read_count));
        assertEquals("全部评论(2)", text(activity, R.id.tvAllCommentsCount));
        assertNotNull(find(activity, "记分周期这条我差点记错，感谢整理！"));
        String page = shadowOf((android.webkit.WebView) activity.findViewById(R.id.information_detail_webview))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("驾驶证记分周期为12个月"));

        assertTrue(Screens.click(activity, "send_input_et"));
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("50012", reply.getStringExtra(SendTopicDialogActivity.TAG_SEND_DIALOG_TOPIC_ID));
        assertEquals("科目一交流", reply.getStringExtra(SendTopicDialogActivity.TAG_SEND_DIALOG_FORUM_NAME));
    }

    @Test
    public void replyPanelSendsTheReplyAndTheArticleListsIt() throws IOException {
        signIn();
        InformationDetailActivity article = openArticle();
        Screens.click(article, "send_input_et");
        SendTopicDialogActivity panel = startNext(SendTopicDialogActivity.class);
        assertEquals("回复", text(panel, R.id.lc_tv));

        ((TextView) panel.findViewById(R.id.reply_content_tv)).setText("谢谢分享，明天就考科一了！");
        assertTrue(Screens.click(panel, "sure_btn"));
        assertTrue(panel.isFinishing());
        assertEquals(1, draftCount());

        runStartedService();

        assertEquals(0, draftCount());
        // the reply the server returned heads the article's replies (below the article itself)
        ListView replies = article.findViewById(R.id.information_reply_listview);
        assertEquals("谢谢分享，明天就考科一了！", ((ReplyToMeModel) replies.getAdapter().getItem(1)).getContent());
        assertEquals("全部评论(3)", text(article, R.id.tvAllCommentsCount));
    }

    @Test
    public void topicComposerFromMockScoreUploadsThePictureAndPostsTheTopic() throws Exception {
        signIn();
        File picture = new File(app.getCacheDir(), "mock_score.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // what the mock exam's share to the forum hands over
        ForumTopicModel topic = new ForumTopicModel();
        topic.setContent("模拟考试96分，冲刺科一！");
        topic.setTopic_status(1);
        topic.setFid("1137");
        topic.setForum_name("科目一");
        ImageModel image = new ImageModel();
        image.setUrl(picture.getAbsolutePath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(image);
        topic.setImg(images);
        ForumSendTopicActivity.enterFromMockScore(caller, topic);
        ForumSendTopicActivity composer = startNext(ForumSendTopicActivity.class);
        assertEquals("模拟考试96分，冲刺科一！", text(composer, R.id.topic_content));
        assertNotNull(find(composer, "科目一"));

        composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        assertTrue(composer.isFinishing());
        assertEquals(1, draftCount());
        // the first topic sent opens the user's topic list
        Intent list = shadowOf(composer).getNextStartedActivity();
        assertEquals(TopicsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("880001", list.getStringExtra(TopicsListActivity.EXTRA_UID));

        runStartedService();
        assertEquals(0, draftCount());
    }

    @Test
    public void topicListShowsTheUsersTopicsAndKeepsTheirProfile() throws IOException {
        signIn();
        TopicsListActivity.enter(caller, "880001");
        TopicsListActivity activity = startNext(TopicsListActivity.class);

        assertEquals("我的话题", activity.getTitle().toString());
        assertNotNull(find(activity, "科目一第二次模拟考了92分，分享下刷题心得"));
        assertTrue(AppPrefs.getCommonPrefs().getString(PrefKeys.PERSON_CENTER_USER_INFO, "").contains("学车的小王"));
    }

    @Test
    public void personCenterShowsSchoolAndCoachAndOpensTheEditor() throws IOException {
        signIn();
        PersonCenterReloadActivity.enterPersonCenter(caller, "880001");
        PersonCenterReloadActivity activity = startNext(PersonCenterReloadActivity.class);

        assertEquals("安顺驾校", text(activity, R.id.tv_school_name));
        assertEquals("张国强", text(activity, R.id.tv_coach_name));
        assertNotNull(find(activity, "学车的小王"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_edit));
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PersonInfoEditActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void profileEditorChangesTheGender() throws IOException {
        signIn();
        PersonInfoEditActivity activity = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        Screens.settle(1500);
        assertEquals("学车的小王", text(activity, R.id.edit_info_name));
        assertEquals("男", text(activity, R.id.edit_info_gender));

        ((View) find(activity, "性别").getParent()).performClick();
        ListView choices = ((AlertDialog) Screens.dialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Screens.settle(500);

        assertEquals("女", text(activity, R.id.edit_info_gender));
        assertEquals("0", AppPrefs.getUserPref().getUserInfo().getSex());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void favoritingTheArticleLeavesItsLikesAsTheyAreAndAFailedFavoriteLeavesItUnfavorited() throws IOException {
        signIn();
        InformationDetailActivity article = openArticle();
        String stub = System.getProperty("cn.branonex.api.stub");
        Set<String> failing = new HashSet<>(List.of("forum/favorite/add"));
        HttpServer relay = relay(new ArrayList<>(), failing);
        try {
            assertTrue(Screens.click(article, "zan_icon_iv"));
            Screens.settle(1500);
            assertEquals("收藏", text(article, R.id.tvFavourite));

            failing.clear();
            assertTrue(Screens.click(article, "zan_icon_iv"));
            Screens.settle(1500);
        } finally {
            stop(relay, stub);
        }
        assertEquals("已收藏", text(article, R.id.tvFavourite));
        assertEquals("35", text(article, R.id.zan_tv));
    }

    @Test
    public void editingATopicSendsItsPictureAndItsLongVideoAfterAFailedPictureUpload() throws Exception {
        signIn();
        File picture = new File(app.getCacheDir(), "edit.png");
        File video = new File(app.getCacheDir(), "long.mp4");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        try (FileOutputStream clip = new FileOutputStream(video)) {
            clip.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ForumTopicModel topic = new Gson().fromJson("{\"tid\":\"50012\",\"fid\":\"12\",\"topic_status\":1,"
                + "\"content\":\"补一张图和一段视频\",\"img\":[{\"url\":\"" + picture.getAbsolutePath() + "\"}]}", ForumTopicModel.class);
        ForumSendTopicActivity.enterFromTopic(caller, topic);
        ForumSendTopicActivity composer = startNext(ForumSendTopicActivity.class);
        ((SendMsgView) composer.findViewById(R.id.send_msg_view)).video_view.initLong(video.getAbsolutePath());
        String stub = System.getProperty("cn.branonex.api.stub");
        List<String> forms = new ArrayList<>();
        Set<String> failing = new HashSet<>(List.of("upload/image"));
        HttpServer relay = relay(forms, failing);
        try {
            composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
            Screens.settle(1500);
            assertTrue(forms.isEmpty());

            failing.clear();
            composer.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
            Screens.settle(1500);
        } finally {
            stop(relay, stub);
        }
        assertEquals(1, forms.size());
        assertTrue(forms.get(0), forms.get(0).startsWith("/api.example/forum/topic/edit "));
        assertTrue(forms.get(0), forms.get(0).contains("img[0]=https://img.example/upload/2024/06/a1b2c3d4.jpg"));
        assertTrue(forms.get(0), forms.get(0).contains("long_video=https://video.example/upload/2024/06/v3a4b5c6.mp4"));
    }
}
