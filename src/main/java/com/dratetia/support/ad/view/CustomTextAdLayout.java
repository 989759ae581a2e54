package com.dratetia.support.ad.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dratetia.support.ad.data.AdData2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A text ad placed inside a host row (the message list): the host keeps its own content and is
 * handed the ad through the success callback when one is delivered for the banner id. No ad
 * supplier delivers in this build, so loading leaves the row's fallback content in place.
 */
public class CustomTextAdLayout extends FrameLayout {

    private String bannerId;
    private Function1<AdData2, Unit> success;

    public CustomTextAdLayout(Context context) {
        this(context, null);
    }

    public CustomTextAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setSuccess(Function1<AdData2, Unit> success) {
        this.success = success;
    }

    /** Asks the suppliers for the slot; nothing arrives, so success is not called. */
    public void loadAd(Activity activity) {
        if (activity == null || bannerId == null || success == null) {
            return;
        }
        setVisibility(VISIBLE);
    }
}
