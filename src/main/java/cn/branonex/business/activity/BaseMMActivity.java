package cn.branonex.business.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * Base of screens built in fixed steps: {@link #initParams()} reads the intent, the layout of
 * {@link #getContentViewId()} is set, its toolbar ({@code abs_toolbar}, when present) becomes the
 * action bar with a back arrow, {@link #initViews()} finds the views, and the title from
 * {@link #getNavTitle()} is shown (none when it is null).
 */
public abstract class BaseMMActivity extends BaseActionBarActivity {

    public abstract int getContentViewId();

    /** The toolbar title, or null for none. */
    public String getNavTitle() {
        return null;
    }

    /** Reads the intent; runs before the layout is set. */
    public void initParams() {
    }

    /** Finds and sets up the views; runs after the layout is set. */
    public void initViews() {
    }

    /** The layout is set and its views found; the screen starts its work. */
    public void onFinishCreateView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        setContentView(getContentViewId());
        View toolbar = findViewById(R.id.abs_toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        initViews();
        String title = getNavTitle();
        if (title != null) {
            setTitle(title);
        }
        onFinishCreateView();
    }
}
