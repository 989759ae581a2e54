package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;

/** The news library's picture atlas: a topic's pictures with their text, paged, liked and replied to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NewsAtlasScreensTest {

    private static InfoAtlasActivity openAtlas(String tid) {
        Screens.useStubServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoAtlasActivity.launch(caller, tid);
        InfoAtlasActivity atlas = Robolectric.buildActivity(InfoAtlasActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        return atlas;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The atlas shows the topic's title, its first picture's text and count, pages on, and takes a like. */
    @Test
    public void atlasShowsPicturesWithTheirTextPagesAndLikes() {
        InfoAtlasActivity atlas = openAtlas("9301");
        assertEquals("图集：新考场科目二实拍", text(atlas, R.id.tvAtlasTitle));
        assertEquals("1/3", text(atlas, R.id.tvCount));
        assertEquals("考场入口，停车区在左手边。", text(atlas, R.id.tvContent));
        assertEquals("12", text(atlas, R.id.comment_text));

        ((ViewPager) atlas.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screens.settle(300);
        assertEquals("2/3", text(atlas, R.id.tvCount));
        assertEquals("倒车入库的库位，线宽比旧考场窄。", text(atlas, R.id.tvContent));

        ImageView like = atlas.findViewById(R.id.zan_icon_iv);
        like.performClick();
        Screens.settle(1000);
        assertTrue(like.isEnabled());
        assertEquals(R.drawable.clinfo_ic_topic_admire_small, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    /** A sent reply counts only when the atlas's own reply box sent it, and only once. */
    @Test
    public void sentReplyCountsOnlyFromTheAtlasReplyBox() {
        InfoAtlasActivity atlas = openAtlas("9301");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(atlas);
        Intent sent = new Intent("action_send_reply_end").putExtra("topics_model", "{}")
                .putExtra("reply_topic_model", "{}");
        broadcasts.sendBroadcast(sent);
        Screens.settle(300);
        assertEquals("12", text(atlas, R.id.comment_text));

        atlas.findViewById(R.id.send_input_et).performClick();
        assertEquals(SendTopicDialogActivity.class.getName(),
                shadowOf(atlas).getNextStartedActivity().getComponent().getClassName());
        broadcasts.sendBroadcast(sent);
        broadcasts.sendBroadcast(sent);
        Screens.settle(300);
        assertEquals("13", text(atlas, R.id.comment_text));
    }

    /**
     * The comment icon opens the topic's comments, writer and quoted floor with each; an empty
     * reply is refused, a sent one joins the list and the count.
     */
    @Test
    public void commentIconOpensTheCommentsWhereAReplyIsSent() throws Exception {
        CommunityScreensTest.signIn();
        InfoAtlasActivity atlas = openAtlas("9301");
        atlas.findViewById(R.id.comment_icon_iv).performClick();
        Intent open = shadowOf(atlas).getNextStartedActivityForResult().intent;
        assertEquals(InfoReplyActivity.class.getName(), open.getComponent().getClassName());
        InfoReplyActivity comments = Robolectric.buildActivity(InfoReplyActivity.class, open).setup().get();
        Screens.settle(1500);
        View screen = comments.getWindow().getDecorView();
        assertEquals("12", text(comments, R.id.comment_text));
        assertNotNull(Screens.find(screen, "库位真的窄了，上周考试压线了。"));
        assertNotNull(Screens.find(screen, "多练几次点位就好。"));
        assertNotNull(Screens.find(screen, "回复沙发 科二练习生: 库位真的窄了，上周考试压线了。"));
        RecyclerView images = ((View) Screens.find(screen, "多练几次点位就好。").getParent()).findViewById(R.id.my_img_view);
        assertEquals(1, images.getChildCount()); // the reply's picture is shown

        comments.findViewById(R.id.send_input_et).performClick();
        Intent box = shadowOf(comments).getNextStartedActivity();
        assertEquals(SendTopicDialogActivity.class.getName(), box.getComponent().getClassName());
        SendTopicDialogActivity reply = Robolectric.buildActivity(SendTopicDialogActivity.class, box).setup().get();
        Screens.click(reply, "sure_btn");
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ((TextView) reply.findViewById(cn.branonex.drivingtest.R.id.reply_content_tv)).setText("坡道那张拍得很清楚，谢谢！");
        Screens.click(reply, "sure_btn");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
        Screens.settle(1500);
        assertNotNull(Screens.find(screen, "坡道那张拍得很清楚，谢谢！"));
        assertEquals("13", text(comments, R.id.comment_text));

        // closing hands the count back to the atlas
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
        shadowOf(atlas).receiveResult(open, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("13", text(atlas, R.id.comment_text));
    }

    /** A removed topic closes its atlas and its comments; comments opened without a topic close. */
    @Test
    public void removedTopicClosesTheAtlasAndItsComments() {
        InfoAtlasActivity atlas = openAtlas("9301");
        InfoReplyActivity comments = Robolectric.buildActivity(InfoReplyActivity.class,
                new Intent(atlas, InfoReplyActivity.class).putExtra("tid", "9301")).setup().get();
        Screens.settle(1500);
        LocalBroadcastManager.getInstance(atlas).sendBroadcast(new Intent("action_topic_remove"));
        Screens.settle(300);
        assertTrue(atlas.isFinishing());
        assertTrue(comments.isFinishing());

        assertTrue(Robolectric.buildActivity(InfoReplyActivity.class).setup().get().isFinishing());
    }
}
