/*
 * Lets the user pick a driving school and returns its id and name to the caller as an activity
 * result. The list starts with a "no school" entry, and a text watcher narrows it in memory. The
 * saved choice from common preferences is shown above the list unless its id is empty, "-1" or
 * "0". Adding a new school goes through SubmitSchoolActivity, whose success returns id "0" with
 * the "other school" name.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.setting.SchoolItem;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Read in onCreate and forwarded as "city_id" when submitting a new school.
	 */
	public static String EXTRA_CITY_ID = "city_id";
	
	String cityId;
	
	View currentSchoolContainer;
	TextView currentSchoolName;
	EditText searchInput;
	
	LoadMoreListView listView;
	SchoolAdapter adapter;

	/**
	 * Full unfiltered list; searching hands the adapter a filtered copy, so clearing the query can
	 * restore this list.
	 */
	List<SchoolItem> schools = new ArrayList<SchoolItem>();
	
	TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A whitespace-only query counts as empty and restores the full list.
			if (TextUtils.isEmpty(s.toString().trim())) {
				adapter.setContents(schools);
				adapter.notifyDataSetChanged();
			} else {
				List<SchoolItem> result = new ArrayList<SchoolItem>();
				for (int i = 0; i < schools.size(); i++) {
					SchoolItem school = schools.get(i);
					// Case-sensitive substring match on the untrimmed query, so " A" matches only
					// names containing a space followed by capital A.
					if (school.getName().contains(s)) {
						result.add(school);
					}
				}
				adapter.setContents(result);
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	int REQUEST_ADD_SCHOOL = 9;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Id "0" marks a user-submitted school; onCreate also treats this id as having no current
		// school.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_SCHOOL) {
			Intent intent = new Intent();
			intent.putExtra("school_id", "0");
			intent.putExtra("school_name", getString(R.string.other_school));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public void onAddSchoolClick(View view) {
		Intent intent = new Intent(this, SubmitSchoolActivity.class);
		intent.putExtra("city_id", cityId);
		startActivityForResult(intent, REQUEST_ADD_SCHOOL);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_school);
		
		cityId = getIntent().getStringExtra(EXTRA_CITY_ID);
		
		currentSchoolContainer = findViewById(R.id.school_current_c);
		currentSchoolName = findViewById(R.id.school_current);
		
		searchInput = findViewById(R.id.school_search);
		listView = findViewById(android.R.id.list);
		
		// Synthetic first row with id "-1" so the user can choose no school; it is part of schools
		// and survives filtering only if its name matches.
		SchoolItem none = new SchoolItem();
		none.setId("-1");
		none.setName(getString(R.string.no_school));
		schools.add(none);
		
		adapter = new SchoolAdapter(this, schools);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		String school = getCommonPref().getString("prefs_set_school_name", null);
		String id = getCommonPref().getString("prefs_set_school_id", null);
		// Both name and id must be stored, and the ids for no school ("-1") and a submitted school
		// ("0") hide the current-school row.
		if (TextUtils.isEmpty(school) || TextUtils.isEmpty(id) || "-1".equals(id) || "0".equals(id)) {
			currentSchoolContainer.setVisibility(View.GONE);
		} else {
			currentSchoolName.setText(school);
			currentSchoolContainer.setVisibility(View.VISIBLE);
		}
		
		searchInput.addTextChangedListener(searchWatcher);
		
		loadSchools();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the adapter's current contents, which may be the filtered list rather
		// than schools.
		SchoolItem item = adapter.getItem(position);
		if (item != null) {
			Intent intent = new Intent();
			intent.putExtra("school_id", item.getId());
			intent.putExtra("school_name", item.getName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	void loadSchools() {
	}
	
	protected class SchoolAdapter extends BaseListAdapter2<SchoolItem> {

		public SchoolAdapter(Context context, List<SchoolItem> content) {
			super(context, content);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The inflated row's root view is itself used as the TextView below.
				convertView = mInflater.inflate(R.layout.layout_city_item, null);
			}
			
			SchoolItem item = getItem(position);
			((TextView) convertView).setText(item.getName());
			return convertView;
		}
	}
}
