/*
 * Pages through the saved mock exam records of one subject, one fragment per record, with a capped
 * row of indicator icons tied to the pager. onCreate reads the start position and subject from the
 * intent, loads the records, and connects the adapter to the ViewPager and the indicator, which
 * then moves to the start position. removeCurrentRecord drops the shown record from the shared
 * list, refreshes the pager and indicator, and sets the result to OK. saveShareImage renders the
 * share area to a JPEG in the image cache directory.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.widget.TitleLayout;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class ExamRecordPageActivity extends FragmentActivity {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_KM = "km";

    int position;
    int km;

    /**
     * Upper bound on indicator icons; with 25 records the indicator still shows 10.
     */
    public final int maxIndicatorCount = 10;

    private Context context;
    private JKApplication app;
    private DataManager dataManager;

    private TitleLayout titleLayout;
    private ViewPager viewPager;
    private View shareView;
    private InfiniteIconPageIndicator indicator;

    private List<BisExamRecord> records;
    private RecordPagerAdapter pagerAdapter;

    /**
     * Needs setContentView to have run. Besides looking up views, it binds the back button and
     * sets the title.
     */
    private void initViews() {
        context = this;
        app = (JKApplication) getApplication();
        dataManager = app.getDataManager();

        titleLayout = findViewById(R.id.navigationBar);
        titleLayout.addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new ExamRecordBackListener(this)).setImageResource(R.drawable.g_top_back_icon_selector);
        titleLayout.setTitle("模拟考试记录");

        viewPager = findViewById(R.id.view_pager);
        shareView = findViewById(R.id.share_body_view);

        indicator = findViewById(R.id.indicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record_page);
        initViews();
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        km = getIntent().getIntExtra(EXTRA_KM, 1);

        records = dataManager.getExamRecords(km);
        // The adapter gets the same list object, so removeCurrentRecord changes what the adapter
        // reads.
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), records);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(position);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Takes the share view's drawing cache as a bitmap and writes it at JPEG quality 100 to
     * share.jpg, replacing any earlier file. On any exception it shows a toast and returns null,
     * so callers must check for null.
     */
    private File saveShareImage() {
        shareView.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareView.getDrawingCache();
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
        File photoFile = new File(cacheDir, "share.jpg");
        OutputStream fOut;
        try {
            fOut = new FileOutputStream(photoFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "截图失败", Toast.LENGTH_SHORT).show();
            photoFile = null;
        }
        return photoFile;
    }

    public void removeCurrentRecord() {
        int cur = viewPager.getCurrentItem();
        // Removes the record from the list the adapter also holds. Because getItemPosition returns
        // POSITION_NONE, the notify call rebuilds every page instead of keeping stale fragments.
        // RESULT_OK goes back to the activity that started this one.
        records.remove(cur);
        pagerAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    public class RecordPagerAdapter extends FragmentStatePagerAdapter implements com.viewpagerindicator.InfinitePagerAdapter {

        private List<BisExamRecord> records;

        public RecordPagerAdapter(FragmentManager fm, List<BisExamRecord> records) {
            super(fm);
            this.records = records;
        }

        @Override
        public Fragment getItem(int position) {
            // The second argument counts from the end of the list: with 5 records, position 0 gets
            // 4 and position 4 gets 0.
            return ExamRecordFragment.newInstance(records.get(position), ExamRecordPageActivity.this.records.size() - 1 - position);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_bm_help_indicator;
        }

        @Override
        public int getIndicatorCount() {
            // Reads the activity's list, which is the same object this adapter holds, and caps its
            // size at maxIndicatorCount; a null list gives no icons.
            if (ExamRecordPageActivity.this.records == null) {
                return 0;
            } else {
                int size = ExamRecordPageActivity.this.records.size();
                if (size > maxIndicatorCount) {
                    return maxIndicatorCount;
                }
                return size;
            }

        }
    }

}
