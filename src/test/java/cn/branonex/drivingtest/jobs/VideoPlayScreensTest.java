package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.ui.LiveActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.widget.bullet.BulletView;
import cn.branonex.drivingtest.widget.bullet.TextBullet;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailStepListView;

/** The older video pages: the play page with its comments and bullets, the video lists. */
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
}
