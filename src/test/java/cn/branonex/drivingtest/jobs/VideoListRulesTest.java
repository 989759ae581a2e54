package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dratetia.libries.clvideolist.adapter.VideoAdapter;
import com.dratetia.libries.clvideolist.helper.VideoHandler;
import com.dratetia.libries.clvideolist.helper.NetworkStatus;
import com.dratetia.libries.clvideolist.helper.VideoPlayerManager;
import com.dratetia.libries.clvideolist.model.VideoTopic;
import com.dratetia.libries.clvideolist.vm.VideoListViewModel;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.branonex.drivingtest.Screens;

/** The rules the video lists rest on: reply counts, paging, and which links the video lists take. */
@RunWith(RobolectricTestRunner.class)
public class VideoListRulesTest {

    private static VideoTopic topic(String tid, String posts) {
        VideoTopic topic = new VideoTopic();
        topic.setTid(tid);
        topic.setPosts(posts);
        return topic;
    }

    @Test
    public void replyCountsNeverGoBelowZeroAndAnUnreadableCountStartsFromZero() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoAdapter adapter = new VideoAdapter(activity, null, null);
        VideoTopic none = topic("1", "0");
        VideoTopic unreadable = topic("2", "很多");
        adapter.setData(Arrays.asList(none, unreadable));

        adapter.decreaseCommentCount("1");
        adapter.increaseCommentCount("2");
        adapter.increaseCommentCount("3");

        assertEquals("0", none.getPosts());
        assertEquals("1", unreadable.getPosts());
    }

    @Test
    public void aRecycledPagePlaysItsOwnVideoAfterAnotherPlayedInIt() {
        Screens.useStubServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClVideoPlayerView player = new ClVideoPlayerView(activity);
        String files = System.getProperty("cn.branonex.api.stub") + "/api.example/video/file/";
        VideoPlayerManager.INSTANCE.play(player, files + "clip_15_640x360.mp4", null, 15000);
        // the page's view is bound to the next video and the list comes to rest on it
        player.setUp(files + "clip_20_640x360.mp4", null, 20000, false);
        VideoPlayerManager.INSTANCE.play(player, files + "clip_20_640x360.mp4", null, 20000);
        assertNotNull(Screens.find(player, "暂停"));
        VideoPlayerManager.INSTANCE.release();
    }

    @Test
    public void loadingAgainAfterLaterPagesStartsFromTheFirstPage() {
        Screens.useStubServer();
        VideoListViewModel model = new VideoListViewModel("7");
        List<List<VideoTopic>> pages = new ArrayList<>();
        model.getResult().observeForever(state -> {
            if (state.getStatus() == NetworkStatus.Status.SUCCESS) {
                pages.add(state.getData());
            }
        });
        model.load();
        Screens.settle(1500);
        model.next();
        Screens.settle(1500);
        model.load();
        Screens.settle(1500);
        assertEquals("60104", pages.get(1).get(0).getTid());
        assertEquals("60101", pages.get(2).get(0).getTid());
    }

    @Test
    public void onlyTheShortVideoLinksAreTakenAndOneWithoutItsFeatureOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(VideoHandler.INSTANCE.handleSchema(app, Uri.parse("autopaiwz://baojia/calculator")));
        assertFalse(VideoHandler.INSTANCE.handleSchema(app, Uri.parse("autopaiwz://shortvideo/share?topicId=7")));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(VideoHandler.INSTANCE.handleSchema(app, Uri.parse("autopaiwz://shortvideo/play")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
