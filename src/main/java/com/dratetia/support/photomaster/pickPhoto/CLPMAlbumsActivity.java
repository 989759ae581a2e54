package com.dratetia.support.photomaster.pickPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMAlbumsAdapter;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumModel;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoAlbum;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the media store's albums, opened on the pictures of all of them. The pictures
 * chosen in an album come back to the asking screen as a system picker answers: the first one's
 * file Uri as the data, and every one in the clip.
 */
public class CLPMAlbumsActivity extends CLPMBaseActivity {

    static final String EXTRA_OPTIONS = "clpm_pick_options";
    private static final int REQUEST_PICK = 1;

    private CLPMPickPhotoOptions options;

    public static Intent createIntent(Context context, CLPMPickPhotoOptions options) {
        return new Intent(context, CLPMAlbumsActivity.class).putExtra(EXTRA_OPTIONS, options);
    }

    static CLPMPickPhotoOptions options(Intent intent) {
        CLPMPickPhotoOptions options = (CLPMPickPhotoOptions) intent.getSerializableExtra(EXTRA_OPTIONS);
        return options != null ? options : new CLPMPickPhotoOptions(1, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CLPMMultiPhotoPickerActivity.enterActivity(this, CLPMAlbumsRepository.BUCKET_ALL_ID, options, REQUEST_PICK);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_albums;
    }

    @Override
    protected void init() {
        options = options(getIntent());
        setTitle(getString(R.string.clpm_albums_title));
        RecyclerView list = findViewById(R.id.clpm_albums_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        CLPMAlbumsAdapter adapter = new CLPMAlbumsAdapter(this, options);
        list.setAdapter(adapter);
        new CLPMAlbumsRepository().loadAllAlbums(this).observe(this, albums -> {
            List<PhotoAlbum> shown = new ArrayList<>();
            if (albums != null) {
                for (CLPMAlbumModel album : albums) {
                    shown.add(new PhotoAlbum(album));
                }
            }
            adapter.setAlbums(shown);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
