// Stand-in for the maker's pay SDK's WeChat pay entry (com.dratetia.clpay, not rebuilt): the
// activity WeChat answers a payment to. No payment is made through it, so it only closes.
package com.dratetia.clpay.sdk;

import android.app.Activity;
import android.os.Bundle;

public class WechatPayCallback extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
