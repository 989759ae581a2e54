/*
 * Runs a random-practice session with five lives for the course given by the "km" extra. Questions
 * are loaded either randomly or with unfinished ones first, and shown in a ViewPager. The activity
 * acts as ExamPageHost for the pages, which report each answer through adjustProgress. That method
 * records the question in dt_random_question, adjusts the lives and the correct-answer count, and
 * at zero lives counts the answered questions. It then compares that count with the course's best
 * in dt_random_record and shows the result dialog. updateStars draws the remaining lives on five
 * star images.
 */
package cn.branonex.drivingtest.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.widget.ResultDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RandomPracticeActivity extends FragmentActivity implements ExamPageHost {
	Context context;
	
	private JKApplication app;
	
	private RandomPracticeHandler handler;
	
	ExamDataSource repository;
	
	private ImageButton backButton;
	private ImageView starImage1;
	private ImageView starImage2;
	private ImageView starImage3;
	private ImageView starImage4;
	private ImageView starImage5;
	/**
	 * Filled in onCreate in layout order, star1 to star5, and indexed by updateStars.
	 */
	private ImageView[] stars = new ImageView[5];
	TextView correctCountText;
	
	ViewPager viewPager;
	List<BisQuestion> questions;
	PracticePagerAdapter pagerAdapter;
	
	/**
	 * Kept within 0 to 5. A correct answer adds 1 and a wrong one takes 2, so from full lives
	 * three wrong answers in a row (5, 3, 1, 0) end the run.
	 */
	int lives = 5;
	int correctCount = 0;
	int courseId;
	boolean unfinishedPriority;

	private ResultDialog resultDialog;
	
	@Override
	public final BisQuestion getCurrentQuestion() {
		int position = viewPager.getCurrentItem();
		// Page indexes line up with this list because the pager adapter was built from the same
		// list.
		return questions.get(position);
	}

	@Override
	public final ExamDataSource getExamData() {
		return repository;
	}

	@Override
	public final void moveToNext(int position) {
		// A position of 0 means advance one page from wherever the pager is; otherwise the pager
		// jumps to the page after the given position, e.g. 3 goes to page 4.
		if (position == 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		} else {
			int current = position + 1;
			viewPager.setCurrentItem(current);
		}
	}

	@Override
	public final int getKm() {
		return courseId;
	}
	
	@Override
	public final void adjustProgress(boolean correct) {
		BisQuestion question = getCurrentQuestion();
		// Seconds since the epoch, the unit used for the created and updated columns.
		long nowSeconds = System.currentTimeMillis() / 1000;
		int id = question.getQuestionId();
		
		SQLiteDatabase db = DatabaseHelper.getInstance(repository.context).getWritableDatabase();
		// Looks up the row for this course and question. If one exists, only its updated time is
		// refreshed; otherwise a row is inserted. Along this path each pair gets at most one row.
		Cursor cursor = db.rawQuery("SELECT id FROM dt_random_question where course = ? and question_id = ? ",
				new String[] {  String.valueOf(courseId), String.valueOf(id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			ContentValues values = new ContentValues();
			values.put("updated", System.currentTimeMillis() / 1000);
			// Column 0 of the lookup is the row's id.
			db.update("dt_random_question", values, "id = ?", new String[] { cursor.getString(0) });
		} else {
			ContentValues values = new ContentValues();
			values.put("course", courseId);
			values.put("question_id", id);
			values.put("created", nowSeconds);
			values.put("updated", nowSeconds);

			db.insert("dt_random_question", null, values);
		}
		cursor.close();
		
		// 统计生命
		if (correct) {
			lives++;
			// E.g. 4 lives plus a correct answer gives 5, and at 5 the count stays at 5.
			lives = lives >= 5 ? 5 : lives;
			
			correctCount++;
			correctCountText.setText(String.format("答对%d题", correctCount));
		} else {
			lives -= 2;
			// E.g. 1 life minus 2 gives -1, which is clamped to 0 and ends the run.
			lives = lives <= 0 ? 0 : lives;

			if (lives == 0) {
				int total = 0;
				int wrong = 0;
				for (BisQuestion q : questions) {
					// Only answered questions that have choices count toward total and wrong.
					if (q.isAnswered() && q.getChooses() != null) {
						// The answer is comma-separated. A response counts as right when it has as
						// many choices as the answer and each choice occurs in the answer string.
						// E.g. answer "A,C" with choices {"C","A"} gives 2 = 2, and both are
						// found.
						String[] corrects = q.getAnswer().split(",");
						boolean answeredRight = true;
						if (corrects.length != q.getChooses().length) {
							answeredRight = false;
						} else {
							for (int i = 0; i < q.getChooses().length; i++) {
								String choice = q.getChooses()[i];
								if (q.getAnswer().indexOf(choice) == -1) {
									answeredRight = false;
								}
							}
						}
						
						total++;
						if (!answeredRight) {
							wrong++;
						}
					}
				}
				
				SQLiteDatabase readDb = DatabaseHelper.getInstance(repository.context).getReadableDatabase();
				// The query filters by course, so the best record is compared within the current
				// course. With no rows, max is NULL.
				Cursor maxCursor = readDb.rawQuery("SELECT max(total_questions) FROM dt_random_record where course = ? ",
						new String[] {  String.valueOf(courseId) });
				int maxCount = 0;
				// An aggregate query returns a single row even when the table has no rows for the
				// course.
				if (maxCursor.getCount() > 0) {
					maxCursor.moveToFirst();
					
					maxCount = maxCursor.getInt(0);
				}
				maxCursor.close();
				
				// Only a strictly larger total sets a record; e.g. with a best of 20, a run of 20
				// inserts nothing and shows the wrong-count message.
				if (total > maxCount) {
					SQLiteDatabase writeDb = DatabaseHelper.getInstance(repository.context).getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("course", courseId);
					values.put("total_questions", total);
					values.put("wrong_questions", wrong);
					values.put("created", System.currentTimeMillis() / 1000);
					
					writeDb.insert("dt_random_record", null, values);
					
					resultDialog.setNewRecord(true);
					resultDialog.setMessage(String.format("恭喜您刷新考试记录了！", wrong));
					resultDialog.setLastRecord(String.format("上次记录：%d题", maxCount));
					resultDialog.setCurrentRecord(String.format("本次记录：%d题", total));
					resultDialog.show();
				} else {
					resultDialog.setNewRecord(false);
					resultDialog.setMessage(String.format("目前您总共已经做错%d题,是去错题库,还是继续?", wrong));
					resultDialog.setLastRecord(null);
					resultDialog.setCurrentRecord(null);
					resultDialog.show();
				}
			}
		}
		updateStars();
	}

	final void updateStars() {
		// Stars below the life count share one level chosen by the count: 5 gives level 1, 3 or 4
		// gives level 2, and 1 or 2 gives level 3. The rest get level 4. E.g. with 3 lives, stars
		// 0 to 2 use level 2 and stars 3 and 4 use level 4.
		for (int i = 0; i < stars.length; i++) {
			if (i < lives) {
				if (lives >= 5) {
					stars[i].setImageLevel(1);
				} else if (lives >= 3) {
					stars[i].setImageLevel(2);
				} else {
					stars[i].setImageLevel(3);
				}
			} else {
				stars[i].setImageLevel(4);
			}
		}
	}
	
	@Override
	public final void postDelayed(Runnable task, long delayMillis) {
		// Pages schedule delayed work through the host's handler.
		handler.postDelayed(task, delayMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_practise);
		
		context = this;
		
		app = (JKApplication) getApplication();
		repository = app.getDataSource();
		
		backButton = findViewById(R.id.back);
		starImage1 = findViewById(R.id.random_practise_star1);
		starImage2 = findViewById(R.id.random_practise_star2);
		starImage3 = findViewById(R.id.random_practise_star3);
		starImage4 = findViewById(R.id.random_practise_star4);
		starImage5 = findViewById(R.id.random_practise_star5);
		
		stars[0] = starImage1;
		stars[1] = starImage2;
		stars[2] = starImage3;
		stars[3] = starImage4;
		stars[4] = starImage5;
		
		correctCountText = findViewById(R.id.order_practise_correct_count);
		correctCountText.setText("答对0题");
		
		viewPager = findViewById(R.id.pager);
		
		resultDialog = new ResultDialog(context);
		resultDialog.setCancelable(false);
		
		handler = new RandomPracticeHandler();
		
		// The course defaults to 1 when the intent has no "km" extra.
		courseId = getIntent().getIntExtra("km", 1);
		unfinishedPriority = getIntent().getBooleanExtra("unfinished_priority", false);
		
		if (unfinishedPriority) {
			questions = repository.getRandomQuestionsUnfinishedFirst(courseId);
		} else {
			questions = repository.getRandomQuestions(courseId);
		}
		
		pagerAdapter = new PracticePagerAdapter(this, getSupportFragmentManager(), this.questions);
		viewPager.setAdapter(pagerAdapter);
		
		// Draws the starting five lives, with all stars at level 1.
		updateStars();
		
		viewPager.setOnPageChangeListener(new RandomPracticePageChangeListener(this));
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The dialog cannot be cancelled, so one of these two listeners decides what follows a
		// finished run.
		resultDialog.setPositiveListener(new RandomPracticePositiveListener(this));
		
		resultDialog.setNegativeListener(new RandomPracticeNegativeListener(this));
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
