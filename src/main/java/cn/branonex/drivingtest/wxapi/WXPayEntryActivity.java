/*
 * Exposes the pay SDK's WeChat payment callback here without adding behavior.
 */
package cn.branonex.drivingtest.wxapi;

import com.dratetia.clpay.sdk.WechatPayCallback;

public class WXPayEntryActivity extends WechatPayCallback {
}
