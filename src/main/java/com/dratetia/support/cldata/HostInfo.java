package com.dratetia.support.cldata;

/** What {@link HOST} said of one service's host, kept by request host in {@link Hosts}. */
class HostInfo {
    String dynamicHostKey;
    boolean needSystemParam;
    int signMethod;
    /** The host as the service named it, before a dynamic key was added. */
    String srcHost;
}
