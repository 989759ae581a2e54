/*
 * Always shows SetCourseTestExamTimeFragment for the course type passed in the intent, after the
 * sprint feature has been opened.
 */
package cn.branonex.drivingtest.ui.sprinttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.fragment.sprinttest.SetCourseTestExamTimeFragment;

/**
 * 考前冲刺开通成功后设置考试时间的页面
 */
public class SuccessOpenSprintTestActivity extends BaseActionBarActivity {

	public static void enter(Activity activity, int courseType) {
		Intent intent = new Intent(activity, SuccessOpenSprintTestActivity.class);
		intent.putExtra(SprintTestActivity.COURSETYPE, courseType);
		activity.startActivity(intent);
	}

	public static void enter(Activity activity, int courseType, boolean needFinish) {
		Intent intent = new Intent(activity, SuccessOpenSprintTestActivity.class);
		intent.putExtra(SprintTestActivity.COURSETYPE, courseType);
		intent.putExtra("needFinish", needFinish);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successopensprinttest);
		setSupportActionBar(findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("成功开通");
		// Defaults to course 1 here, while SprintTestActivity defaults to 0.
		int course = getIntent().getIntExtra(SprintTestActivity.COURSETYPE, 1);
		Fragment fragment =  SetCourseTestExamTimeFragment.newInstance();
		Bundle args = new Bundle();
		args.putInt(SprintTestActivity.COURSETYPE, course);
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}
}
