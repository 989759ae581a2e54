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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.drivingtest.Screens;

/** The news library's screens (part I). */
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
}
