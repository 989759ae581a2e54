package com.dratetia.libraries.clcommunity.lifecycle.dispatch;

import kotlin.jvm.functions.Function1;

/** Hands a value that may be null to a function that wants one. */
public final class LiveDataDispatcher {
    private LiveDataDispatcher() {
    }

    /** Runs the function on the value when there is one; null otherwise. */
    public static <T, R> R withValue(T value, Function1<T, R> function) {
        return value == null ? null : function.invoke(value);
    }
}
