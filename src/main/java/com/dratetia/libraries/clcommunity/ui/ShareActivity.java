/*
 * A base activity for sharing screens: it forwards onResume and activity results to the
 * ShareClient singleton, so the share client sees the same resume and result events. On destroy it
 * releases shareHelper when a subclass has set one.
 */
package com.dratetia.libraries.clcommunity.ui;

import android.content.Intent;

import com.dratetia.clshare.core.ShareClient;
import com.dratetia.libraries.clcommunity.utils.share.ShareHelper2;

public abstract class ShareActivity extends BaseActivity {
    protected ShareHelper2 shareHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareClient.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
