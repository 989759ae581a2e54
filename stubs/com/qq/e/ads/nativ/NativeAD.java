package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT ad SDK's native ad request (the SDK is not served): each load finds no ad. */
public class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(java.util.List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADError(NativeADDataRef ad, AdError error);

        void onADStatusChanged(NativeADDataRef ad);
    }

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        listener.onNoAD(new AdError(5004, "no ad"));
    }
}
