package com.dratetia.support.courier.interfaces;

import com.dratetia.support.courier.CourierData;

/** Receives the answer of an asynchronous courier call. */
public abstract class CourierCallBack {
    public abstract void onResult(CourierData data);
}
