// Stand-in for the maker's pay SDK (com.dratetia.clpay), which is not rebuilt: the pay channels.
package com.dratetia.clpay.sdk;

public enum PayChannel {
    WECHAT,
    ALIPAY,
    BAIDU,
    /** Instalments. */
    FENQILE
}
