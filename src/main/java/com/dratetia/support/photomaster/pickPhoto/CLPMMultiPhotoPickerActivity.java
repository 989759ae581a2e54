package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMMultiPhotoPickerAdapter;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMSelectedPhotoAdapter;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumModel;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumPhotoModel;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album in a grid; tapped ones are chosen (up to the options' limit) and shown
 * in a strip below; "完成" hands them back.
 */
public class CLPMMultiPhotoPickerActivity extends CLPMBaseActivity {

    private static final String EXTRA_ALBUM_ID = "clpm_album_id";

    private final List<CLPMAlbumPhotoModel> selected = new ArrayList<>();
    private CLPMSelectedPhotoAdapter selectedAdapter;
    private TextView done;

    public static void enterActivity(Activity activity, String albumId, CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMMultiPhotoPickerActivity.class)
                .putExtra(EXTRA_ALBUM_ID, albumId)
                .putExtra(CLPMAlbumsActivity.EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_multi_photo_picker;
    }

    @Override
    protected void init() {
        CLPMPickPhotoOptions options = CLPMAlbumsActivity.options(getIntent());
        String albumId = getIntent().getStringExtra(EXTRA_ALBUM_ID);

        RecyclerView grid = findViewById(R.id.clpm_photos_rv);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        CLPMMultiPhotoPickerAdapter photoAdapter = new CLPMMultiPhotoPickerAdapter(this, options);
        grid.setAdapter(photoAdapter);

        RecyclerView strip = findViewById(R.id.clpm_selected_rv);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new CLPMSelectedPhotoAdapter(this, options);
        strip.setAdapter(selectedAdapter);

        done = findViewById(R.id.clpm_done_tv);
        done.setOnClickListener(this);
        updateDone();

        CLPMAlbumsRepository repository = new CLPMAlbumsRepository();
        LiveData<CLPMAlbumModel> album = CLPMAlbumsRepository.BUCKET_ALL_ID.equals(albumId)
                ? repository.loadAlbumAll(this) : repository.loadAlbum(this, albumId);
        album.observe(this, model -> {
            if (model == null) {
                return;
            }
            setTitle(model.getAlbumName());
            List<CLPMAlbumPhotoModel> photos = new ArrayList<>();
            for (String path : model.getPhotos()) {
                photos.add(new CLPMAlbumPhotoModel(path));
            }
            photoAdapter.setPhotos(photos);
        });
    }

    /** A tapped picture is chosen, or let go. */
    public void selectPhoto(CLPMAlbumPhotoModel photo, boolean select) {
        if (select) {
            selected.add(photo);
            selectedAdapter.addPhoto(photo);
        } else {
            selected.remove(photo);
            selectedAdapter.removePhoto(photo);
        }
        updateDone();
    }

    private void updateDone() {
        done.setText(getString(R.string.clpm_done, selected.size()));
        done.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v == done && !selected.isEmpty()) {
            Intent data = new Intent();
            ClipData clip = null;
            for (CLPMAlbumPhotoModel photo : selected) {
                Uri uri = photo.getUri();
                if (clip == null) {
                    clip = ClipData.newRawUri(null, uri);
                    data.setData(uri);
                } else {
                    clip.addItem(new ClipData.Item(uri));
                }
            }
            data.setClipData(clip);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
