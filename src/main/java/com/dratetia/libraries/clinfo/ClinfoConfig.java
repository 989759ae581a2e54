package com.dratetia.libraries.clinfo;

import android.content.Context;

/** The news module's settings, which its courier server takes from the app when the app starts. */
public final class ClinfoConfig {
    /** The app's server environment: 2 test, 1 pre-publish, 0 release. */
    public static int environment;

    public static Context appContext;

    private ClinfoConfig() {
    }
}
