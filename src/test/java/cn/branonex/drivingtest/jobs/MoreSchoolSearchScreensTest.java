package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.SearchSchoolAndCoachActivity;

/** The school-and-coach search: both searches of the typed words, their rows, and what found nothing. */
@RunWith(RobolectricTestRunner.class)
public class MoreSchoolSearchScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    static SearchSchoolAndCoachActivity search(String words) {
        SearchSchoolAndCoachActivity activity = Robolectric.setupActivity(SearchSchoolAndCoachActivity.class);
        ((EditText) activity.findViewById(R.id.searchEdt)).setText(words);
        Screens.click(activity, "tvSearch");
        Screens.settle(1500);
        return activity;
    }

    @Test
    public void blankWordsAreRefusedAndTypedOnesShowTheSchoolsThenTwoCoaches() {
        SearchSchoolAndCoachActivity activity = search("  ");
        assertEquals("请输入想要搜索的内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.searchEdt)).setText("驾校");
        Screens.click(activity, "tvSearch");
        Screens.settle(1500);
        View list = activity.findViewById(R.id.recyclerView);
        assertNotNull(Screens.find(list, "安顺驾校"));
        assertNotNull(Screens.find(list, "陈静"));
        assertNull("three coaches found, two shown", Screens.find(list, "王强"));
        RecyclerView rv = (RecyclerView) list;
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("安顺驾校", ((TextView) rv.getChildAt(0).findViewById(R.id.ui2_school_name)).getText().toString());
    }

    @Test
    public void wordsThatFindNothingHeadTheListWithTheEmptyRow() {
        SearchSchoolAndCoachActivity activity = search("无此名");
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNotNull(Screens.find(rv, "没有找到相关驾校和教练"));
    }
}
