/*
 * Shows the car photos passed in the launching Intent as swipeable, zoomable pages, with a
 * position counter and an ask-price button. initView reads the extras first, then builds the
 * ViewPager and the counter. Page changes update currentIndex and currentModel through
 * updateCounter. Each page loads its URL through the shared ImageLoader with disk caching on. A
 * long press copies the disk-cached file of currentModel into the DCIM folder and registers it
 * with MediaStore, with the inherited dialog shown meanwhile, and a tap on any photo closes the
 * activity.
 */
package cn.branonex.drivingtest.ui.yiche;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.graphics.Bitmap;

import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.drivingtest.utils.ToastUtils;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.yiche.ImgGroupModel;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示一张图片
 */
public class YicheShowPhotoActivity extends BbsBaseActivity implements View.OnClickListener {

    /**
     * Shows the 1-based position and the total.
     */
    private TextView countView;
    private Button askLowPriceButton;
    /**
     * Caches in memory and on disk; the disk copy is the file a long press saves, so without
     * cacheOnDisk there would be nothing to copy.
     */
    private DisplayImageOptions imageOptions;


    // current position of the ViewPager
    int currentIndex;
    /**
     * Photo models from EXTRA_MODEL_LIST; null when the extra is absent, which pager and counter
     * setup treat as nothing to show.
     */
    ArrayList<ImgGroupModel> imgGroups;

    /**
     * Intent keys callers must use when starting this activity; readIntentExtras reads each one
     * once, inside initView.
     */
    public static final String EXTRA_MODEL_LIST = "extra_need_photo_model_list";
    public static final String EXTRA_CURRENT_INDEX = "extra_need_photo_current_index";
    public static final String EXTRA_SERIAL_ID = "extra_serialid";
    public static final String EXTRA_SERIAL_NAME = "extra_serialname";
    public static final String EXTRA_CAR_NAME = "extra_carname";
    public static final String EXTRA_CAR_IMG = "extra_carimg";
    public static final String EXTRA_CAR_ID = "extra_carid";

    String serialId;
    String serialName;
    String carName;
    String carImg;
    String carId;

    View loadingView;
    ViewPager viewPager;
    /**
     * Set true by a completed photo load and checked by the long-press handler before saving; one
     * flag serves all pages and nothing here resets it.
     */
    boolean loaded;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiche_show_photo;
    }

    @Override
    protected void initView() {
        // Must run first, because the pager, the counter and the ask-price listener all read the
        // fields it fills.
        readIntentExtras();

        // Empties only the loader's memory cache; the disk cache that the save path reads from is
        // left intact.
        ImageLoader.getInstance().clearMemoryCache();

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        countView = findViewById(R.id.text_count);
        loadingView = findViewById(R.id.loading_view);

        askLowPriceButton = findViewById(R.id.askLowPriceBtn);
        askLowPriceButton.setOnClickListener(new AskLowPriceClickListener(this));

        setupViewPager();

        // Called directly so the counter and currentModel are set before any page change.
        updateCounter();

        // The inherited dialog is shown while a photo is saved; making it non-cancelable keeps the
        // back key from dismissing it during the save.
        dialog.setCancelable(false);
    }

    public void setupViewPager() {

        // With no photos the pager gets no adapter and viewPager stays null.
        if (imgGroups == null || imgGroups.size() == 0) {
            return;
        }

        this.viewPager = findViewById(R.id.photo_view_pager);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();

        viewPager.setAdapter(adapter);
        // Set after setAdapter so the pager knows the page count; ViewPager clamps an index past
        // the end to the last page.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onDestroy() {
        loadingView.setVisibility(View.GONE);
        ViewUtils.recycle(viewPager);
        super.onDestroy();
    }

    /**
     * Each page is a fresh PhotoView for its position, and the object handed back to ViewPager is
     * that view itself.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private PhotoPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return this.createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return imgGroups.size();
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to a scale of 10.
            photoView.setMaximumScale(10);
            photoView.setOnViewTapListener(new PhotoTapListener(this));
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The "{0}" placeholder in the model URL is replaced by "3"; the long-press handler
            // repeats the same replacement so its disk-cache lookup uses the same key.
            ImageLoader.getInstance().displayImage(imgGroups.get(position).getUrl().replace("{0}", "3"), photoView,imageOptions,new PhotoLoadListener(this));

            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            photoView.setOnLongClickListener(new PhotoLongClickListener(this));

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the very view it added
            // to the container.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void readIntentExtras() {
        imgGroups = getIntent().getParcelableArrayListExtra(EXTRA_MODEL_LIST);
        // getIntExtra falls back to 0, so without EXTRA_CURRENT_INDEX the first photo opens.
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
        serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
        serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);
        carName  = getIntent().getStringExtra(EXTRA_CAR_NAME);
        carImg  = getIntent().getStringExtra(EXTRA_CAR_IMG);
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
    }

    /**
     * Model of the page on screen, kept in step with currentIndex by updateCounter; it is the
     * photo a long press saves.
     */
    private ImgGroupModel currentModel;

    final void updateCounter() {
        if (imgGroups == null || imgGroups.isEmpty()) {
            return;
        }
        // Example: currentIndex 2 with 8 photos shows "3/8".
        countView.setText((this.currentIndex + 1) + "/" + imgGroups.size());

        currentModel = imgGroups.get(currentIndex);
    }

    @Override
    public void finish() {
        super.finish();
    }

    final File getDcimDirectory() {
        File dcim = Environment.getExternalStorageDirectory();
        // The folder is "DCIM" under the external storage root, created with mkdir when it is not
        // already a directory.
        dcim = new File(dcim, "DCIM");
        if (!dcim.isDirectory() || !dcim.exists()) {
            dcim.mkdir();
        }
        return dcim;
    }

    public void copyFile(File src, File desc) throws IOException {
        // try-with-resources closes both streams whether the copy finishes or throws; an existing
        // destination file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(desc)) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes actually read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Registers the copied file in MediaStore's external images table by writing its folder name,
     * size and absolute path, and returns the Uri that ContentResolver.insert gives back.
     */
    final Uri insertImageToMediaStore(File file, String title, String description, long dateTaken, int degrees) {
        Uri url;
        ContentValues values = new ContentValues();
        // Example: a file in "DCIM" gets the bucket name "dcim".
        values.put("bucket_display_name", file.getParentFile().getName().toLowerCase(Locale.getDefault()));
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());
        url = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return url;
    }

    /** Asks the dealers' lowest price for the car these pictures were opened with. */
    static class AskLowPriceClickListener implements View.OnClickListener {
        private final YicheShowPhotoActivity activity;

        AskLowPriceClickListener(YicheShowPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // carId comes from EXTRA_CAR_ID and is null when the caller did not supply it.
            AskFloorPriceActivity.enterActivity(activity, activity.carId, AskFloorPriceActivity.YICHEIMG_TYPE,
                    AskFloorPriceActivity.ORDER_TYPE_ASK_PRICE, null, 0, null);
        }
    }

    /** The page turned to becomes the current one, and the counter follows. */
    static class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final YicheShowPhotoActivity activity;

        PhotoPageChangeListener(YicheShowPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before updateCounter so the counter and currentModel read the newly selected
            // page.
            activity.currentIndex = position;
            activity.updateCounter();
        }
    }

    /** A tap on a photo closes the pages. */
    class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
        PhotoTapListener(PhotoPagerAdapter adapter) {
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    }

    /** The loading view shows while a photo loads; a loaded photo can be saved. */
    class PhotoLoadListener extends SimpleImageLoadingListener {
        PhotoLoadListener(PhotoPagerAdapter adapter) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // One loadingView serves every page, so it reflects whichever load started or ended
            // last, including neighbouring pages that ViewPager builds ahead.
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadingView.setVisibility(View.GONE);
            loaded = true;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A long press saves the current photo into the gallery's DCIM folder; before it has loaded
     * there is nothing to save, and the user is told so.
     */
    class PhotoLongClickListener implements View.OnLongClickListener {
        PhotoLongClickListener(PhotoPagerAdapter adapter) {
        }

        @Override
        public boolean onLongClick(View v) {
            File cached = ImageLoader.getInstance().getDiskCache()
                    .get(currentModel.getUrl().replace("{0}", "3"));
            // Saves only after a load has completed and the disk cache holds a file for this URL;
            // otherwise a toast says the photo has not finished loading, and the press is still
            // consumed.
            if (!loaded || cached == null || !cached.exists()) {
                ToastUtils.show(YicheShowPhotoActivity.this, "图片还没有加载完成");
                return true;
            }
            dialog.show();
            // The millisecond timestamp gives each save its own name, in the form
            // car_<millis>.jpg.
            File saved = new File(getDcimDirectory(), "car_" + System.currentTimeMillis() + ".jpg");
            // The copy and the MediaStore insert run inside this handler between dialog show and
            // dismiss; an IOException from the copy shows the failure toast instead of the success
            // one.
            try {
                copyFile(cached, saved);
                insertImageToMediaStore(saved, saved.getName(), serialName, System.currentTimeMillis(), 0);
                ToastUtils.show(YicheShowPhotoActivity.this, "图片已保存到相册");
            } catch (IOException e) {
                ToastUtils.show(YicheShowPhotoActivity.this, "图片保存失败");
            }
            // Reached after both the success path and the IOException path.
            dialog.dismiss();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
