/*
 * Pages through exam records passed in the intent under "arrays", starting at the index in
 * "position". The share button captures the record content view into a JPEG in the cache directory
 * through captureShareImage. deleteCurrentRecord removes the shown record from the shared list and
 * sets RESULT_OK, so the caller can tell that the records changed.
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

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class RandomRecordPageActivity extends FragmentActivity {
	Context context;
	
	private ImageButton backButton;
	private ViewPager viewPager;
	private Button shareButton;
	
	private View contentView;

	private RandomRecordPagerAdapter adapter;
	private List<BisExamRecord> records;
	
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_page);

		context = this;

		backButton = findViewById(R.id.back);
		shareButton = findViewById(R.id.record_page_share);
		viewPager = findViewById(R.id.pager);
		
		contentView = findViewById(R.id.record_content);

		position = getIntent().getIntExtra("position", 0);
		// The pager adapter is built on this same list, so removals made by deleteCurrentRecord
		// reach the pages after notifyDataSetChanged.
		records = getIntent().getParcelableArrayListExtra("arrays");
		
		adapter = new RandomRecordPagerAdapter(this, getSupportFragmentManager(), records);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shareButton.setOnClickListener(new RandomRecordShareListener(this));
	}
	
	final File captureShareImage() {
		// The drawing cache must be enabled for getDrawingCache to return a bitmap of the view as
		// drawn.
		contentView.setDrawingCacheEnabled(true);
		Bitmap screenShot = contentView.getDrawingCache();
		
		File folder = StorageUtils.getCacheDirectory(context);
		// A fixed file name, so each capture overwrites the previous share image.
		File file = new File(folder, "share.jpg");
		// Try-with-resources closes the stream even when compress or flush throws. Quality 100 is
		// the highest JPEG setting.
		try (OutputStream output = new FileOutputStream(file)) {
			
			screenShot.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "截图失败", Toast.LENGTH_SHORT).show();
			// On failure the user sees a toast and the caller gets null, so callers must check for
			// null before sharing.
			return null;
		}

		return file;
	}
	
	public final void deleteCurrentRecord() {
		int pos = viewPager.getCurrentItem();
		// remove(int) removes by index, the page currently shown.
		records.remove(pos);
		adapter.notifyDataSetChanged();
		
		// RESULT_OK tells the launching screen that at least one record was deleted.
		setResult(RESULT_OK);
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
}
