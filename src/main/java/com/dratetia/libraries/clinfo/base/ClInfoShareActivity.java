/*
 * Adds sharing on top of ClInfoBaseActivity: activity results and resume events are forwarded to
 * the ShareClient singleton. A DetailHelper that a subclass assigns is released after the base
 * teardown.
 */
package com.dratetia.libraries.clinfo.base;

import android.app.Activity;
import android.content.Intent;

import com.dratetia.clshare.core.ShareClient;
import com.dratetia.libraries.clinfo.ui.detail.helper.DetailHelper;

public abstract class ClInfoShareActivity extends ClInfoBaseActivity {

    protected final Activity activity = this;

    protected DetailHelper helper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // helper stays null unless a subclass assigns it, and in that case release is skipped.
        if (helper != null) {
            helper.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareClient.getInstance().onResume();
    }
}
