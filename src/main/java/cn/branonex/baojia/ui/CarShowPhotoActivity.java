/*
 * A swipeable, zoomable full-screen viewer for car photos, with a "current/total" counter. Its
 * photo list, start index, ids and bottom-button JSON arrive as intent extras, which one of the
 * two enter overloads packs. As the user nears the end of the held photos and the total is not yet
 * reached, more are fetched in one of two ways. With ENTER_TYPE_DETAIL a CarPhotoEvent is posted,
 * and the reply comes back through onEventCarPhote. Otherwise the next 30-photo page is requested
 * from the API. A long press copies the current photo's downloaded file into the picture directory
 * and adds it to the gallery; a single tap closes the screen.
 */
package cn.branonex.baojia.ui;

import android.content.ContentValues;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.CarPhotoEvent;
import cn.branonex.baojia.model.CarPicListResult;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.clutils.utils.StorageUtils;
import com.dratetia.support.network.ApiServiceFactory;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarShowPhotoActivity extends BaseActionBarActivity implements View.OnClickListener {
    public static final String EXTRA_NEED_PHOTO_MODEL_LIST = "extra_need_photo_model_list";
    public static final String EXTRA_NEED_PHOTO_CURRENT_INDEX = "extra_need_photo_current_index";
    public static final String EXTRA_CAR_PICTURE_COUNT = "extra_car_picture_count";
    public static final String EXTRA_COLOR_ID = "extra_color_id";
    public static final String EXTRA_PIC_CATA_ID = "extra_pic_cata_id";
    public static final String EXTRA_ENTER_TYPE = "extra_enter_type";
    private ViewPager viewPager;
    /**
     * The photo list shared by the adapter, the paging check, the API callback and the EventBus
     * handler. It normally only grows, except for the reset in loadMorePhotos when fewer than 6
     * photos are held.
     */
    private ArrayList<CarPicModel> photoList = new ArrayList<>();
    /**
     * A zero-based pager position, set from the start extra and then by every onPageSelected.
     */
    private int currentIndex;
    /**
     * Guards the long-press save so that a second download is not started while the first is
     * pending or after it has succeeded on the same page.
     */
    private boolean saving;
    private TextView countText;
    private View loadingView;
    private String seriesId;
    private String carTypeId;
    private String askPriceCarId;
    /**
     * The total photo count, kept as a String because it travels as one. It defaults to "50" when
     * missing or empty, and updatePageState parses it as an int.
     */
    private String pictureCount;

    private RequestManager requestManager;
    private LinearLayout bottomLayout;
    private String guidePrice;
    /**
     * 进入的类型
     */
    private int enterType = 0;
    /**
     * 分组
     */
    public static final int ENTER_TYPE_GROUP = 1;
    /**
     * 详情
     */
    public static final int ENTER_TYPE_DETAIL = 2;

    /**
     * Created in onCreate before initData, which uses it to parse the bottom-button extra.
     */
    private Gson gson;
    private String bottomButtonJson;
    private Series.BottomButtons bottomButton;

    /**
     * Sets no series, color or category extras, so those read back as null when loadMorePhotos
     * sends them to the API.
     */
    public static void enter(Context context, ArrayList<CarPicModel> photoList, int currentIndex, String carTypeId, String pictureCount, int enter_type, String askPriceCarId, String bottomButton, String guiderPrice) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST, photoList);
        intent.putExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, currentIndex);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askPriceCarId);
        intent.putExtra(EXTRA_CAR_PICTURE_COUNT, pictureCount);
        intent.putExtra(EXTRA_ENTER_TYPE, enter_type);
        intent.putExtra("extra_bottom_button", bottomButton);
        intent.putExtra("extra_guide_price", guiderPrice);
        context.startActivity(intent);
    }

    /**
     * The full overload, which also carries series, color and category ids for self-paged loading.
     */
    public static void enter(Context context, ArrayList<CarPicModel> photoList, int currentIndex, String carTypeId, String pictureCount, int enter_type, String colorId,
                             String PicId, String seriesId, String askPriceCarId, String bottomButton, String guiderPrice) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST, photoList);
        intent.putExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, currentIndex);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askPriceCarId);
        intent.putExtra(EXTRA_CAR_PICTURE_COUNT, pictureCount);
        intent.putExtra(EXTRA_COLOR_ID, colorId);
        intent.putExtra(EXTRA_PIC_CATA_ID, PicId);
        intent.putExtra(EXTRA_ENTER_TYPE, enter_type);
        intent.putExtra("extra_bottom_button", bottomButton);
        intent.putExtra("extra_guide_price", guiderPrice);
        context.startActivity(intent);
    }

    /**
     * Sets the adapter here so that initData's notifyDataSetChanged and setCurrentItem have a
     * pager with an adapter to act on.
     */
    private void initView() {
        countText = findViewById(R.id.text_count);
        loadingView = findViewById(R.id.bj_loading_view);
        viewPager = findViewById(R.id.photo_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clearing saving lets a photo be saved again once the user swipes to a different
                // page.
                currentIndex = position;
                saving = false;
                updatePageState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new PhotoViewAdapter());
        mHelper.setCancelable(false);
    }

    private void updatePageState() {
        // Shows a one-based position, e.g. index 0 with pictureCount "50" shows "1/50".
        countText.setText((currentIndex + 1) + "/" + pictureCount);
        // Page number for the next request, 30 photos per page, follows the photos already held:
        // 0-29 held gives 1, 30-59 gives 2, 60-89 gives 3.
        page = (photoList.size() / 30 + 1) + "";
        // Loads more only while photos remain on the server and fewer than 30 are left ahead of
        // the current one. Example: with 40 held and a total of 100, index 15 leaves 40-15-1=24,
        // so it loads; index 5 leaves 34, so it does not.
        if (photoList.size() < Integer.parseInt(pictureCount) && photoList.size() - currentIndex - 1 < 30) {
            if (enterType == ENTER_TYPE_DETAIL) {
                CarPhotoEvent event = new CarPhotoEvent();
                // Type 1 asks the screen that holds the paging state for more photos, whose answer
                // arrives through onEventCarPhote.
                event.type = 1;
                EventBus.getDefault().post(event);
            } else {
                loadMorePhotos();
            }
        }
    }

    private File getSaveDirectory() {
        return StorageUtils.getPictureDir(this);
    }

    /**
     * Builds a MediaStore row from the file's parent directory name (lowercased with the default
     * locale), its size and its absolute path, and inserts it into the external images table.
     */
    private Uri insertImageToMediaStore(File saveFile, String title, String desc, long dateTaken, int orientation) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, saveFile.getParentFile().getName().toLowerCase(Locale.getDefault()));
        values.put(MediaStore.Images.ImageColumns.SIZE, saveFile.length());
        values.put(MediaStore.Images.ImageColumns.DATA, saveFile.getAbsolutePath());
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The next page number as a String. updatePageState recomputes it, and a successful response
     * replaces it with the server's value.
     */
    private String page;
    /**
     * Keeps to one API request at a time; both callbacks clear it, so a failure allows a retry on
     * the next page change.
     */
    private boolean loadingMore;
    ApiService carApi = ApiServiceFactory.create(ApiService.class);

    private void loadMorePhotos() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        carApi.getCarPictures(seriesId, carTypeId, getIntent().getStringExtra(EXTRA_COLOR_ID), getIntent().getStringExtra(EXTRA_PIC_CATA_ID),
                page, 30).enqueue(new Callback<CarPicListResult>() {
            @Override
            public void onResponse(Call<CarPicListResult> call, Response<CarPicListResult> response) {
                // Cleared before the liveness check so that the flag is reset even when the screen
                // is already gone.
                loadingMore = false;
                if (isActivityDead()) {
                    return;
                }
                CarPicListResult result = response.body();
                // Only a reply with code 1 and a non-empty list changes anything; any other reply
                // leaves the list and the page as they were.
                if (result != null && result.getCode() == 1 && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() != 0) {
                    page = result.getData().getPage();
                    // With fewer than 6 photos held, the list is replaced rather than extended.
                    // For example, 4 preview photos plus a 30-photo reply leaves 30, not 34.
                    if (photoList.size() < 6) {
                        photoList.clear();
                    }
                    photoList.addAll(result.getData().getList());
                   viewPager.getAdapter().notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<CarPicListResult> call, Throwable t) {
                loadingMore = false;
            }
        });
    }

    /**
     * Streams src into dst in 1024-byte chunks until read returns -1; try-with-resources closes
     * both streams even when a read or write throws.
     */
    public void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Make a file to gallery
     */
    private void scanMediaFile(File photo) {
        try {
            // insertImage adds an entry for the photo through the content resolver, and the scan
            // broadcast asks the media scanner to index the file path. A FileNotFoundException
            // from insertImage skips the broadcast and is only printed.
            MediaStore.Images.Media.insertImage(getContentResolver(), photo.getAbsolutePath(), photo.getName(), null);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Must run after initView, because it refreshes the adapter, moves the pager and fills
     * countText.
     */
    public void initData() {
        ArrayList<CarPicModel> photos = getIntent().getParcelableArrayListExtra(EXTRA_NEED_PHOTO_MODEL_LIST);
        // With a missing list the adapter reports zero pages until photos arrive from the API or
        // an event.
        if (photos != null) {
            photoList.addAll(photos);

        }

        currentIndex = getIntent().getIntExtra(EXTRA_NEED_PHOTO_CURRENT_INDEX, 0);
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        askPriceCarId = getIntent().getStringExtra("extra_ask_price_car_id");
        pictureCount = getIntent().getStringExtra(EXTRA_CAR_PICTURE_COUNT);
        enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0);
        guidePrice = getIntent().getStringExtra("extra_guide_price");
        bottomButtonJson = getIntent().getStringExtra("extra_bottom_button");
        if (!TextUtils.isEmpty(bottomButtonJson)) {
            // Parsed only when the extra is non-empty; otherwise bottomButton stays null and
            // bindBottomButtons hides the bar.
            bottomButton = gson.fromJson(bottomButtonJson, Series.BottomButtons.class);
        }
        //底部按钮与贷款按钮初始化
        bindBottomButtons();

        if (TextUtils.isEmpty(pictureCount)) {
            pictureCount = "50";
        }
        // The adapter must learn the new count before setCurrentItem, or the pager would treat the
        // start index as beyond an empty list.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
        // Moving to another page already refreshes the state through onPageSelected.
        if (viewPager.getCurrentItem() == 0) {
            updatePageState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout first, then EventBus, Glide and Gson, which the view and
        // data setup below depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo);
        // Registered for the life of the screen and released in onDestroy, so that events are not
        // delivered to a destroyed activity.
        EventBus.getDefault().register(this);
        requestManager = Glide.with(this);
        gson = new Gson();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Hides the shared loading view and releases the pager before unregistering and calling
        // super.
        loadingView.setVisibility(View.GONE);
        ViewUtils.release(viewPager);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Appends any photos posted in a CarPhotoEvent and refreshes the pager; an event with a null
     * list is ignored. With the default thread mode it runs on the posting thread.
     */
    @Subscribe
    public void onEventCarPhote(CarPhotoEvent event) {
        List<CarPicModel> list = event.photos;
        if (list == null) {
            return;
        }
        photoList.addAll(list);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public class PhotoViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An empty list yields zero pages, so instantiateItem is never asked for an index into
            // it.
            if (photoList == null || photoList.size() == 0)
                return 0;
            return photoList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which isViewFromObject treats as the
            // page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 单击后关闭
         */
        private void finishOnPhotoTap(ImageView view, float x, float y) {
            CarShowPhotoActivity.this.finish();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, which the pager adds and removes as pages come into
            // and go out of range.
            final PhotoView photoView = new PhotoView(container.getContext());
            //设置最大缩放
            photoView.setMaximumScale(10);
            photoView.setOnPhotoTapListener((view, x, y) -> finishOnPhotoTap(view, x, y));
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Loads the high-resolution URL, caching the source data on disk so that the
            // long-press download can reuse it. The loading view is shared across pages, so
            // loading a neighbouring page also shows and hides it.
            requestManager.load(photoList.get(position).getHighSizePic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {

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
                    // Blocks a second save until the page changes or the save fails; a successful
                    // save leaves it set, so the same page is saved once per visit.
                    if (saving) {
                        return false;
                    }
                    saving = true;
                    // Uses the pager's current item rather than position; the long-pressed view is
                    // the page on screen. downloadOnly gives the cached file instead of a decoded
                    // image.
                    requestManager.load(photoList.get(viewPager.getCurrentItem()).getHighSizePic()).downloadOnly(new SimpleTarget<File>() {

                        @Override
                        public void onResourceReady(File bitmap, GlideAnimation<? super File> glideAnimation) {

                            File saveFile = getSaveDirectory();
                            try {
                                // The file name is the current time in milliseconds plus ".jpg",
                                // so two saves in the same millisecond would share a path.
                                File file = new File(saveFile, System.currentTimeMillis() + ".jpg");
                                copy(bitmap, file);
                                scanMediaFile(file);
                                Toast.makeText(CarShowPhotoActivity.this, "图片已成功保存至:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                // Only a failed save re-allows saving on the same page.
                                saving = false;
                                Toast.makeText(CarShowPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            saving = false;
                            Toast.makeText(CarShowPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returns false even when a save starts, so the long press is not marked as
                    // consumed.
                    return false;
                }
            });
            return photoView;
        }
    }

    @Override
    public void onClick(View v) {

    }

    private TextView guidePriceText;
    private TextView loanButton;
    private TextView askPriceButton;

    /**
     * 底部按钮与贷款功能设置
     */
    private void bindBottomButtons() {
        // Binds the bottom bar views; it is called once from initData after bottomButton and
        // guidePrice are known.
        loanButton = findViewById(R.id.tv_loan);
        askPriceButton = findViewById(R.id.tv_ask_price);
        guidePriceText = findViewById(R.id.tv_guide_price);
        bottomLayout = findViewById(R.id.ll_bottom);

        // The guide price is shown only when a non-empty string was passed in.
        if (TextUtils.isEmpty(guidePrice)) {
            guidePriceText.setVisibility(View.GONE);
        } else {
            guidePriceText.setVisibility(View.VISIBLE);
            guidePriceText.setText(guidePrice);
        }
        // The bar is shown only when both buttons are present; if either is missing, the whole bar
        // is hidden rather than just one button.
        if (bottomButton == null || bottomButton.left_button == null || bottomButton.right_button == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            loanButton.setText(bottomButton.left_button.name);
            askPriceButton.setText(bottomButton.right_button.name);
            loanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the button's link_from value to analytics, or a fixed label for the
                    // loan button when it is empty.
                    if (TextUtils.isEmpty(bottomButton.left_button.link_from)) {
                        Analytics.onEvent(v.getContext(), "604_photo", "图片查看页贷款按钮");
                    } else {
                        Analytics.onEvent(v.getContext(), "604_photo", bottomButton.left_button.link_from);
                    }
                    Bundle data = new Bundle();
                    // The button's jtexts travel under "extra_inject_js" in the bundle that
                    // LinkRouter.open receives with the button's url.
                    data.putString("extra_inject_js", bottomButton.left_button.jtexts);
                    LinkRouter.open(CarShowPhotoActivity.this, bottomButton.left_button.url, "",data);
                }
            });

            askPriceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same analytics fallback as the left button, with the label for the
                    // ask-price button.
                    if (TextUtils.isEmpty(bottomButton.right_button.link_from)) {
                        Analytics.onEvent(v.getContext(), "604_photo", "图片查看页询价按钮");
                    } else {
                        Analytics.onEvent(v.getContext(), "604_photo", bottomButton.right_button.link_from);
                    }
                    Bundle data = new Bundle();
                    data.putString("extra_inject_js", bottomButton.right_button.jtexts);
                    LinkRouter.open(CarShowPhotoActivity.this, bottomButton.right_button.url, "",data);
                }
            });
        }
    }
}
