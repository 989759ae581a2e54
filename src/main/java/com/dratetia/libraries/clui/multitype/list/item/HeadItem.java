package com.dratetia.libraries.clui.multitype.list.item;

/** The head row of a list adapter, drawn by {@link com.dratetia.libraries.clui.multitype.list.provider.HeadProvider}. */
public class HeadItem {
}
