package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.branonex.drivingtest.Screens;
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
}
