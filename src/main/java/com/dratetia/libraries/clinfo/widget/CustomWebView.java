/*
 * WebView subclass that passes all five constructors straight to WebView and adds evaluateScript
 * for running JavaScript in the loaded page. Null or empty scripts are ignored, and calls from any
 * thread other than the main one are dropped without an error. On KitKat and later the script goes
 * through evaluateJavascript with no result callback; older versions load it as a javascript: URL.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CustomWebView extends WebView {
    
    public CustomWebView(Context context) {
        super(context);
    }
    
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
    
    public void evaluateScript(String script) {
        if (script == null || script.isEmpty()) {
            return;
        }
        // Nothing is posted to the main thread and nothing is thrown, so callers on other threads
        // must switch to the main thread themselves.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script, null);
            } else {
                // For the script "init()" this loads "javascript:init()".
                loadUrl("javascript:" + script);
            }
        }
    }
}
