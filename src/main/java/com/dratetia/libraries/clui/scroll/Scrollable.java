package com.dratetia.libraries.clui.scroll;

/** A list that scrolls under the collapsing header of a {@link ScrollableHost}. */
public interface Scrollable {
}
