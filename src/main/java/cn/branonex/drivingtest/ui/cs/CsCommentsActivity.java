/*
 * Shows either a driving school's comments or its coaches in one load-more list, chosen by an
 * entry-type extra. start packs the school id, title and entry type. onCreate binds the views,
 * then readExtras sets the title and calls setupList, which attaches one adapter and runs the
 * first load. Later pages come through onLoadMore, using the attached adapter's item count as the
 * offset and a page size of 20.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CoachAdapter;
import cn.branonex.drivingtest.adapter.CoachCommentAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import com.android.volley.extend.CachePolicy;

/**
 * 驾校评论（或教练列表）列表
 */
public class CsCommentsActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {

    /**
     * Queue tags for the two request kinds, one per entry type.
     */
    static final String TAG_COMMENTS = "get cs_comments";
    static final String TAG_COACHES = "get cs_coachs";
    static final String EXTRA_CS_ID = "get cs_id";
    static final String EXTRA_TITLE = "get title";
    static final String EXTRA_ENTRY_TYPE = "entry_type";

    /**
     * Any other entry type leaves the list with no adapter and makes onLoadMore load nothing.
     */
    static final int ENTRY_COMMENTS = 0;
    static final int ENTRY_COACHES = 1;

    @Bind(R.id.list)
    LoadMoreListView listView;

    @Bind(R.id.empty)
    TextView empty;

    CoachCommentAdapter commentAdapter;
    CoachAdapter coachAdapter;

    String csId;
    String title;
    int entryType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cs_comments);
        // Binding must come before readExtras, which uses empty and, through setupList, listView.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setDisplayShowTitleEnabled(true);

        readExtras();
    }

    private void readExtras() {
        // getExtras() must be non-null here; start always writes all three values.
        csId = getIntent().getExtras().getString(EXTRA_CS_ID);
        title = getIntent().getExtras().getString(EXTRA_TITLE);
        setTitle(title);
        // getInt returns 0 when the key is absent, so a missing entry type selects comments, not
        // the -1 default of the field.
        entryType = getIntent().getExtras().getInt(EXTRA_ENTRY_TYPE);
        empty.setOnClickListener(new EmptyClickListener(this));
        setupList();
    }

    void setupList() {
        // Both adapters are created with null data every time, though only one is attached.
        commentAdapter = new CoachCommentAdapter(this, null);
        coachAdapter = new CoachAdapter(this, null);
        listView.setOnLoadMoreListener(this);
        // ENTRY_COACHES binds the coach adapter and loads coaches, and ENTRY_COMMENTS binds the
        // comment adapter and loads comments. onLoadMore uses the same pairing, so the two must
        // change together.
        if (ENTRY_COACHES == entryType) {
            listView.setAdapter(coachAdapter);
            coachAdapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new CommentItemClickListener(this));
            loadCoaches(true);
        } else if (ENTRY_COMMENTS == entryType) {
            listView.setAdapter(commentAdapter);
            coachAdapter.notifyDataSetChanged();
            loadComments(true);
        }

    }

    void loadComments(boolean refresh) {
        showLoadingDialog();
        // A refresh asks from offset 0, and with 40 comments shown a later call asks for 20
        // starting at offset 40. Only this path shows a loading dialog.
        RequestManager.addToQueue(RequestManager.getSchoolComments(csId, 2, refresh? 0 : commentAdapter.getCount(), 20, CachePolicy.NETWORK_ELSE_CACHE,  new CommentsCallback(this)), TAG_COMMENTS);
    }

    void loadCoaches(boolean refresh) {
        // The offset rule matches loadComments, with 0 on refresh and the current coach count
        // otherwise.
        RequestManager.addToQueue(RequestManager.getSchoolCoaches(csId, refresh? 0 : coachAdapter.getCount(), 20, CachePolicy.NETWORK_ELSE_CACHE, new CoachesCallback(this)), TAG_COACHES);
    }

    @Override
    public void onLoadMore() {
        if (ENTRY_COMMENTS == entryType) {
            loadComments(false);
        } else if (ENTRY_COACHES == entryType) {
            loadCoaches(false);
        }
    }

    /**
     * entryType should be ENTRY_COMMENTS or ENTRY_COACHES for the screen to load anything.
     */
    public static void start(Context context, String cs, String title, int entryType) {
        Intent intent = new Intent(context, CsCommentsActivity.class);
        intent.putExtra(EXTRA_CS_ID, cs);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ENTRY_TYPE, entryType);
        context.startActivity(intent);
    }
}
