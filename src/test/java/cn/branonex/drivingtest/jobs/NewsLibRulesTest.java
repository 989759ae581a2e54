package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.Screens;

/** The rules the news library's lists rest on (part I). */
@RunWith(RobolectricTestRunner.class)
public class NewsLibRulesTest {

    private Activity caller;

    @Before
    public void setUp() {
        Screens.useStubServer();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InfoActivity open(String id) {
        InfoActivity.start(caller, "资讯", id);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(2000);
        return info;
    }

    /** While the server says there is more, the list's end asks for the page after the cursor, and stops at the last. */
    @Test
    public void listPagesOnFromTheServersCursorUntilTheLastPage() {
        InfoActivity info = open("news");
        RecyclerView list = info.findViewById(R.id.info_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(Screens.find(info.getWindow().getDecorView(), "科目一易错题：路口让行"));
    }

    /** An entry without topics says so instead of showing an empty list. */
    @Test
    public void emptyEntryShowsNoDataTip() {
        InfoActivity info = open("empty");
        RecyclerView list = info.findViewById(R.id.info_list);
        assertEquals(0, list.getAdapter().getItemCount());
        View tip = Screens.find(info.getWindow().getDecorView(), "暂无数据");
        assertNotNull(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNull(Screens.find(info.getWindow().getDecorView(), "网络错误，请稍后再试"));
    }
}
