// Stand-in for the live course shop's web SDK (com.xiaoe.shop.webcore), which no registry serves:
// the data of a page's message.
package com.xiaoe.shop.webcore.core;

public class JsCallbackResponse {
    private final String responseData;

    public JsCallbackResponse(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseData() {
        return responseData;
    }
}
