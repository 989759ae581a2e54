package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.ClinfoConfig;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.courier.DratetiaCourierServer;
import com.dratetia.support.courier.CourierManager;

import cn.branonex.drivingtest.api.ApiClient;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.Screens;

/** The rules the news library's lists rest on. */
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

    /** An answer the list cannot read counts as a failed load: the error tip shows, not an empty list. */
    @Test
    public void unreadableAnswerShowsNetErrorTip() {
        InfoActivity info = open("broken");
        View tip = Screens.find(info.getWindow().getDecorView(), "网络错误，请稍后再试");
        assertNotNull(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    /** The app's courier reaches the news module, which takes the app's server environment and context as the app starts. */
    @Test
    public void newsModuleTakesTheAppsEnvironmentThroughTheCourier() {
        DratetiaCourierServer news = null;
        for (Object server : CourierManager.getInstance().getServers()) {
            if (server instanceof DratetiaCourierServer) {
                news = (DratetiaCourierServer) server;
            }
        }
        assertNotNull(news);
        int saved = ApiClient.environment;
        try {
            ApiClient.environment = 1;
            news.onApplication("cn.branonex.drivingtest");
            assertEquals(1, ClinfoConfig.environment);
            assertEquals(RuntimeEnvironment.getApplication(), ClinfoConfig.appContext);
            ApiClient.environment = 0;
            news.onApplication("cn.branonex.drivingtest");
            assertEquals(0, ClinfoConfig.environment);
        } finally {
            ApiClient.environment = saved;
        }
    }
}
