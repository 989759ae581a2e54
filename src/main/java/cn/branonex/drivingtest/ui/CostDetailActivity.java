/*
 * Shows a fee breakdown page by hosting a web fragment for the url passed in through enter.
 * onCreate binds the views, sets up the toolbar, reads the url and calls initWeb, which either
 * puts a WebFragment into content_view or hides that container when the url is empty.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.dratetia.support.clwebview.CLWebView;

public class CostDetailActivity extends SchemeActivity {

    static final String EXTRA_URL = "url";

    private String url;
    private boolean initialized = false;
    @Bind(R.id.content_view)
    View contentView;

    public static void enter(Context context, String url) {
        Intent intent = new Intent(context, CostDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public CLWebView getCLWebView() {
        // Supplies no CLWebView; the page is shown by the fragment placed in content_view.
        return null;
    }

    public void initWeb() {
        if (!TextUtils.isEmpty(url)) {
            WebFragment fragment = WebFragment.newInstanceWrapContent(url, true, true);
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragment, "web fragment").commitAllowingStateLoss();
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costdetail);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("费用明细");
        url = getIntent().getStringExtra(EXTRA_URL);
        initWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears contentView through the generated ViewBinder after the base teardown.
        ButterKnife.unbind(this);
    }

}
