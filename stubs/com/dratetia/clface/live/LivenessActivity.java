// Stand-in for the face SDK's liveness check (com.dratetia.clface, built on a vendor SDK that no
// registry serves; the check cannot run here). It reports through the caller's own result: the check
// finished without a usable frame (RESULT_OK, "result" failed, no "images").
package com.dratetia.clface.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("result", "failed").putExtra("delta", ""));
        finish();
    }
}
