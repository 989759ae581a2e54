/*
 * Lists questions that match a keyword within one subject, loading them from the database 20 at a
 * time. onCreate checks the extras, builds the adapter and list view, and starts the first search,
 * and the list's load-more callback asks for each later page. searchQuestions cancels any running
 * task and starts an AsyncTask that queries searcher in the background and appends the rows on the
 * main thread. The shared page counter advances only after a full page comes back. Tapping a row
 * opens that question on its own in SingleQuestionActivity.
 */
package cn.branonex.drivingtest.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import java.util.List;

public class SearchResultListAct extends BaseActivity {
    static String EXTRA_SUBJECT = "extra_subject_data";
    static String EXTRA_KEYWORD = "extra_keyword_data";

    DbAccessor searcher;

    int subject;
    String keyword;

    LoadMoreListView listView;
    View loadingView;

    SearchResultAdapter adapter;

    public static void start(Context context, int subject, String keyword) {
        Intent in = new Intent(context, SearchResultListAct.class);
        in.putExtra(EXTRA_KEYWORD, keyword);
        in.putExtra(EXTRA_SUBJECT, subject);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, 0);
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        // A missing subject reads as 0, and a null or empty keyword also fails this check. In
        // either case the screen finishes before any layout is set, and the return keeps the rest
        // of setup from touching fields that were never set.
        if (subject <= 0 || TextUtils.isEmpty(keyword)) {
            finish();
            return;
        }

        searcher = JKApplication.getInstance().getDbAccessor();

        setContentView(R.layout.act_search_result_list);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getSubjectTitle(subject));

        listView = findViewById(R.id.list_view);
        loadingView = findViewById(R.id.loading_view);

        adapter = new SearchResultAdapter(this);
        adapter.setShowAnswer(false);

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchQuestions(subject, keyword);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View rawView, int position, long id) {
                // List positions include header views, so with one header a tap at position 3 maps
                // to adapter item 2. A tap on a header gives a negative index and is ignored.
                int actualPosition = position - listView.getHeaderViewsCount();
                if (actualPosition >= 0) {
                    BisQuestion question = (BisQuestion) adapter.getItem(actualPosition);
                    if (question != null) {
                        SingleQuestionActivity.start(SearchResultListAct.this, question.getQuestionId(), question.getCourse());
                    }
                }
            }
        });

        // The adapter gets the keyword before the first page is requested.
        adapter.setKeyword(keyword);
        searchQuestions(subject, keyword);
    }

    AsyncTask searchTask;
    final int pageSize = 20;
    /**
     * Page numbers start at 1. They are shared by every task this screen creates and change only
     * in showResults.
     */
    int page = 1;

    void searchQuestions(final int subject, final String keyword) {
        // Only one search runs at a time: a newer request cancels the one still in flight before
        // starting.
        if (searchTask != null
                && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }

        searchTask = new AsyncTask<String, Void, List<BisQuestion>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The full-screen loading view appears only for the first page; later pages rely
                // on the list's own load-more state.
                if (page == 1) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected List<BisQuestion> doInBackground(String... params) {
                return loadQuestions(params);
            }

            @Override
            protected void onPostExecute(List<BisQuestion> objects) {
                showResults(objects);
            }

            protected List<BisQuestion> loadQuestions(String... keyWord) {
                // The offset skips the pages already shown, so page 3 reads from offset 40. The
                // subject and keyword come from searchQuestions' arguments, and the task's params
                // are not read.
                int offset = (page - 1) * pageSize;
                return searcher.search(subject, keyword, offset, pageSize);
            }

            protected void showResults(List<BisQuestion> objects) {
                loadingView.setVisibility(View.GONE);
                listView.onLoadMoreComplete();
                // A null or empty page ends paging.
                if (objects == null || objects.size() == 0) {
                    listView.setHasMore(false);
                    if (adapter.getCount() == 0) {
                    }
                } else if (objects.size() < pageSize) {
                    listView.setHasMore(false);
                    adapter.addItems(objects);
                } else {
                    // Only a full page moves to the next one. With exactly 40 matches, pages 1 and
                    // 2 come back full, and the request for page 3 returns nothing, which then
                    // turns off load-more.
                    page++;
                    adapter.addItems(objects);
                }
            }
        };
        searchTask.execute(new String[0]);
    }

    String getSubjectTitle(int subject) {
        // Only subjects 1 and 4 have a title; any other value leaves the title empty.
        if (subject == SubjectType.Subject_1.databaseValue()) {
            return "科目一";
        } else if (subject == SubjectType.Subject_4.databaseValue()) {
            return "科目四";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any search still running and releases the adapter, so a late result does not
        // touch the finished screen.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (adapter != null) {
            adapter.release();
        }
    }
}
