/*
 * Searches questions by keyword within the selected subject and lists the matches. Each view event
 * is handled by a listener class that receives this activity. Searches run through search(), which
 * asks the DataManager for matches of kmType and the keyword and pushes the result into
 * QuestionAdapter. kmType starts at 1 with the matching tab selected, and the adapter starts with
 * an empty list so the list can render before any search.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.stats.PageTracker;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShakeSearchQuestionActivity extends Activity {
	Context context;
	EditText searchInput;
	private Button cancelButton;
	private ListView resultList;
	ImageView deleteIcon;
	TextView kmOneView;
	TextView kmFourView;
	TextView emptyView;
	private JKApplication app;
	private DataManager dataManager;
    /**
     * Subject passed to searchQuestions; starts at 1 to match kmOneView being selected in
     * initViews.
     */
    int kmType = 1;
    ArrayList<BisQuestion> questions;
    QuestionAdapter adapter;
    /**
     * Set only when a search returns at least one match, so it holds the keyword of the last
     * non-empty result.
     */
    String keyword;

    InputMethodManager inputMethodManager;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_search_question);
		context = ShakeSearchQuestionActivity.this;
		app = (JKApplication) this.getApplication();
        dataManager = app.getDataManager();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        bindListeners();
    }

    public void initViews() {
        searchInput = this.findViewById(R.id.search_input_edit);
        cancelButton = this.findViewById(R.id.cance);
        resultList  = this.findViewById(R.id.result_list);
        deleteIcon = this.findViewById(R.id.delete_icon);
        kmOneView = this.findViewById(R.id.shake_km_one);
        kmOneView.setSelected(true);
        kmFourView = this.findViewById(R.id.shake_km_four);
        emptyView = this.findViewById(R.id.empty_record);
        deleteIcon.setVisibility(View.GONE);
        // questions is still null at this point, so the adapter starts with its own empty list.
        adapter = new QuestionAdapter(ShakeSearchQuestionActivity.this, questions);
        resultList.setAdapter(adapter);
    }

    public void bindListeners() {
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
        deleteIcon.setOnClickListener(new DeleteIconClickListener(this));
        kmOneView.setOnClickListener(new KmOneClickListener(this));
        kmFourView.setOnClickListener(new KmFourClickListener(this));
    }

    public void search(String keyword) {
        questions = dataManager.searchQuestions(kmType, keyword);
        // With no match (null or empty) the adapter's current list is cleared in place and the
        // empty view is shown; the previously stored keyword is kept.
        if (questions == null || questions.size() == 0) {
            adapter.questions.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            this.keyword = keyword;
            // The adapter takes the returned list object itself, so questions and
            // adapter.questions refer to the same list after this.
            adapter.questions = questions;
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PageTracker.onResume(this);
	}

	/**
	 * 在onPause()方法执行的时候，执行 MobclickAgent.onPause(this);
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PageTracker.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// 0 gives the screen below no enter animation, while this one slides out to the bottom.
		overridePendingTransition(0, R.anim.activity_out_to_bottom);
	}

	/**
	 * Shows each question's getRealQuestion text in a one-line row; getItem and getItemId map a
	 * row straight to its list index.
	 */
	public class QuestionAdapter extends BaseAdapter{
	    public List<BisQuestion> questions;
	    
	    @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        public QuestionAdapter(Context context, List<BisQuestion> questions){
	        // A null list becomes an empty one, so getCount never dereferences null.
	        if(questions == null){
	            this.questions = new ArrayList<BisQuestion>();
	        }else{
	            this.questions = questions;
	        }
	    }
	    @Override
	    public int getCount() {
	        return questions.size();
	    }

	    public BisQuestion getQuestion(int position) {
	        return questions.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        BisQuestion q = getQuestion(position);
	        // New rows are inflated from the platform's simple_list_item_1 with black 16sp text; a
	        // recycled row is cast to TextView and only gets new text.
	        if (view == null) {
	            TextView textView = (TextView) getLayoutInflater().inflate(
	                    android.R.layout.simple_list_item_1, null);
	            textView.setTextColor(Color.BLACK);
	            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	            textView.setText(q.getRealQuestion());

	            return textView;
	        } else {
	            TextView textView = (TextView) view;
	            textView.setText(q.getRealQuestion());

	            return textView;
	        }
	    }
	    
	 
	}
}
