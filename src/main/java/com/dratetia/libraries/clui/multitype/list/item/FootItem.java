package com.dratetia.libraries.clui.multitype.list.item;

/** The footer row of a list adapter (load more, no more). */
public class FootItem {
}
