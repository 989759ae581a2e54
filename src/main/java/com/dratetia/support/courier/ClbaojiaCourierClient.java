package com.dratetia.support.courier;

/** The car-price module's client, served by its courier server (exported as "clbaojia"). */
public interface ClbaojiaCourierClient {
    /** The fragment class of the module's car list (brands and their series). */
    Class getFragmentCarTypeListClass();
}
