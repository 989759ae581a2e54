package com.dratetia.libraries.clinfo.model.base;

/** The row a reply list shows in place of replies it has none of. */
public class LoadingItem {
}
