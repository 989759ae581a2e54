/*
 * Shows a driving school's introduction text, passed through the launching intent, in a text view
 * that scrolls when the text is longer than the view. The school name travels with it under its
 * own key.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActivity;

public class PlaceIntroductionActivity extends BaseActivity {

	static final String EXTRA_SCHOOL_NAME = "school_name";
	static final String EXTRA_SCHOOL_INTRODUCTION = "school_Introduction";

	String schoolName;

	String introduction;

	TextView introTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_introduction);

		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("驾校简介");

		// The view id shares its spelling with the extra key, but the two are unrelated: one is a
		// layout id and the other an intent key.
		introTv = findViewById(R.id.school_Introduction);

		schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);

		introduction = getIntent().getStringExtra(EXTRA_SCHOOL_INTRODUCTION);

		introTv.setText(introduction);
		// Without a movement method, text taller than the view would be cut off with no way to
		// scroll.
		introTv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Both strings go in under the keys that `onCreate` reads back. A null introduction leaves the
	 * view empty.
	 */
	public static void start(Context context, String schoolName,
			String introduction) {
		Intent intent = new Intent(context, PlaceIntroductionActivity.class);
		intent.putExtra(EXTRA_SCHOOL_NAME, schoolName);
		intent.putExtra(EXTRA_SCHOOL_INTRODUCTION, introduction);
		context.startActivity(intent);
	}
}
