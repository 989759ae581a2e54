// Stand-in for the live course shop's web SDK (com.xiaoe.shop.webcore), which no registry serves:
// the user's shop token.
package com.xiaoe.shop.webcore.core;

public class XEToken {
    public final String tokenKey;
    public final String tokenValue;

    public XEToken(String tokenKey, String tokenValue) {
        this.tokenKey = tokenKey;
        this.tokenValue = tokenValue;
    }
}
