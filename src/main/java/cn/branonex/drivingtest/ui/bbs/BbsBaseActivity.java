package cn.branonex.drivingtest.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

/**
 * Base of the older screens: a {@link TitleLayout} above the screen's own layout
 * ({@link #getLayoutId()}), which {@link #initViews()} then fills. The screen handles the clicks
 * of the views it registers itself for.
 */
public abstract class BbsBaseActivity extends BaseActionBarActivity implements View.OnClickListener {

    /** The application's context, for what outlives the screen. */
    protected Context appContext;

    private TitleLayout titleLayout;

    /** The screen's progress dialog, for the work it waits on. */
    protected LoadingDialog dialog;

    protected abstract int getLayoutId();

    /**
     * Builds the screen. It is one hook under the names the screens give it: a screen overrides
     * this or one of {@link #initView()}, {@link #init()}, {@link #initData()}.
     */
    protected void initViews() {
        initView();
        init();
        initData();
    }

    protected void initView() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    /** The broadcast hooks under the names the forum's screens give them. */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        return registerActions(filter);
    }

    protected boolean registerActions(IntentFilter filter) {
        return false;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        handleBroadcast(intent);
    }

    protected void handleBroadcast(Intent intent) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_bbs_base);
        titleLayout = findViewById(R.id.bbs_title_layout);
        ViewGroup content = findViewById(R.id.randomViewInMainLayout);
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        dialog = new LoadingDialog(this);
        initViews();
    }

    /** The screen's title goes into its title bar. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleLayout != null) {
            titleLayout.setTitle(title);
        }
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public TitleLayout getTitleHelper() {
        return titleLayout;
    }

    public TitleLayout getTitleBar() {
        return titleLayout;
    }

    public TitleLayout getNavigationBar() {
        return titleLayout;
    }
}
