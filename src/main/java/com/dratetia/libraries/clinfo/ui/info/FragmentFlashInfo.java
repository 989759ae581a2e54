package com.dratetia.libraries.clinfo.ui.info;

import com.dratetia.libraries.clinfo.ui.info.adapter.FlashInforAdapter;
import com.dratetia.support.cllistfragment.ListAdapter;

/**
 * The flash news: the news list of the server's {@code flash} entry, or of the given flash id,
 * whose further pages the flash adapter appends.
 */
public class FragmentFlashInfo extends InfoFragment {

    static final String FLASH_ENTRY = "flash";

    public static FragmentFlashInfo newInstance(String flashId) {
        FragmentFlashInfo fragment = new FragmentFlashInfo();
        fragment.setArguments(InfoFragment.newInstance(flashId == null ? FLASH_ENTRY : flashId, null, 0, 0).getArguments());
        return fragment;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new FlashInforAdapter();
    }
}
