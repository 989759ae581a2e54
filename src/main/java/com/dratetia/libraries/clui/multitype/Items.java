package com.dratetia.libraries.clui.multitype;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of a multi-type list: any objects, each shown by the binder registered for its class.
 */
public class Items extends ArrayList<Object> {

    public Items() {
        super();
    }

    public Items(int initialCapacity) {
        super(initialCapacity);
    }

    public Items(Collection<?> collection) {
        super(collection);
    }
}
