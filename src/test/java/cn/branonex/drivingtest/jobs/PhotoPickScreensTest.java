package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonInfoEditActivity;
import cn.branonex.wzsearch.ui.tab_forum.widget.SendMsgView;

/** Photo picking: the post composer's and the profile editor's pictures come from the media store through the picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickScreensTest {

    private Application app;
    private Activity caller;

    /** The device's media store: the pictures' rows, as the platform's provider answers them. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
                    + " _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts a small picture file in the media store under the album given; returns its path. */
    static String addPicture(Application app, String bucketId, String album, String name, long added) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_ADDED, added);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Opens the picker that the screen asked for, on all pictures, as the system would. */
    static CLPMMultiPhotoPickerActivity openPicker(Intent ask, CLPMAlbumsActivity[] albumsOut) {
        CLPMAlbumsActivity albums = Robolectric.buildActivity(CLPMAlbumsActivity.class, ask).setup().get();
        albumsOut[0] = albums;
        Intent open = shadowOf(albums).getNextStartedActivityForResult().intent;
        CLPMMultiPhotoPickerActivity picker = Robolectric.buildActivity(CLPMMultiPhotoPickerActivity.class, open).setup().get();
        Screens.settle(600);
        return picker;
    }

    /** Taps the picture at the position of the picker's grid. */
    static void tapPicture(CLPMMultiPhotoPickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.clpm_photos_rv);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clpm_image_iv).performClick();
    }

    /** "完成" in the picker, and its answer handed back through the album list to the screen that asked. */
    static void finishPicking(CLPMMultiPhotoPickerActivity picker, CLPMAlbumsActivity albums, Activity asker, Intent ask) {
        assertTrue(Screens.click(picker, "clpm_done_tv"));
        assertTrue(picker.isFinishing());
        shadowOf(albums).receiveResult(new Intent(albums, CLPMMultiPhotoPickerActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(asker).receiveResult(ask, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        Screens.settle(800);
    }

    @Test
    public void postComposerTakesThePicturesChosenInThePicker() throws Exception {
        CommunityScreensTest.signIn();
        String road = addPicture(app, "11", "Camera", "road.png", 300);
        addPicture(app, "11", "Camera", "car.png", 200);
        String sign = addPicture(app, "22", "Screenshots", "sign.png", 100);
        ForumSendTopicActivity.enterFromMain(caller);
        Intent start = shadowOf(app).getNextStartedActivity();
        ForumSendTopicActivity composer = Robolectric.buildActivity(ForumSendTopicActivity.class, start).setup().get();
        Screens.settle(800);

        assertTrue(Screens.click(composer, "send_msg_picture"));
        Screens.settle(200);
        assertTrue(Screens.click(composer, "+"));
        Intent ask = shadowOf(composer).getNextStartedActivityForResult().intent;
        CLPMAlbumsActivity[] albums = new CLPMAlbumsActivity[1];
        CLPMMultiPhotoPickerActivity picker = openPicker(ask, albums);
        RecyclerView grid = picker.findViewById(R.id.clpm_photos_rv);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("全部图片", picker.getToolbar().getTitle().toString());

        tapPicture(picker, 0);
        tapPicture(picker, 2);
        assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.clpm_done_tv)).getText().toString());
        finishPicking(picker, albums[0], composer, ask);

        SendMsgView panel = composer.findViewById(R.id.send_msg_view);
        assertEquals(Arrays.asList(Uri.fromFile(new File(road)).toString(), Uri.fromFile(new File(sign)).toString()),
                panel.photoView.getImgUris());
    }

    @Test
    public void aChosenPictureStaysTickedAndNoOtherIsWhenTheGridScrollsAwayAndBack() throws Exception {
        for (int i = 0; i < 48; i++) {
            addPicture(app, "11", "Camera", "p" + i + ".png", 1000 - i);
        }
        Intent ask = CLPMAlbumsActivity.createIntent(caller, new CLPMPickPhotoOptions(9, 0));
        CLPMAlbumsActivity[] albums = new CLPMAlbumsActivity[1];
        CLPMMultiPhotoPickerActivity picker = openPicker(ask, albums);
        RecyclerView grid = picker.findViewById(R.id.clpm_photos_rv);
        tapPicture(picker, 0);

        grid.scrollToPosition(47);
        Screens.settle(300);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(grid.getChildAt(i).findViewById(R.id.clpm_selector_iv).isSelected());
        }
        grid.scrollToPosition(0);
        Screens.settle(300);
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clpm_selector_iv).isSelected());
        assertEquals("完成(1)", ((TextView) picker.findViewById(R.id.clpm_done_tv)).getText().toString());
    }

    @Test
    public void profileAvatarIsOnePictureOfThePickerAndIsUploaded() throws Exception {
        CommunityScreensTest.signIn();
        addPicture(app, "11", "Camera", "me.png", 300);
        addPicture(app, "11", "Camera", "me2.png", 200);
        PersonInfoEditActivity editor = Robolectric.buildActivity(PersonInfoEditActivity.class,
                new Intent(app, PersonInfoEditActivity.class)).setup().get();
        Screens.settle(1500);

        ((View) Screens.find(editor.getWindow().getDecorView(), "头像").getParent()).performClick();
        assertTrue(Screens.click(editor, "相册"));
        Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
        CLPMAlbumsActivity[] albums = new CLPMAlbumsActivity[1];
        CLPMMultiPhotoPickerActivity picker = openPicker(ask, albums);

        tapPicture(picker, 0);
        // a second picture is more than the avatar takes
        tapPicture(picker, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1)", ((TextView) picker.findViewById(R.id.clpm_done_tv)).getText().toString());
        finishPicking(picker, albums[0], editor, ask);

        assertEquals("https://img.example/upload/2024/06/a1b2c3d4.jpg", AppPrefs.getUserPref().getUserInfo().getAvatar());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
