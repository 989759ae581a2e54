package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The pictures of a post, full screen, one per page with pinch zoom, starting at "position". A tap
 * closes the viewer; the page shown last comes back as "position".
 */
public class ForumShowPhotoActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "position";

    private ViewPager pager;

    public static Intent getIntent(Context context, List<ImageModel> images, int position) {
        Intent intent = new Intent(context, ForumShowPhotoActivity.class);
        intent.putExtra(EXTRA_IMAGES, images instanceof Serializable ? (Serializable) images : new ArrayList<>(images));
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    public static void enter(Context context, List<ImageModel> images) {
        enter(context, images, 0);
    }

    public static void enter(Context context, List<ImageModel> images, int position) {
        if (images == null || images.isEmpty()) {
            return;
        }
        context.startActivity(getIntent(context, images, position));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_show_photo);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_IMAGES);
        final List<ImageModel> images = extra instanceof List ? (List<ImageModel>) extra : new ArrayList<>();
        final TextView index = findViewById(R.id.show_photo_index);
        pager = findViewById(R.id.show_photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photo = new PhotoView(container.getContext());
                ImageModel image = images.get(position);
                String url = TextUtils.isEmpty(image.getUrl()) ? image.getThumb() : image.getUrl();
                ImageLoader.getInstance().displayImage(url, photo, ImageOptionsFactory.getDefaultOptions());
                photo.setOnViewTapListener((view, x, y) -> finish());
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + images.size());
            }
        });
        int start = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), images.size() - 1));
        pager.setCurrentItem(start, false);
        index.setText(images.isEmpty() ? "" : (start + 1) + "/" + images.size());
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra(EXTRA_POSITION, pager == null ? 0 : pager.getCurrentItem());
        setResult(RESULT_OK, result);
        super.finish();
    }
}
