package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.BbsScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.IOException;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.ForumMainAreaActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.bbs.forum.JiayouChartsActivity;
import cn.branonex.drivingtest.ui.bbs.forum.MemberListActivity;
import cn.branonex.drivingtest.ui.bbs.message.ReplyMeActivity;
import cn.branonex.drivingtest.ui.bbs.user.NewReplyMeActivity;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;

/** A forum's area and what hangs from it: its members, its fuel charts; the reply-to-me detail; the album picker. */
@RunWith(RobolectricTestRunner.class)
public class BbsForumScreensTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The rows of a list, its header and footer rows left out. */
    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static Object row(ListView list, int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** The list's last footer row (one the screen need not have laid out yet). */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void forumMembersComePageByPageUntilThereAreNoMore() {
        MemberListActivity members = open(MemberListActivity.class, new Intent(app, MemberListActivity.class)
                .putExtra(MemberListActivity.EXTRA_FID, "1456").putExtra(MemberListActivity.EXTRA_HANDLE_TYPE, MemberListActivity.TYPE_MEMBER));
        ListView list = members.findViewById(R.id.member_list);
        assertNotNull(Screens.find(members.getWindow().getDecorView(), "吧内成员"));
        assertEquals(20, rows(list));
        assertEquals("学车的小王", ((UserInfo) row(list, 0)).getNick());

        assertNotNull(Screens.find(footer(list), "点击加载更多"));
        footer(list).performClick();
        Screens.settle(1000);
        assertEquals(22, rows(list));
        assertEquals("最后一页乙", ((UserInfo) row(list, 21)).getNick());
        assertNotNull(Screens.find(footer(list), "没有更多了"));
    }

    @Test
    public void forumAreaShowsItsHeaderPinnedTopicsTabsAndPagesOfTopics() {
        ForumMainAreaActivity area = open(ForumMainAreaActivity.class, new Intent(app, ForumMainAreaActivity.class)
                .putExtra(ForumMainAreaActivity.EXTRA_FORUM_ID, "1456").putExtra(ForumMainAreaActivity.EXTRA_FORUM_NAME, "科目一吧"));
        View screen = area.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "考友1.2万"));
        assertNotNull(Screens.find(screen, "话题5210"));
        // the topic pinned in every forum is left out; the rest show their tag, essence mark and picture mark
        LinearLayout pinned = area.findViewById(R.id.forum_top_topics_container);
        assertEquals(2, pinned.getChildCount());
        assertNotNull(Screens.find(pinned, "精 [置顶] 科目一考前必看 [图]"));
        assertNotNull(Screens.find(pinned, "本吧发帖规则"));
        // 最新 and 精华 before the forum's own tags
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) area.findViewById(R.id.forum_tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertNotNull(Screens.find(tabs, "考试经验"));

        ListView newest = (ListView) ((ViewGroup) area.findViewById(R.id.forum_view_pager)).getChildAt(0);
        assertNotNull(Screens.find(footer(newest), "点击加载更多"));
        footer(newest).performClick();
        Screens.settle(1000);
        assertEquals(3, rows(newest));
        assertEquals("预约考试的时间问题\n3 回复", row(newest, 2));

        // posting needs an account: the sign-in screen opens instead
        shadowOf(area).clickMenuItem(R.id.menu_create_topic);
        assertEquals("cn.branonex.drivingtest.ui.ChooseLoginChannelActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingTheForumAreaDownLoadsTheShownTabAgain() {
        ForumMainAreaActivity area = open(ForumMainAreaActivity.class, new Intent(app, ForumMainAreaActivity.class)
                .putExtra(ForumMainAreaActivity.EXTRA_FORUM_ID, "1456").putExtra(ForumMainAreaActivity.EXTRA_FORUM_NAME, "科目一吧"));
        ListView newest = (ListView) ((ViewGroup) area.findViewById(R.id.forum_view_pager)).getChildAt(0);
        footer(newest).performClick();
        Screens.settle(1000);
        assertEquals(3, rows(newest));

        androidx.core.widget.FixedSwipeRefreshLayout swipe = area.findViewById(R.id.forum_main_swipe_container);
        swipe.setRefreshing(true);
        area.onRefresh();
        Screens.settle(1000);
        // the first page again, and the spinner stops
        assertEquals(2, rows(newest));
        assertFalse(swipe.isRefreshing());
    }

    private JiayouChartsActivity fuelCharts(String fid) {
        return open(JiayouChartsActivity.class, new Intent(app, JiayouChartsActivity.class)
                .putExtra(JiayouChartsActivity.EXTRA_FORUM_ID, fid).putExtra(JiayouChartsActivity.EXTRA_ADD_BAR_ALREADY, true));
    }

    @Test
    public void fuelChartsRankMembersAndForumsAndTakeTheUsersFuelOnceADay() throws IOException {
        CommunityScreensTest.signIn();
        JiayouChartsActivity charts = fuelCharts("1456");
        View screen = charts.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "1. 新手上路"));
        // not yet ranked today: the fuel button in the user's own row
        assertEquals(View.VISIBLE, charts.findViewById(R.id.fuel_btn).getVisibility());
        assertEquals("今天还未加油", ((android.widget.TextView) charts.findViewById(R.id.jiayouTime)).getText().toString());
        assertTrue(Screens.click(charts, "fuel_btn"));
        Screens.settle(1000);
        assertEquals("加油成功", ShadowToast.getTextOfLatestToast());
        assertTrue(charts.findViewById(R.id.fuel_btn).isEnabled());

        // the forums' ranking, with this forum's own place
        Screens.click(charts, "bar_sort_list");
        Screens.settle(1000);
        assertNotNull(Screens.find(screen, "1. 北京学车吧"));
        assertNotNull(Screens.find(screen, "第2位"));
        assertNotNull(Screens.find(screen, "45%"));

        // a second fuel the same day is refused with the server's reason
        JiayouChartsActivity again = fuelCharts("1201");
        assertTrue(Screens.click(again, "fuel_btn"));
        Screens.settle(1000);
        assertEquals("今天已经给本吧加过油了", ShadowToast.getTextOfLatestToast());
        assertTrue(again.findViewById(R.id.fuel_btn).isEnabled());
    }

    @Test
    public void aMemberWhoGaveFuelSeesTheirOwnPlaceInTheMembersRanking() throws IOException {
        CommunityScreensTest.signIn();
        // signed in through WeChat: the server knows the user by this session's token
        AppPrefs.getUserPref().saveToken("ac_wx_5d1e9a", "rf_wx_8b2c4f", 2592000);
        JiayouChartsActivity charts = fuelCharts("1456");
        assertNotNull(Screens.find(charts.getWindow().getDecorView(), "第4位"));
        assertEquals(View.GONE, charts.findViewById(R.id.fuel_btn).getVisibility());
    }

    @Test
    @Config(qualifiers = "hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fuelGaugeDrawsWhereItsWidthIsTheTanksOwn() {
        // 22dp at hdpi is the 33 px of the tank picture itself
        JiayouChartsActivity charts = fuelCharts("1456");
        Screens.click(charts, "bar_sort_list");
        Screens.settle(1000);
        View screen = charts.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "45%"));
        assertEquals(33, charts.findViewById(R.id.youxiang).getWidth());
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aReplyToMeIsAnsweredFromItsPageAndOpensTheTopicOnceSent() throws IOException {
        CommunityScreensTest.signIn();
        ReplyMeActivity replies = open(ReplyMeActivity.class, new Intent(app, ReplyMeActivity.class));
        shadowOf((ListView) replies.findViewById(R.id.msg_list)).performItemClick(0);
        NewReplyMeActivity reply = open(NewReplyMeActivity.class, shadowOf(app).getNextStartedActivity());
        View screen = reply.getWindow().getDecorView();
        assertNotNull(Screens.find(screen, "回复我的"));
        assertNotNull(Screens.find(screen, "精 科目一考试前必看：五个易错知识点"));
        assertNotNull(Screens.find(screen, "科目二一次过"));
        assertNotNull(Screens.find(screen, "回复科目二一次过: 整理了五个易错点，大家考前看看。"));

        // nothing written: refused
        assertTrue(Screens.click(reply, "send_btn"));
        assertEquals("回复内容为文字或者图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        ((EditText) reply.findViewById(R.id.send_input_et)).setText("不客气，考试顺利！");
        assertTrue(Screens.click(reply, "send_btn"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSubmitTopic.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
        Screens.settle(1500);
        // sent as a reply quoting the user's reply; then the topic opens and this page closes
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("50012", topic.getStringExtra(ForumSingleActivity.EXTRA_TOPIC_ID));
        assertTrue(reply.isFinishing());
    }

    @Test
    public void aReplyToMeWithoutItsPostOrWithALetteredPostIdIsStillSent() throws IOException {
        CommunityScreensTest.signIn();
        String topic = "\"topic\":{\"tid\":\"50012\",\"fid\":\"12\",\"title\":\"科目一考试前必看：五个易错知识点\"}}";
        for (String post : new String[]{"", "\"post\":{\"pid\":\"p70041\",\"tid\":\"50012\",\"uid\":\"90002\"},"}) {
            ReplyMeMsgModel msg = new Gson().fromJson("{\"pid\":\"70041\",\"ctime\":\"1718100000\"," + post + topic,
                    ReplyMeMsgModel.class);
            NewReplyMeActivity reply = open(NewReplyMeActivity.class,
                    new Intent(app, NewReplyMeActivity.class).putExtra(NewReplyMeActivity.EXTRA_POST, msg));
            ((EditText) reply.findViewById(R.id.send_input_et)).setText("收到，谢谢");
            assertTrue(Screens.click(reply, "send_btn"));
            assertEquals(ServiceSubmitTopic.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // each waits to be sent: unquoted without the post, else quoting the post's own id
        assertEquals("收到，谢谢", JKApplication.getForumDbTool().queryDraft("50012", null).getContent());
        assertEquals("收到，谢谢", JKApplication.getForumDbTool().queryDraft("50012", "p70041").getContent());
    }
}
