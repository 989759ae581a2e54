package cn.branonex.drivingtest.ui.bbs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * Base of the community screens with a plain toolbar: the layout of {@link #getLayoutId()} is set,
 * its {@code abs_toolbar} becomes the action bar with a back arrow, then {@link #init()} builds
 * the screen.
 */
public abstract class ToolbarActivity extends BaseActionBarActivity {

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        View toolbar = findViewById(R.id.abs_toolbar);
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        init();
    }
}
