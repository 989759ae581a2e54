/*
 * Previews a list of photo paths full screen and lets the user deselect or reselect each one
 * before confirming. Every path starts selected: selectedPaths begins as a copy of photoPaths. A
 * ViewPager shows one page per path, and a strip of thumbnails in the same order follows the
 * current page and scrolls to keep it visible. currentIndex is shared by the select toggle and the
 * page listener. Every exit goes through finish, which always returns selectedPaths: with
 * RESULT_CODE_COMPLETE if the complete button was pressed, otherwise RESULT_CODE_BACK.
 */
package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ImageFileUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ViewUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.CustonGifImageView;

import com.dratetia.support.clutils.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoReViewActivity extends BaseActionBarActivity {
    /**
     * One key serves both the input list of paths and the result list of paths still selected.
     */
    public static final String TAG_NEED_PHOTO_MODEL_LIST = "tag_need_photo_model_list";
    public static final String TAG_NEED_PHOTO_CURRENT_INDEX = "tag_need_photo_current_index";

    /**
     * 返回
     */
    public static final int RESULT_CODE_BACK = 101;
    /**
     * 完成
     */
    public static final int RESULT_CODE_COMPLETE = 102;

    /**
     * photoPaths keeps every path in pager order. selectedPaths is the subset still chosen, in the
     * order chosen: from [a,b,c], deselecting b and reselecting it gives [a,c,b].
     */
    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPaths;

    private int currentIndex;

    private View selectToggle;

    private TextView selectedCountView;

    private Button completeButton;

    /**
     * Set only by the complete button; finish reads it to choose the result code.
     */
    private boolean completed;

    private HorizontalScrollView thumbScrollView;
    private LinearLayout thumbContainer;
    private ViewPager viewPager;

    private DisplayImageOptions cacheOptions;
    private DisplayImageOptions placeholderOptions;

    /**
     * Each thumbnail is 50dp square with a 10dp right margin. It is inflated without a parent, so
     * its layout params are set by hand. The captured position ties a click to that pager page.
     */
    private ImageView addThumbnail(String path, final int position) {
        CustonGifImageView imageView = (CustonGifImageView) getLayoutInflater().inflate(R.layout.widget_iv_photo, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 50));
        lp.rightMargin = DensityUtils.dp2px(this, 10);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setTag(path);
        imageView.setBackgroundResource(R.drawable.mutil_photo_select_bg);
        thumbContainer.addView(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
        return imageView;
    }

    @Override
    public void finish() {
        // Leaving by back, by tapping a page or by the complete button all end here, so
        // selectedPaths is always returned; only the code differs.
        if (completed) {
            Intent intent = new Intent();
            intent.putExtra(TAG_NEED_PHOTO_MODEL_LIST, selectedPaths);
            setResult(RESULT_CODE_COMPLETE, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(TAG_NEED_PHOTO_MODEL_LIST, selectedPaths);
            setResult(RESULT_CODE_BACK, intent);
        }
        super.finish();
    }

    public void initData() {
        photoPaths = getIntent().getStringArrayListExtra(TAG_NEED_PHOTO_MODEL_LIST);
        // Missing extras become an empty list.
        if (photoPaths == null) {
            photoPaths = new ArrayList<String>();
        }
        currentIndex = getIntent().getIntExtra(TAG_NEED_PHOTO_CURRENT_INDEX, 0);
        // Clamps to the last index: with 5 photos a requested index of 7 becomes 4. An empty list
        // gives -1.
        if (currentIndex > photoPaths.size() - 1) {
            currentIndex = photoPaths.size() - 1;
        }

        // finish only schedules closing, so onCreate carries on; prepareViewPager returns early
        // for an empty list.
        if (photoPaths == null || photoPaths.size() == 0) {
            ToastUtils2.show("预览图片失败");
            finish();
        }
        // A separate copy, so toggling never changes photoPaths and all photos start selected.
        selectedPaths = new ArrayList<String>(photoPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_review);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("图片预览");
        initData();

        // Drops ImageLoader's in-memory bitmaps before this screen loads its own.
        ImageLoader.getInstance().clearMemoryCache();
        // Disk caching for full-size pages; instantiateItem passes these options.
        cacheOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();

        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(Color.WHITE))
                .showImageOnLoading(new ColorDrawable(Color.WHITE))
                .showImageOnFail(new ColorDrawable(Color.WHITE))
                .build();

        selectToggle = findViewById(R.id.abs_select);
        selectToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting removes the current path. Selecting appends it only if absent, so a
                // path never appears twice. Either way the count shows the new size.
                if (selectToggle.isSelected()) {
                    selectToggle.setSelected(false);
                    if (selectedPaths != null) {
                        String path = photoPaths.get(currentIndex);
                        selectedPaths.remove(path);
                        selectedCountView.setText("" + selectedPaths.size());
                    }
                } else {
                    selectToggle.setSelected(true);
                    String path = photoPaths.get(currentIndex);
                    if (!selectedPaths.contains(path)) {
                        selectedPaths.add(path);
                    }
                    selectedCountView.setText("" + selectedPaths.size());
                }
                // The count badge hides when nothing is selected.
                selectedCountView.setVisibility(selectedPaths.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // Starts selected to match selectedPaths holding every path, and the count starts at the
        // full size.
        selectToggle.setSelected(true);
        selectedCountView = findViewById(R.id.select_photo_num);
        selectedCountView.setText("" + photoPaths.size());

        thumbContainer = findViewById(R.id.photo_container);
        thumbScrollView = findViewById(R.id.scroll_view);
        completeButton = findViewById(R.id.complete_btn);
        // Thumbnails are added in list order, so child index equals page index; onPageSelected
        // relies on this.
        for (int i = 0; i < photoPaths.size(); i++) {
            addThumbnail(photoPaths.get(i), i);
        }
        prepareViewPager();

        // tipDialog, inherited from the base activity, is made non-cancelable.
        tipDialog.setCancelable(false);

        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so the result code is RESULT_CODE_COMPLETE.
                completed = true;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ViewUtils.recycle(viewPager);
        super.onDestroy();
    }

    public void prepareViewPager() {
        if (photoPaths == null || photoPaths.size() == 0)
            return;

        viewPager = findViewById(R.id.photo_view_pager);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Syncs the toggle with whether the new page's path is still selected.
                if (selectedPaths.contains(photoPaths.get(position))) {
                    selectToggle.setSelected(true);
                } else {
                    selectToggle.setSelected(false);
                }
                if (thumbContainer != null) {
                    // currentIndex still holds the previous page here, so its thumbnail is
                    // unhighlighted; the bounds check also covers -1.
                    if (currentIndex >= 0 && currentIndex <= thumbContainer.getChildCount() - 1) {
                        thumbContainer.getChildAt(currentIndex).setSelected(false);
                    }
                    if (position >= 0 && position <= thumbContainer.getChildCount() - 1) {
                        if (position >= currentIndex) {
                            // Moving right scrolls just enough to bring the thumbnail's right edge
                            // to the strip's right edge. Right 400, scrollX 100, width 250 gives
                            // 50. A negative result, meaning already visible, is clamped to 0.
                            int distance = thumbContainer.getChildAt(position).getRight() - thumbScrollView.getScrollX() - thumbScrollView.getWidth();
                            distance = Math.max(0, distance);
                            thumbScrollView.smoothScrollBy(distance, 0);
                        } else {
                            // Moving left scrolls back to the thumbnail's left edge. Left 60,
                            // scrollX 100 gives -40, and a positive result is clamped to 0.
                            int distance = thumbContainer.getChildAt(position).getLeft() - thumbScrollView.getScrollX();
                            distance = Math.min(distance, 0);
                            thumbScrollView.smoothScrollBy(distance, 0);
                        }
                        thumbContainer.getChildAt(position).setSelected(true);
                    }
                }

                // Updated last so the code above can still see the previous page.
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Builds page views on demand from photoPaths. Each view is itself the key object, so
     * isViewFromObject is an identity check.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            final String path = photoPaths.get(position);
            View v;
            // GIFs are decoded straight from the file. If an IOException occurs it is logged and
            // the page stays empty. A tap closes the screen.
            if (ImageFileUtils.isGifFile(path)) {
                GifImageView imageView = new GifImageView(container.getContext());
                File file = new File(path);
                try {
                    GifDrawable gifDrawable = new GifDrawable(file);
                    imageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                container.addView(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                v = imageView;
            } else {
                PhotoView photoView = new PhotoView(container.getContext());
                // Other images get a zoomable view, up to 10x, loaded through ImageLoader with
                // disk caching. A tap closes the screen.
                photoView.setMaximumScale(10);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                photoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                ImageLoader.getInstance().displayImage("file://" + photoPaths.get(position), photoView, cacheOptions);
                container.addView(photoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                v = photoView;
            }
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
