package com.dratetia.support.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import androidx.lifecycle.LifecycleOwner;

/**
 * Text-link ad slot: switches between the text ads of its slot ids. Stand-in of the ad SDK's text
 * links: no ad supplier delivers in this build, so a load ends in onLoadEmpty.
 */
public class AdTextLinkView extends TextSwitcher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] ids = new String[0];
    private AdStateListener2 stateListener;

    public AdTextLinkView(Context context) {
        this(context, null);
    }

    public AdTextLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIds(String[] ids) {
        this.ids = ids != null ? ids : new String[0];
    }

    public void setStateListener(AdStateListener2 stateListener) {
        this.stateListener = stateListener;
    }

    /** Asks for the slot's text ads; the answer comes after the call returns. */
    public void load(LifecycleOwner owner) {
        if (stateListener != null) {
            stateListener.onLoadStart();
        }
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onLoadEmpty();
            }
        });
    }
}
