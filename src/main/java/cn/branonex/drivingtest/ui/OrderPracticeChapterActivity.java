/*
 * Shows a list of driving-test chapters that arrive in the launching intent under "arrays". An
 * adapter is built over the activity's own chapter list, and the intent's chapters are then copied
 * into that same list. The back button closes the screen. getChapterTitle turns a chapter code
 * into its display title, and the analytics session follows onResume and onPause.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.BisChapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderPracticeChapterActivity extends Activity {
	private Context context;
	
	private ImageButton backButton;
	private ListView listView;
	
	private OrderPracticeChapterAdapter adapter;
	/**
	 * The adapter is given this exact list object, so anything added here is what the ListView
	 * shows.
	 */
	private List<BisChapter> chapters = new ArrayList<BisChapter>(); 
	
	// Maps a chapter code to its display title.
	static String getChapterTitle(String chapter) {
		// Only the codes 11 to 14 and 31 to 37 have titles; any other code, such as "15", returns
		// null. The chapter must be non-null because equals is called on it.
		String title = null;
		if (chapter.equals("11")) {
			title = "道路交通安全法律、法规和规章";
		} else if (chapter.equals("12")) {
			title = "道路交通信号";
		} else if (chapter.equals("13")) {
			title = "安全行车、文明驾驶基础知识";
		} else if (chapter.equals("14")) {
			title = "机动车驾驶操作相关基础知识";
		} else if (chapter.equals("31")) {
			title = "违法行为综合判断与案例分析";
		} else if (chapter.equals("32")) {
			title = "安全行车常识";
		} else if (chapter.equals("33")) {
			title = "常见交通标志、标线和交警手势信号辨识";
		} else if (chapter.equals("34")) {
			title = "驾驶职业道德和文明驾驶常识";
		} else if (chapter.equals("35")) {
			title = "恶劣气候和复杂道路条件下驾驶常识";
		} else if (chapter.equals("36")) {
			title = "紧急情况下避险常识";
		} else if (chapter.equals("37")) {
			title = "交通事故救护及常见危化品处置常识";
		}
		return title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_practice_chapter);
		
		context = this;
		
		backButton = findViewById(R.id.back);
		listView = findViewById(R.id.chapter_listview);
		
		// This local shadows the field. It must not be null, because addAll throws on a null
		// collection.
		ArrayList<BisChapter> chapters = getIntent().getParcelableArrayListExtra("arrays");
		// The adapter is passed the field this.chapters, not the local list read from the intent.
		adapter = new OrderPracticeChapterAdapter(this, context, this.chapters);
		listView.setAdapter(adapter);
		
		// The list is filled after setAdapter, but the adapter reads this same list object, so
		// these are the rows it displays.
		this.chapters.addAll(chapters);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session timing needs this onResume call paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
