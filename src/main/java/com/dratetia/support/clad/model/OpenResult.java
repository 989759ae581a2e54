package com.dratetia.support.clad.model;

/** The result of resolving an ad link. */
public class OpenResult {
    /** The resolved link: dstlink is the page to open. */
    public static class LinkData {
        public String dstlink;
    }
}
