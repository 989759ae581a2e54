package com.qq.e.ads.nativ;

/** Stand-in for the GDT ad SDK's native ad (the SDK is not served; no instance exists here). */
public interface NativeADDataRef {
}
