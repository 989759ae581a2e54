package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dratetia.libraries.clinfo.ui.ContainerActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoFlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.Screens;

/** The news library's screens. */
@RunWith(RobolectricTestRunner.class)
public class NewsLibScreensTest {

    /** A page as the library's pages use the container: it names itself and shows the loading view. */
    public static class Page extends Fragment implements ContainerActivity.ToolbarHost {
        @Override
        public View onCreateView(@NonNull android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            TextView text = new TextView(inflater.getContext());
            text.setText(requireArguments().getString("text"));
            return text;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle state) {
            setTitle(requireArguments().getString("title"));
            showLoading();
        }
    }

    @Test
    public void containerShowsThePageItIsGivenWithItsTitleAndClosesWithoutOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("title", "资讯");
        args.putString("text", "第一条");
        ContainerActivity.start(caller, Page.class, args);
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(300);

        assertEquals("资讯", container.getToolbar().getTitle().toString());
        assertNotNull(Screens.find(container.getWindow().getDecorView(), "第一条"));
        assertNotNull(Screens.find(container.getWindow().getDecorView(), "正在加载..."));

        ContainerActivity none = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    /** A news entry opens with its name as the title and lists the topics the server sends, as the rows draw them. */
    @Test
    public void newsEntryListsItsTopicsWithTheirLabelsAndCounts() {
        Screens.useStubServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoActivity.start(caller, "驾考资讯", "news");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        View root = info.getWindow().getDecorView();
        assertEquals("驾考资讯", info.getToolbar().getTitle().toString());
        assertNotNull(Screens.find(root, "新规：科目三夜考模拟灯光有变化"));
        assertNotNull(Screens.find(root, "置顶"));
        assertNotNull(Screens.find(root, "浏览量 1.2万"));
        // a topic without a title shows its text
        assertNotNull(Screens.find(root, "雨天上路要注意的五件事"));
    }

    /** The flash news screen lists the server's flash entry under the name it was opened with. */
    @Test
    public void flashNewsListsTheFlashEntry() {
        Screens.useStubServer();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InfoFlashActivity.start(caller, "快讯", "flash");
        InfoFlashActivity flash = Robolectric.buildActivity(InfoFlashActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Screens.settle(1500);

        View root = flash.getWindow().getDecorView();
        assertEquals("快讯", flash.getToolbar().getTitle().toString());
        assertNotNull(Screens.find(root, "快讯：新版科目一题库今日上线"));
        assertNotNull(Screens.find(root, "浏览量 5.6万"));
    }
}
