package com.dratetia.support.cldata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The hosts of the services {@link CLData#create} made, by the host their requests carry. */
final class Hosts {
    static final Map<String, HostInfo> dynamicOriginalHostMap = new ConcurrentHashMap<>();

    private Hosts() {
    }
}
