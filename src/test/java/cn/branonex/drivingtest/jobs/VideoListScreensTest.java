package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.event.DelReplyEvent;
import com.dratetia.libries.clvideolist.StaggeredVideoListActivity;
import com.dratetia.libries.clvideolist.VideoListActivity;
import com.dratetia.libries.clvideolist.VideoPreviewListActivity;
import com.dratetia.support.clchelunhelper.post.event.AddReplyEvent;

import org.greenrobot.eventbus.EventBus;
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
import cn.branonex.drivingtest.ui.WebActivity;
import com.dratetia.support.clwebview.CLWebView;

/** The video list: a feature's videos page by page, one a screen, with their counts kept current. */
@RunWith(RobolectricTestRunner.class)
public class VideoListScreensTest {

    private Application app;
    private Activity caller;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VideoListActivity open(String featureId) {
        VideoListActivity.Companion.enter(caller, featureId, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void videoListShowsTheFeaturesVideosAndLoadsTheNextPageAhead() {
        VideoListActivity activity = open("7");
        RecyclerView list = activity.findViewById(R.id.rv_page2);
        // the first page's three videos, and the next page fetched while the user is near the end
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王教练", text(first, R.id.cl_video_nick));
        assertEquals("已关注", text(first, R.id.cl_video_follow));
        assertEquals("倒车入库一把进", text(first, R.id.cl_video_title));
        assertEquals("赞 86", text(first, R.id.cl_video_admire));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivGuide).getVisibility());

        // two replies sent to the first video and one deleted from it: one more than the server counted
        ReplyToMeModel reply = new ReplyToMeModel();
        reply.setTid("60101");
        EventBus.getDefault().post(new AddReplyEvent(reply));
        EventBus.getDefault().post(new AddReplyEvent(reply));
        EventBus.getDefault().post(new DelReplyEvent("60101"));
        Screens.settle(200);
        assertEquals("评论 13", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.cl_video_comment));

        activity.finish();
    }

    @Test
    public void videoListWithoutAFeatureSaysSoAndCloses() {
        VideoListActivity activity = open("");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoGridWithoutAFeatureSaysSoAndLoadsNothing() {
        StaggeredVideoListActivity.Companion.enter(caller, "", null);
        StaggeredVideoListActivity grid = next(StaggeredVideoListActivity.class);
        assertTrue(Screens.find(grid.getWindow().getDecorView(), "参数错误") != null);
    }

    private <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Screens.settle(1500);
        return activity;
    }

    @Test
    public void aPagesVideoLinksOpenTheFeaturesGridAndItsVideosOneAScreen() {
        WebActivity.enter(app, "https://m.example/2020/guide/index.html", true);
        WebActivity web = next(WebActivity.class);
        CLWebView view = web.findViewById(R.id.webview);

        // "more": the feature's videos in two columns, under the feature's name
        web.shouldOverrideUrlLoading(view, "autopaiwz://shortvideo/more?topicId=7&feature_type=3", true);
        StaggeredVideoListActivity grid = next(StaggeredVideoListActivity.class);
        assertEquals("科目二技巧小视频", ((Toolbar) grid.findViewById(R.id.cl_video_toolbar)).getTitle().toString());
        RecyclerView cards = grid.findViewById(R.id.recyclerContent);
        assertEquals("侧方停车的三个点位",
                text(cards.findViewHolderForAdapterPosition(1).itemView, R.id.cl_video_card_title));

        // a card opens the same videos one a screen, at that video
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPreviewListActivity preview = next(VideoPreviewListActivity.class);
        RecyclerView pages = preview.findViewById(R.id.rv_page2);
        assertEquals("学车的小李", text(pages.findViewHolderForAdapterPosition(1).itemView, R.id.cl_video_nick));
        assertEquals("关注", text(pages.findViewHolderForAdapterPosition(1).itemView, R.id.cl_video_follow));

        // "play": the feature's videos one a screen
        web.shouldOverrideUrlLoading(view, "autopaiwz://shortvideo/play?topicId=7", true);
        VideoListActivity list = next(VideoListActivity.class);
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rv_page2)).getAdapter().getItemCount());
        preview.finish();
        list.finish();
    }
}
