package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.MediaModel;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * One album's media in a grid, opened by {@link MutilPhotoSelectActivity} with the album under
 * "tag_list_url" in {@link DataCache} and the selection in {@link SelectedMediaHolder}. A tap picks or
 * drops an item, up to the picker's limit; "预览" opens {@link PhotoReViewActivity} on the picked ones,
 * and "完成" (or the preview's complete) answers RESULT_OK with their files under
 * {@link PhotoReViewActivity#TAG_NEED_PHOTO_MODEL_LIST}.
 */
public class PhotoViewSelect extends BaseActionBarActivity {

    private static final int REQUEST_PREVIEW = 104;

    private ArrayList<MediaModel> medias;
    private final ArrayList<MediaModel> selected = SelectedMediaHolder.mediaList;
    private PhotoGridAdapter adapter;
    private Button completeButton;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_select);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("选择图片");
        medias = (ArrayList<MediaModel>) DataCache.getInstance().get("tag_list_url");
        if (medias == null) {
            medias = new ArrayList<>();
        }
        GridView grid = findViewById(R.id.photo_grid);
        adapter = new PhotoGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(medias.get(position)));
        completeButton = findViewById(R.id.complete_btn);
        completeButton.setOnClickListener(v -> complete());
        findViewById(R.id.preview_btn).setOnClickListener(v -> {
            Intent intent = new Intent(this, PhotoReViewActivity.class);
            intent.putStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST, selectedPaths());
            startActivityForResult(intent, REQUEST_PREVIEW);
        });
        updateCount();
    }

    private int indexOfSelected(String mediaPath) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).mediaPath.equals(mediaPath)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks or drops the item; a pick past the limit (videos: the video limit) is refused with a toast. */
    private void toggle(MediaModel media) {
        int index = indexOfSelected(media.mediaPath);
        if (index >= 0) {
            selected.remove(index);
        } else {
            boolean video = media.type == 2;
            int limit = video ? MutilPhotoSelectActivity.LIMIT_IMG_SELECT_SIZE_VIDEO : MutilPhotoSelectActivity.LIMIT_IMG_SELECT_SIZE;
            int count = 0;
            for (MediaModel m : selected) {
                if ((m.type == 2) == video) {
                    count++;
                }
            }
            if (count >= limit) {
                ToastUtils2.show(video ? "最多只能选择" + limit + "个视频" : "最多只能选择" + limit + "张图片");
                return;
            }
            selected.add(media);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        completeButton.setText("完成(" + selected.size() + "/" + MutilPhotoSelectActivity.LIMIT_IMG_SELECT_SIZE + ")");
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel m : selected) {
            paths.add(m.mediaPath);
        }
        return paths;
    }

    private void complete() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST, selectedPaths());
        setResult(RESULT_OK, data);
        finish();
    }

    /** The preview hands back the paths it kept: the others are dropped; its complete also completes here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW || data == null) {
            return;
        }
        ArrayList<String> kept = data.getStringArrayListExtra(PhotoReViewActivity.TAG_NEED_PHOTO_MODEL_LIST);
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (kept == null || !kept.contains(selected.get(i).mediaPath)) {
                selected.remove(i);
            }
        }
        if (resultCode == PhotoReViewActivity.RESULT_CODE_COMPLETE) {
            complete();
        } else {
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    private class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public MediaModel getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : LayoutInflater.from(PhotoViewSelect.this).inflate(R.layout.item_photo_view_select, parent, false);
            MediaModel media = getItem(position);
            ImageView photo = item.findViewById(R.id.photo_iv);
            ImageLoader.getInstance().displayImage("file://" + media.path, photo);
            item.findViewById(R.id.select_mark).setSelected(indexOfSelected(media.mediaPath) >= 0);
            return item;
        }
    }
}
