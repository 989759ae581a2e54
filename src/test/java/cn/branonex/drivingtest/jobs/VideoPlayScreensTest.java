package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.db.InformationStore;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.ui.LiveActivity;
import cn.branonex.drivingtest.ui.MyBuyVideoActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.Subject23VideoListActivity;
import cn.branonex.drivingtest.ui.VideoActivity;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.widget.AutoHeightGridView;
import cn.branonex.drivingtest.ui.RecommendReadListAct;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.widget.bullet.BulletView;
import cn.branonex.drivingtest.widget.bullet.TextBullet;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailStepListView;

/**
 * The older video and reading pages: the play page with its comments and bullets, the recommended
 * reading list, the video lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void playPageShowsTheVideoAndSendsAComment() throws Exception {
        CommunityScreensTest.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LiveActivity.class).putExtra("live_activity_extra_video_id", "v1");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        Screens.settle(1500);

        assertEquals("科目二倒车入库完整教学", ((TextView) activity.findViewById(R.id.layout_live_header_name)).getText().toString());
        assertEquals("评论(12)", ((TextView) activity.findViewById(R.id.layout_live_header_comment)).getText().toString());
        CLVideoDetailStepListView steps = activity.findViewById(R.id.layout_live_header_recyclerview);
        assertEquals(3, steps.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_live_header_recyclerview_tech_secret).getVisibility());

        TextView input = activity.findViewById(R.id.send_input_et);
        Screens.click(activity, "send_btn");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        input.setText("看库角这一步讲得清楚");
        Screens.click(activity, "send_btn");
        ListView list = activity.findViewById(R.id.activity_live_list);
        ReplyToMeModel sent = (ReplyToMeModel) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("看库角这一步讲得清楚", sent.getContent());
        BulletView bullets = activity.findViewById(R.id.bulletView);
        assertEquals("看库角这一步讲得清楚", ((TextBullet) bullets.getBullets().get(0)).getText());
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void readingListPagesOpensAnArticleAndSaysWhenEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        RecommendReadListAct activity = Robolectric.buildActivity(RecommendReadListAct.class,
                new Intent(app, RecommendReadListAct.class).putExtra(RecommendReadListAct.TAG_SUBJECT, 1)).setup().get();
        Screens.settle(1500);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the banner row, five articles and the footer
        assertEquals(7, list.getAdapter().getItemCount());

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(Screens.find(row, "科目一易错题：信号灯与标线的区别"));
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(new InformationStore(app).isRead("i7001"));

        list.scrollToPosition(6);
        Screens.settle(300);
        // the footer asks for the next page (the list reaching its end asks too; one request runs)
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Screens.settle(1500);
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        Screens.settle(300);
        assertNotNull(Screens.find(activity.getWindow().getDecorView(), "没有更多了"));

        RecommendReadListAct empty = Robolectric.buildActivity(RecommendReadListAct.class,
                new Intent(app, RecommendReadListAct.class).putExtra(RecommendReadListAct.TAG_SUBJECT, 4)).setup().get();
        Screens.settle(1500);
        assertNotNull(Screens.find(empty.getWindow().getDecorView(), "啊哦～没有资讯"));
    }

    @Test
    public void videoGroupsOpenTheirVideosWhichDownloadAfterAskingOffWifi() {
        Application app = RuntimeEnvironment.getApplication();
        Subject23VideoListActivity groups = Robolectric.buildActivity(Subject23VideoListActivity.class,
                new Intent(app, Subject23VideoListActivity.class).putExtra(Subject23VideoListActivity.EXTRA_SUBJECT, 2)).setup().get();
        Screens.settle(1500);
        AutoHeightGridView grid = groups.findViewById(R.id.subject23_video_grid);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());

        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        Screens.settle(500);
        ListView list = videos.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("未下载", ((TextView) list.getChildAt(0).findViewById(R.id.video_item_status)).getText().toString());

        // off Wi-Fi the download waits for the user's yes
        list.getChildAt(0).findViewById(R.id.video_item_status_icon).performClick();
        Screens.settle(300);
        assertNotNull(Screens.dialog());
        assertEquals(null, JKApplication.instance().getDbAccessor().getVideo("3101"));
        Screens.click(videos, "土豪，下载");
        Screens.settle(300);
        assertNotNull(JKApplication.instance().getDbAccessor().getVideo("3101"));

        Robolectric.buildActivity(Subject23VideoListActivity.class,
                new Intent(app, Subject23VideoListActivity.class).putExtra(Subject23VideoListActivity.EXTRA_SUBJECT, 3)).setup();
        Screens.settle(1500);
        assertEquals("科三视频正在更新，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtVideosListTheirOrdersAndOpenTheCourse() throws Exception {
        CommunityScreensTest.signIn();
        Application app = RuntimeEnvironment.getApplication();
        MyBuyVideoActivity activity = Robolectric.buildActivity(MyBuyVideoActivity.class,
                MyBuyVideoActivity.getPractiseResultIntent(app)).setup().get();
        Screens.settle(1500);
        RecyclerView list = activity.findViewById(R.id.my_video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View coachCourse = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("¥39.90", ((TextView) coachCourse.findViewById(R.id.pay_money)).getText().toString());
        assertEquals("教练课", ((TextView) coachCourse.findViewById(R.id.tips)).getText().toString());
        // an order of the app's own course carries no coach tag
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tips).getVisibility());

        coachCourse.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }
}
