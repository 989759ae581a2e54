/*
 * Lists chapters that have wrongly answered questions, with one tab for course 1 (mode 257) and
 * one for course 3 (mode 258). loadChaptersForMode rebuilds the shared chapter list for a mode. It
 * puts a summary row with chapter "0" and the total count first, then the per-chapter rows, and
 * shows an empty message when the total is zero. The intent's "from" value picks the first tab
 * loaded. A RESULT_OK for request 101 reloads the current mode. getChapterTitle gives each row's
 * title according to the current mode.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.BisChapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WrongListActivity extends Activity {
	Context context;

	private ExamDataSource repository;
	
	int from;
	
	private ImageButton backButton;
	private Button firstTabButton;
	private Button secondTabButton;
	private ListView listView;
	
	private View emptyView;
	private TextView emptyText;
	
	private WrongChapterAdapter adapter;
	/**
	 * The adapter holds this list object, so loadChaptersForMode rebuilds it in place rather than
	 * replacing it.
	 */
	private List<BisChapter> chapters = new ArrayList<BisChapter>(); 
	
	/**
	 * 0 until a tab has been loaded, then 257 or 258.
	 */
	int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_list);

		context = this;

		repository = ((JKApplication) getApplication()).getDataSource();
		
		backButton = findViewById(R.id.back);
		firstTabButton = findViewById(R.id.wrong_list_first_tab);
		secondTabButton = findViewById(R.id.wrong_list_second_tab);
		listView = findViewById(R.id.chapter_listview);
		
		emptyView = findViewById(R.id.empty_view);
		emptyText = findViewById(R.id.empty_view_text);
		
		from = getIntent().getIntExtra("from", 0);
		adapter = new WrongChapterAdapter(this, context, this.chapters);
		listView.setAdapter(adapter);
		
		// Any other "from" value loads nothing, leaving mode at 0 and the list empty until a tab
		// is tapped.
		if (from == 1 || from == 2) {
			loadChaptersForMode(257);
		} else if (from == 3) {
			loadChaptersForMode(258);
		}
		
		firstTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already shown does not query again.
				if (mode != 257) {
					loadChaptersForMode(257);
				}
			}
		});
		
		secondTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode != 258) {
					loadChaptersForMode(258);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Maps a chapter code of the current mode to its display title; "0" stands for all questions.
	String getChapterTitle(String chapter) {
		String title = null;
		// An unknown mode or code returns null. E.g. mode 257 with "5" gives null, since that mode
		// only knows 0 to 4.
		switch (mode) {
		case 257:
			if (chapter.equals("0")) {
				title = "全部题目";
			} else if (chapter.equals("1")) {
				title = "道路交通安全法律、法规和规章";
			} else if (chapter.equals("2")) {
				title = "道路交通信号";
			} else if (chapter.equals("3")) {
				title = "安全行车、文明驾驶基础知识";
			} else if (chapter.equals("4")) {
				title = "机动车驾驶操作相关基础知识";
			}
			break;
		case 258:
			if (chapter.equals("0")) {
				title = "全部题目";
			} else if (chapter.equals("1")) {
				title = "违法行为综合判断与案例分析";
			} else if (chapter.equals("2")) {
				title = "安全行车常识";
			} else if (chapter.equals("3")) {
				title = "常见交通标志、标线和交警手势信号辨识";
			} else if (chapter.equals("4")) {
				title = "驾驶职业道德和文明驾驶常识";
			} else if (chapter.equals("5")) {
				title = "恶劣气候和复杂道路条件下驾驶常识";
			} else if (chapter.equals("6")) {
				title = "紧急情况下避险常识";
			} else if (chapter.equals("7")) {
				title = "交通事故救护及常见危化品处置常识";
			}
			break;
		default:
			break;
		}
		return title;
	}

	final void loadChaptersForMode(int mode) {
		switch (mode) {
		case 257:
			this.mode = 257;
			firstTabButton.setSelected(true);
			secondTabButton.setSelected(false);
			
			List<BisChapter> chapters1 = repository.getWrongChapters(1);
			BisChapter data1 = new BisChapter();
			
			// The summary row's count is the sum over all chapters, e.g. counts 3 and 5 give a "0"
			// row with 8.
			int count1 = 0;
			for (int i = 0; i < chapters1.size(); i++) {
				count1 += chapters1.get(i).getCount();
			}
			data1.setChapter("0");
			data1.setCount(count1);
			
			// Clearing first keeps repeated loads from piling rows on top of each other.
			chapters.clear();
			chapters.add(data1);
			
			this.chapters.addAll(chapters1);
			// When the sum is zero, the list is hidden and the empty view shows the
			// course-specific message instead.
			if (count1 == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无科目一错题记录");
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
			}
			break;
		case 258:
			this.mode = 258;
			secondTabButton.setSelected(true);
			firstTabButton.setSelected(false);
			
			// The second tab reads course 3's wrong-question chapters.
			List<BisChapter> chapters2 = repository.getWrongChapters(3);
			BisChapter data2 = new BisChapter();
			
			int count2 = 0;
			for (int i = 0; i < chapters2.size(); i++) {
				count2 += chapters2.get(i).getCount();
			}
			data2.setChapter("0");
			data2.setCount(count2);
			
			chapters.clear();
			chapters.add(data2);
			
			this.chapters.addAll(chapters2);
			if (count2 == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无科目三错题记录");
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				// When mode is still 0, this call reaches the default branch and changes nothing.
				loadChaptersForMode(mode);
				break;
			default:
				break;
			}
		}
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
