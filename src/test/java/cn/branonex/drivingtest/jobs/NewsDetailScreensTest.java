package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.infodetail.post.CIForumReplyModel;
import com.dratetia.libraries.clinfo.ui.detail.CIReplyListActivity;
import com.dratetia.libraries.clinfo.ui.detail.InfoDetailActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.WebActivity;

/** The news library's detail: opened from a news row's link, it shows the item with its replies, and sends a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NewsDetailScreensTest {
    private static final String TITLE = "新规：科目三夜考模拟灯光有变化";

    private static InfoDetailActivity openDetail(String tid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoDetailActivity.enterActivity(caller, null, tid);
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        return detail;
    }

    /**
     * A news row's link goes through the app's web page to the module's link handler, which opens the detail:
     * the item under its title with the pushed task, what it recommends, and the replies by floor.
     */
    @Test
    public void newsRowOpensTheDetailWithTheItemAndItsReplies() {
        Screens.useStubServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "驾考资讯", "news");
        InfoActivity list = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        View row = Screens.find(list.getWindow().getDecorView(), TITLE);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), opened.getComponent().getClassName());

        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, opened).setup().get();
        Screens.settle(1500);
        View root = detail.getWindow().getDecorView();
        assertEquals(TITLE, detail.getToolbar().getTitle().toString());
        assertNotNull(Screens.find(root, "完成一次灯光模拟练习，领取学习积分"));
        assertNotNull(Screens.find(root, "相关阅读\n夜间行车灯光使用要点"));
        assertNotNull(Screens.find(root, "全部评论"));
        assertNotNull(Screens.find(root, "老司机阿强：灯光模拟一定要多练，口令一出就要反应过来。"));
        assertNotNull(Screens.find(root, "    老司机阿强：别紧张，多做几遍就熟了。"));
        assertNotNull(Screens.find(root, "3"));
    }

    /** An empty reply is refused with a tip; a written one is sent and shown first under the replies' header. */
    @Test
    public void aReplyIsSentAndShownFirstAndAnEmptyOneIsRefused() {
        Screens.useStubServer();
        InfoDetailActivity detail = openDetail("9101");
        RecyclerView list = detail.findViewById(R.id.information_reply_listview);
        int rows = list.getAdapter().getItemCount();

        assertTrue(Screens.click(detail, "发送"));
        Screens.settle(500);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, list.getAdapter().getItemCount());

        EditText input = detail.findViewById(R.id.ci_send_input);
        input.setText("远近光交替要连续两次");
        assertTrue(Screens.click(detail, "发送"));
        Screens.settle(1500);
        View root = detail.getWindow().getDecorView();
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        View header = Screens.find(root, "全部评论");
        View first = list.getChildAt(list.indexOfChild(header) + 1);
        assertTrue(((android.widget.TextView) first).getText().toString().endsWith("：远近光交替要连续两次"));
        assertEquals("", input.getText().toString());
    }

    /** A kind of news item the app cannot show closes the detail with a tip, and asks for no replies. */
    @Test
    public void anItemOfAKindTheAppCannotShowClosesTheDetail() {
        Screens.useStubServer();
        InfoDetailActivity detail = openDetail("9199");
        assertEquals("暂不支持此类型的资讯展示", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertNull(Screens.find(detail.getWindow().getDecorView(), "全部评论"));
        assertFalse(detail.findViewById(R.id.sendView).getVisibility() == View.VISIBLE);
    }

    /** A reply's replies list under the topic's reply count, each naming the author it answers when that is not the first reply's. */
    @Test
    public void replyListShowsAReplysRepliesAndClosesWithoutIds() {
        Screens.useStubServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CIReplyListActivity.Companion.enter(caller, "710002", "9101", new CIForumReplyModel("9101", false, "710002", 0, "3"));
        CIReplyListActivity replies = Robolectric.buildActivity(CIReplyListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);
        View root = replies.getWindow().getDecorView();
        assertEquals("3", replies.getToolbar().getTitle().toString());
        assertNotNull(Screens.find(root, "科三备考中：我就是灯光挂的，太紧张了。"));
        assertNotNull(Screens.find(root, "老司机阿强：别紧张，多做几遍就熟了。"));
        assertNotNull(Screens.find(root, "科三备考中 回复 老司机阿强：谢谢，明天再去练一次。"));
        assertNotNull(Screens.find(root, "没有更多了"));

        CIReplyListActivity none = Robolectric.buildActivity(CIReplyListActivity.class,
                new Intent(caller, CIReplyListActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    /** A locked topic (type bit 32) shows the lock instead of the reply box; without replies it says so. */
    @Test
    public void aLockedTopicShowsTheLockInsteadOfTheReplyBox() {
        Screens.useStubServer();
        InfoDetailActivity detail = openDetail("9102");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lock_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.sendView).getVisibility());
        assertNotNull(Screens.find(detail.getWindow().getDecorView(), "暂无评论，快来抢沙发吧"));
    }
}
