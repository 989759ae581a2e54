package com.dratetia.libraries.clcommunity.lifecycle.observer;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** An observer that hands each value that is not null to a function. */
public class ObserverAdapter<T> implements Observer<T> {
    private final Function1<T, Unit> onValue;

    public ObserverAdapter(Function1<T, Unit> onValue) {
        this.onValue = onValue;
    }

    @Override
    public void onChanged(T value) {
        if (value != null) {
            onValue.invoke(value);
        }
    }
}
