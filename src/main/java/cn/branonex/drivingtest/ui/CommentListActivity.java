package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CommentAdapter;
import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.widget.PagingListView;

public class CommentListActivity extends Activity {

	Activity activity;

	private ImageButton backButton, submitButton;
	PagingListView pagingListView;
	View footerView;
	View emptyView;
	CommentAdapter adapter;

	/**
	 * page stays 1 in this class, so every request asks for offset 0 and 15 comments.
	 */
	int page = 1;
	int subject = -1;
	int questionId = -1;
	int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		activity = this;
		backButton = findViewById(R.id.back_button);
		submitButton = findViewById(R.id.title_right_button);
		pagingListView = findViewById(R.id.comment_list_view);
		adapter = new CommentAdapter(this);
		footerView = getLayoutInflater().inflate(R.layout.list_loading_footer, null);
		emptyView = findViewById(R.id.empty_view);

		// A missing "km" extra means subject 1, and a missing question id means 0.
		subject = getIntent().getIntExtra("km", 1);
		questionId = getIntent().getIntExtra("question_id", 0);
		// This reads the upper-case key "POSITION". CommentSubmitActivity reads the lower-case
		// "position".
		position = getIntent().getIntExtra("POSITION", 0);

		backButton.setOnClickListener(new CommentBackClickListener(this));
		submitButton.setOnClickListener(new CommentSubmitClickListener(this));
		pagingListView.setPageListener(new CommentPageListener(this));

		pagingListView.addFooterView(footerView);
		pagingListView.setAdapter(adapter);

		loadPage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data there is no comment to add.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 101:
			CommentModel comment = data.getParcelableExtra("comment");
			// A comment returned for request 101 is put at the head of the list, above the loaded
			// pages.
			adapter.getItems().add(0, comment);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	public final void loadMore() {
		loadPage(2);
	}

	/**
	 * loading is 1 for the first load and 2 for loadMore. It is only passed on to the callback.
	 * The offset is (page - 1) * 15, so page 1 starts at 0.
	 */
	private void loadPage(final int loading) {
		CommentApi.loadComments(new CommentLoadCallback(this, loading), questionId, (page - 1) * 15, 15,
				subject);
	}
}
