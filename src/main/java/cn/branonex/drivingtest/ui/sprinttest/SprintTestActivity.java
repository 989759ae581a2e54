/*
 * Picks one of three sprint fragments from the saved share state and the course's exam time, then
 * swaps it into the container. The course type comes from the intent (default 0) and is forwarded
 * to the chosen fragment under COURSETYPE.
 */
package cn.branonex.drivingtest.ui.sprinttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.fragment.sprinttest.SetCourseTestExamTimeFragment;
import cn.branonex.drivingtest.ui.fragment.sprinttest.SprintTestFragment;
import cn.branonex.drivingtest.ui.fragment.sprinttest.SprintTestUnShareFragment;

/**
 * 考前冲刺页面，根据分享状态和考试时间显示对应页面
 */
public class SprintTestActivity extends BaseActionBarActivity {

	/**
	 * Extra key read by this activity and SuccessOpenSprintTestActivity, and also used as the
	 * fragment argument key.
	 */
	public static final String COURSETYPE = "COURSETYPE";
	
	public static void enter(Activity activity, int courseType) {
		Intent intent = new Intent(activity, SprintTestActivity.class);
		intent.putExtra(COURSETYPE, courseType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinttest);
		setSupportActionBar(findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Cleared here; refreshUI sets the real title.
		setTitle("");
		refreshUI();
	}

	/**
	 * Checks run in order: share state 0 wins regardless of course; otherwise courses 1 and 4 with
	 * no exam time set (<= 0) go to the exam-time fragment, and any other course value goes
	 * straight to SprintTestFragment. Example: shared, course 4, exam time 0 gives
	 * SetCourseTestExamTimeFragment.
	 */
	public void refreshUI(){
		int course = getIntent().getIntExtra(COURSETYPE, 0);
		Fragment fragment;
		Bundle args = new Bundle();
		if (AppPrefs.getInstance().getSprintShareState() == 0){
			setTitle("考前冲刺");
			fragment = SprintTestUnShareFragment.newInstance();
			args.putInt(COURSETYPE, course);
			fragment.setArguments(args);
		}else if((course == 1 && AppPrefs.getInstance().getCourseOneExamTime() <= 0) || (course == 4 && AppPrefs.getInstance().getCourseFourExamTime() <= 0)){
			setTitle("成功开通");
			fragment = SetCourseTestExamTimeFragment.newInstance();
			args.putInt(COURSETYPE, course);
			fragment.setArguments(args);
		}else {
			setTitle("考前冲刺");
			fragment =  SprintTestFragment.newInstance();
			args.putInt(COURSETYPE, course);
			fragment.setArguments(args);
		}
		// Replace discards any earlier fragment, so refreshUI can be called again;
		// commitAllowingStateLoss lets the swap run even after state is saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
				fragment).commitAllowingStateLoss();
	}

}
