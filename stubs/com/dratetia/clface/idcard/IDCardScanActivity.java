// Stand-in for the face SDK's identity card scanner (com.dratetia.clface, built on a vendor SDK that
// no registry serves; the scanner cannot run here). It reports through the caller's own result:
// the scan was not made (RESULT_CANCELED).
package com.dratetia.clface.idcard;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
