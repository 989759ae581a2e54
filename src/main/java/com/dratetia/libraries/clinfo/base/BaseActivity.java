package com.dratetia.libraries.clinfo.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;

/**
 * The library's MVP screens' base: the news base screen under the names these screens use, with
 * their root view, a tips dialog and a click listener.
 */
public abstract class BaseActivity extends ClInfoBaseActivity implements View.OnClickListener {

    protected View rootView;

    protected TipsDialog commonTipsDialog;

    public abstract Object providePresenter();

    protected abstract void initialize();

    protected boolean registerActions(IntentFilter intentFilter) {
        return false;
    }

    protected void handleBroadcast(Intent intent) {
    }

    public void onRefresh() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void init() {
        rootView = findViewById(android.R.id.content);
        commonTipsDialog = new TipsDialog(this);
        initialize();
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        return registerActions(intentFilter);
    }

    @Override
    protected void doReceive(Intent intent) {
        handleBroadcast(intent);
    }
}
