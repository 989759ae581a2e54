package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData2;

/**
 * Progress of an ad slot: loading, loaded / empty / failed, an ad shown or clicked, and the slot
 * finished (a splash ran out).
 */
public interface AdStateListener2 {
    void onLoadStart();

    void onLoadSuccessful();

    void onLoadFailed();

    void onLoadEmpty();

    void onShown(AdData2 adData);

    void onAdClicked(AdData2 adData);

    void onFinished();
}
