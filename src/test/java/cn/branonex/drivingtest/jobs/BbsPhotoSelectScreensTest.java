package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.bbs.forum.mutil_photo.MutilPhotoSelectActivity;
import cn.branonex.drivingtest.ui.bbs.forum.mutil_photo.PhotoReViewActivity;
import cn.branonex.drivingtest.ui.bbs.forum.mutil_photo.PhotoViewSelect;

/** The forum's multi-photo picker: albums of the media store, a photo grid with a limit, the picks handed back. */
@RunWith(RobolectricTestRunner.class)
public class BbsPhotoSelectScreensTest {

    /** The media store's pictures; it holds no videos. */
    public static class PicturesOnly extends PhotoPickScreensTest.MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return uri.getPathSegments().contains("video") ? new MatrixCursor(projection)
                    : super.query(uri, projection, selection, args, sort);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicturesOnly.class, MediaStore.AUTHORITY);
    }

    @Test
    public void pickerListsTheAlbumsRefusesPicksPastItsLimitAndHandsThePicksBack() throws Exception {
        String road = PhotoPickScreensTest.addPicture(app, "11", "Camera", "road.png", 300);
        String car = PhotoPickScreensTest.addPicture(app, "11", "Camera", "car.png", 200);
        PhotoPickScreensTest.addPicture(app, "22", "Screenshots", "sign.png", 100);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MutilPhotoSelectActivity.enterMutilPhotoForResult(caller, new ArrayList<>(Arrays.asList(car)), 7);
        Intent ask = shadowOf(caller).getNextStartedActivityForResult().intent.putExtra("tag_mutil_photo_limit", 2);
        MutilPhotoSelectActivity picker = Robolectric.buildActivity(MutilPhotoSelectActivity.class, ask).setup().get();
        Screens.settle(800);

        ListView albums = picker.findViewById(R.id.listview);
        assertEquals(3, albums.getAdapter().getCount());
        View all = albums.getAdapter().getView(2, null, albums);
        assertEquals("全部图片（3）", ((TextView) all.findViewById(R.id.clpm_album_name_tv)).getText().toString());
        albums.performItemClick(all, 2, 2);
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        PhotoViewSelect grid = Robolectric.buildActivity(PhotoViewSelect.class, open).setup().get();
        GridView photos = grid.findViewById(R.id.photo_grid);
        assertEquals(3, photos.getCount());
        assertEquals("完成(1/2)", ((TextView) grid.findViewById(R.id.complete_btn)).getText().toString());

        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 2, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((TextView) grid.findViewById(R.id.complete_btn)).getText().toString());
        assertTrue(Screens.click(grid, "complete_btn"));

        shadowOf(picker).receiveResult(open, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Screens.settle(200);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(car, road), shadowOf(picker).getResultIntent()
                .getStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST));
    }
}
