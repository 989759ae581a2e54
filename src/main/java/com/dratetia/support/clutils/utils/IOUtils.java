package com.dratetia.support.clutils.utils;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Closes a stream or cursor if there is one; a failure to close is not reported. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed or broken; nothing is left to release
        }
    }
}
