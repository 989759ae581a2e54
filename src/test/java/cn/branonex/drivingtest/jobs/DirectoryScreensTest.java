package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.setting.DirectoryItem;
import cn.branonex.drivingtest.ui.setting.DirectoryActivity;

/** The settings' folder picker over the shared storage. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryScreensTest {

    private static void tapRow(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    private static String title(Activity picker) {
        return ((TextView) picker.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pickerWalksIntoAFolderAndBackAndHandsTheChosenOneBack() {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Movies/clips").mkdirs());
        new File(root, "note.txt").delete();

        DirectoryActivity picker = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(root.getAbsolutePath(), title(picker));
        assertEquals("返回根目录", ((DirectoryItem) list.getAdapter().getItem(0)).getName());

        int movies = -1;
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            if ("Movies".equals(((DirectoryItem) list.getAdapter().getItem(i)).getName())) {
                movies = i;
            }
        }
        tapRow(list, movies);
        assertEquals(root.getAbsolutePath() + "/Movies", title(picker));
        assertEquals(3, list.getAdapter().getCount());
        tapRow(list, 2);
        assertEquals(root.getAbsolutePath() + "/Movies/clips", title(picker));

        tapRow(list, 1);
        assertEquals(root.getAbsolutePath() + "/Movies", title(picker));
        picker.findViewById(R.id.sure).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(root.getAbsolutePath() + "/Movies", result.getStringExtra("path"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theRootIsAsHighAsThePickerGoes() {
        DirectoryActivity picker = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        tapRow(list, 1);
        assertEquals(root, title(picker));
        tapRow(list, 0);
        assertEquals(root, title(picker));
    }
}
