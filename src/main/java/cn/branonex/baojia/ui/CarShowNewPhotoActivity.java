/*
 * Full-screen swipeable viewer for a list of PicModel passed in by enter. It opens at the given
 * index and shows a bottom service bar fed from the same intent. Each page is a zoomable PhotoView
 * loaded at its high size through Glide. A tap closes the viewer; a long press downloads the
 * current picture, copies it into the app's picture directory and registers it with the system
 * gallery. The saving flag, shared by the page listener and the long-press handler, blocks another
 * save until the page changes or a save fails.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.PictureEvent;
import cn.branonex.baojia.model.PicCommonModel;
import cn.branonex.baojia.model.PicModel;
import cn.branonex.baojia.ui.pic.widget.BottomServiceView;
import cn.branonex.baojia.utils.ViewPagerUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.StorageUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CarShowNewPhotoActivity extends BaseActionBarActivity implements View.OnClickListener {


    public static final String EXTRA_NEED_PHOTO_MODEL_LIST = "extra_need_photo_model_list";

    public static final String EXTRA_NEED_PHOTO_CURRENT_INDEX = "extra_need_photo_current_index";
    public static final String EXTRA_BOTTON_SERVICE = "extra_botton_service";

    /**
     * 底部按钮和服务
     */
    private BottomServiceView bottomServiceView;

    private TextView countView;
    private View loadingView;
    /**
     * Stays true after a successful save, so further long presses on the same page do nothing
     * until onPageSelected clears it.
     */
    private boolean saving;
    private RequestManager requestManager;
    private ViewPager viewPager;
    private ArrayList<PicModel> picModels = new ArrayList<>();

    /**
     * 底部按钮和服务
     */
    private ArrayList<PicCommonModel> bottomServices = new ArrayList<>();
    ApiService apiService = ApiServiceFactory.create(ApiService.class);

    /**
     * Adds the saved file to the media store and broadcasts a scan request for it; a
     * FileNotFoundException is only printed, and the caller still shows its success toast.
     */
    private void insertImageToGallery(File file) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private int currentIndex;

    private void refreshCounter() {
        // The counter is one-based; index 2 of 40 pictures shows "3/40".
        countView.setText((currentIndex + 1) + "/" + picModels.size());
        if (picModels.size() < picModels.size() && (picModels.size() - currentIndex - 1) < 30) {
            PictureEvent pictureEvent = new PictureEvent();
            pictureEvent.type = 1;
            EventBus.getDefault().post(pictureEvent);
        }
    }

    /**
     * The picture list and the service list travel as parcelable lists, and the start index as an
     * int read back in initData.
     */
    public static void enter(Context context, ArrayList<PicModel> photoModels, int index, ArrayList<PicCommonModel> bottonService) {
        Intent intent = new Intent(context, CarShowNewPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST, photoModels);
        intent.putParcelableArrayListExtra(EXTRA_BOTTON_SERVICE, bottonService);
        intent.putExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, index);
        context.startActivity(intent);
    }

    private void initView() {
        countView = findViewById(R.id.text_count);
        loadingView = findViewById(R.id.bj_loading_view);

        bottomServiceView = findViewById(R.id.bs_view);

        viewPager = findViewById(R.id.photo_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change records the new index and re-enables saving before the counter
                // is redrawn.
                currentIndex = position;
                saving = false;
                refreshCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new PhotoViewAdapter());

        mHelper.setCancelable(false);
    }

    private File getSaveDir() {
        return StorageUtils.getPictureDir(this);
    }

    /**
     * Replaces every "{0}" placeholder with the size string; for example, "a_{0}.jpg" with "800"
     * gives "a_800.jpg". The url comes back unchanged if it is null, has no placeholder, or the
     * size is null or empty.
     */
    private String formatUrl(String url, String formatStr) {
        if (url == null || !url.contains("{0}") || formatStr == null || TextUtils.isEmpty(formatStr)) {
            return url;
        }
        return url.replace("{0}", formatStr);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream;
     * try-with-resources closes both streams, even when a read or write throws.
     */
    public void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    public class PhotoViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are bare views, so removing the view is the whole cleanup, and
            // isViewFromObject compares them by identity.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to ten times the fitted size.
            photoView.setMaximumScale(10);
            photoView.setOnPhotoTapListener((imageView, x, y) -> onPhotoTap(imageView, x, y));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(layoutParams);
            // The shared loading view is shown while the image loads and hidden when it is ready;
            // the URL is built by formatUrl from the model's url and high size.
            requestManager.load(formatUrl(picModels.get(position).getUrl(), picModels.get(position).getHigh_size())).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onStart() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    loadingView.setVisibility(View.GONE);
                    photoView.setImageDrawable(resource);
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // While a save is in progress, or after one has succeeded on this page, the
                    // long press is ignored.
                    if (saving) {
                        return false;
                    }
                    saving = true;
                    // Uses the pager's current item rather than this page's position, so the
                    // picture saved is the one on screen.
                    final PicModel picModel = picModels.get(viewPager.getCurrentItem());
                    requestManager.load(formatUrl(picModel.getUrl(), picModel.getHigh_size())).
                            downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                    File saveDir = getSaveDir();
                                    try {
                                        // Each save gets a new name from the current time in
                                        // milliseconds, so repeated saves do not overwrite one
                                        // another.
                                        File file = new File(saveDir, System.currentTimeMillis() + ".jpg");
                                        copy(resource, file);
                                        insertImageToGallery(file);
                                        Toast.makeText(CarShowNewPhotoActivity.this, "图片已成功保存至:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        // A failed copy re-enables saving so the user can try
                                        // again on the same page.
                                        CarShowNewPhotoActivity.this.saving = false;
                                        Toast.makeText(CarShowNewPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    CarShowNewPhotoActivity.this.saving = false;
                                    Toast.makeText(CarShowNewPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
            return photoView;
        }

        private void onPhotoTap(ImageView imageView, float x, float y) {
            finish();
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            if (picModels == null || picModels.size() == 0) {
                return 0;
            } else {
                return picModels.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    public void initData() {
        // Replaces the empty lists created at construction with the intent's lists; the adapter
        // reads picModels on each call, so it sees the new list once notified.
        picModels = getIntent().getParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST);
        bottomServices = getIntent().getParcelableArrayListExtra(EXTRA_BOTTON_SERVICE);

        currentIndex = getIntent().getIntExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, 0);
        // The adapter is notified before setCurrentItem, so the pager knows the new count when it
        // moves to the start index.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
        // Called directly so the counter is drawn even when the pager stays on its current page
        // and no selection callback runs.
        refreshCounter();
        //添加按钮
        bottomServiceView.setDataToView(bottomServices);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo_new);
        requestManager = Glide.with(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Hides the loading view before the pager is released and the activity is torn down.
        loadingView.setVisibility(View.GONE);
        ViewPagerUtils.release(this.viewPager);
        super.onDestroy();
    }


}
