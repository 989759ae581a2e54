// Stand-in for the live course shop's web SDK (com.xiaoe.shop.webcore), which no registry serves:
// what its pages tell the app (type 1 a message, 4 the title, 5 a log line).
package com.xiaoe.shop.webcore.core;

public interface JsBridgeListener {
    void onJsInteract(int type, JsCallbackResponse response);
}
