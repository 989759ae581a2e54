package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.BbsScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.forum.MemberListActivity;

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
}
