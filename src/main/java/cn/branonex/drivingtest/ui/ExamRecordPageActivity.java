/*
 * Pages through a list of exam records passed in the intent, starting at the given position, and
 * lets the user go back or share. captureScreenshot saves the page view's drawing cache as a JPEG
 * in the cache directory and returns the file, or null on failure. removeCurrentRecord drops the
 * record on the current page from the in-memory list and marks the result as OK so the caller can
 * refresh.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisExamRecord;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class ExamRecordPageActivity extends FragmentActivity  {

	Context context;
	int position;

	private ViewPager viewPager;
	private View pageView;
	private Button shareButton;
	private ImageButton backButton;

	private ExamRecordPagerAdapter pagerAdapter;
	private List<BisExamRecord> records;

	/**
	 * 获取当前页面截图并保存
	 * 
	 * @return 截图文件
	 */
	final File captureScreenshot() {
		// Reads the view's drawing cache as the bitmap, so the saved image is exactly what the
		// page view currently draws.
		pageView.setDrawingCacheEnabled(true);
		Bitmap screenshot = pageView.getDrawingCache();
		File sdcard = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
		// The name is fixed, so each capture overwrites the previous share.jpg in the cache
		// directory.
		File share = new File(sdcard, "share.jpg");
		try {
			OutputStream out = new FileOutputStream(share);
			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "截图失败", Toast.LENGTH_SHORT).show();
			// On any failure the user sees a toast and the caller receives null instead of a file.
			share = null;
		}
		return share;
	}

	public final void removeCurrentRecord() {
		int current = viewPager.getCurrentItem();
		// Removes by the pager's current index from the same list the adapter was built with. This
		// method itself does not touch the database.
		records.remove(current);
		pagerAdapter.notifyDataSetChanged();
		// Tells the launching activity that the record set changed, which ExamRecordListActivity
		// answers by reloading its current tab.
		setResult(RESULT_OK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_record_page);

		context = this;

		// 初始化视图控件
		backButton = findViewById(R.id.btn_back);
		shareButton = findViewById(R.id.btn_share);
		viewPager = findViewById(R.id.exam_viewpager);
		pageView = findViewById(R.id.activity_page_view);

		// Position defaults to 0. The records come from the "arrays" parcelable list extra and are
		// shown in that order.
		position = getIntent().getIntExtra("position", 0);
		records = getIntent().getParcelableArrayListExtra("arrays");
		pagerAdapter = new ExamRecordPagerAdapter(this, getSupportFragmentManager(), records);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);

		backButton.setOnClickListener(new ExamRecordPageBackListener(this));
		shareButton.setOnClickListener(new ExamRecordPageShareListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
