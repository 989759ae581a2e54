/*
 * Lists photo albums so the user can choose one, starting from a list of paths already chosen by
 * the caller. onCreate wraps each given path in a MediaModel, then loads albums in the background
 * and fills the list when the callback fires. Tapping an album copies the initial selection into
 * the shared SelectedMediaHolder list, puts that album's media in DataCache and opens
 * PhotoViewSelect with request 103. When that screen returns RESULT_OK, its data becomes this
 * screen's result and the picker closes. The shared holder list is cleared on every album tap and
 * again in onDestroy.
 */
package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.MediaModel;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.wzsearch.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MutilPhotoSelectActivity extends BaseActionBarActivity {

    public static final String ALL_PHOTO_KEY = "all_photo_key_111111111111";

    /**
     * Static, so the assignment in onCreate changes it for every reader, not just this instance.
     */
    public static int LIMIT_IMG_SELECT_SIZE = 9;

    public static int LIMIT_IMG_SELECT_SIZE_VIDEO = 1;

    /**
     * Intent extra keys; the two shorter enter overloads set only KEY_SELECTED_IMG, so onCreate
     * falls back to type 1 and showVideo true.
     */
    private static String KEY_SELECTED_IMG = "tag_mutil_photo_select";
    private static String KEY_LIMIT_SIZE = "tag_mutil_photo_limit";
    private static String KEY_TYPE = "tag_type";
    private static String KEY_SHOW_VIDEO = "tag_show_video";
    private ArrayList<MediaModel> selectedMedia;

    private ListView listView;
    private String[] BUCKET_COLUMNS = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};

    /**
     * Pairs of album name and its media; a list position indexes straight into this list.
     */
    private List<Pair<String, ArrayList<MediaModel>>> albumList = new ArrayList<>();

    public static void enterMutilPhotoForResult(Activity activity, ArrayList<String> selectImg, int code) {
        Intent intent = new Intent(activity, MutilPhotoSelectActivity.class);
        intent.putExtra(KEY_SELECTED_IMG, selectImg);
        activity.startActivityForResult(intent, code);
    }

    public static void enterMutilPhotoForResult(Fragment fragment, ArrayList<String> selectImg, int code) {
        Intent intent = new Intent(fragment.getActivity(), MutilPhotoSelectActivity.class);
        intent.putExtra(KEY_SELECTED_IMG, selectImg);
        fragment.startActivityForResult(intent, code);
    }

    public static void enterMutilPhotoForResult(Activity activity, ArrayList<String> selectImg, int code, int type, boolean showVideo) {
        Intent intent = new Intent(activity, MutilPhotoSelectActivity.class);
        intent.putExtra(KEY_SELECTED_IMG, selectImg);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_SHOW_VIDEO, showVideo);
        activity.startActivityForResult(intent, code);
    }

    public static void enterMutilPhotoForResult(Fragment fragment, ArrayList<String> selectImg, int code, int type, boolean showVideo) {
        Intent intent = new Intent(fragment.getActivity(), MutilPhotoSelectActivity.class);
        intent.putExtra(KEY_SELECTED_IMG, selectImg);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_SHOW_VIDEO, showVideo);
        fragment.startActivityForResult(intent, code);
    }

    /**
     * The handler uses the looper of the thread that builds the activity; what 1 finishes, and any
     * other message is consumed and ignored.
     */
    Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                MutilPhotoSelectActivity.this.finish();
            }

            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the code used when an album is opened. Cancels and other codes keep the picker
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            setResult(RESULT_OK, data);

            // Finishing through a queued message runs it after this callback returns rather than
            // inside it.
            finishHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutil_photo_select);

        selectedMedia = new ArrayList<>();
        // The loop below needs this list to be non-null, so callers must pass a list, even an
        // empty one.
        List<String> ivSelected = getIntent().getStringArrayListExtra(KEY_SELECTED_IMG);
        int type = getIntent().getIntExtra(KEY_TYPE, 1);
        boolean showVideo = getIntent().getBooleanExtra(KEY_SHOW_VIDEO, true);

        // Each path fills both path and mediaPath, and every entry gets the single type from the
        // intent.
        for (String sel : ivSelected) {
            MediaModel mediaModel = new MediaModel();
            mediaModel.path = sel;
            mediaModel.type = type;
            mediaModel.mediaPath = sel;
            selectedMedia.add(mediaModel);
        }
        // Falls back to 9 when the extra is absent.
        LIMIT_IMG_SELECT_SIZE = getIntent().getIntExtra(KEY_LIMIT_SIZE, 9);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("相册列表");
        listView = findViewById(R.id.listview);

        final LoadingDataTipsView loadingView = findViewById(R.id.loadingView);
        loadingView.show();
        final AlbumListAdapter albumAdapter = new AlbumListAdapter(this);
        listView.setAdapter(albumAdapter);
        // Videos are loaded only when the global setting and the caller's showVideo are both true.
        MediaLoadCursor mediaLoadCursor = new MediaLoadCursor(this, Utils.getIsShowVideoVisibly() && showVideo);
        mediaLoadCursor.load(new AlbumLoadCallback() {
            @Override
            public void onAlbumsLoaded(@NotNull ArrayList<Pair<String, ArrayList<MediaModel>>> albums) {
                loadingView.hide();
                albumList.clear();
                albumList.addAll(albums);
                albumAdapter.setAlbums(albumList);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击进入单个相册
                SelectedMediaHolder.mediaList.clear();
                // The holder is rebuilt from this screen's initial selection on every tap, so
                // picks made in one album that did not come back with RESULT_OK do not carry over
                // to the next.
                if (selectedMedia != null && selectedMedia.size() != 0) {
                    SelectedMediaHolder.mediaList.addAll(selectedMedia);
                }

                Intent intent = new Intent(getBaseContext(), PhotoViewSelect.class);
                // Passes on this screen's own handle-type extra, defaulting to 0.
                intent.putExtra("mutil_photo_handle_type", getIntent().getIntExtra("mutil_photo_handle_type", 0));
                // The album's media goes through the shared DataCache under "tag_list_url" rather
                // than through the intent.
                DataCache.getInstance().put("tag_list_url", albumList.get(position).second);

                startActivityForResult(intent, 103);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Empties the shared holder so selections do not outlive the picker.
        SelectedMediaHolder.mediaList.clear();
        super.onDestroy();
    }
}
