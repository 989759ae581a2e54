package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMPhotoViewSelectedPhotosAdapter;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumPhotoModel;
import com.dratetia.support.photomaster.pickPhoto.model.SelectedPhoto;
import com.dratetia.support.photomaster.ui.CLPMBaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/** The chosen pictures, large and one at a time, with the strip of all of them (the shown one marked). */
public class CLPMPhotoViewActivity extends CLPMBaseActivity {

    private static final String EXTRA_PHOTOS = "clpm_photos";
    private static final String EXTRA_POSITION = "clpm_position";

    private List<CLPMAlbumPhotoModel> photos;
    private CLPMPhotoViewSelectedPhotosAdapter stripAdapter;

    public static void enterActivity(Activity activity, ArrayList<CLPMAlbumPhotoModel> photos, int position,
                                     CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMPhotoViewActivity.class)
                .putExtra(EXTRA_PHOTOS, photos)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(CLPMAlbumsActivity.EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clpm_activity_photo_view;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        photos = (List<CLPMAlbumPhotoModel>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.clpm_photo_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView page = new SimpleDraweeView(container.getContext());
                page.setImageURI(photos.get(position).getUri());
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        RecyclerView strip = findViewById(R.id.clpm_selected_rv);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stripAdapter = new CLPMPhotoViewSelectedPhotosAdapter(this, pager);
        strip.setAdapter(stripAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(position, false);
        show(position);
    }

    private void show(int position) {
        setTitle((position + 1) + "/" + photos.size());
        List<SelectedPhoto> items = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            items.add(new SelectedPhoto(photos.get(i), i == position));
        }
        stripAdapter.setItems(items);
    }
}
