/*
 * Routes rows on the live feature screen to providers for feature items, header rows and forum
 * entries. It reuses FeatureBigAdapter.HeaderItem as the header key. A row may itself be a List,
 * and its type is then taken from the list's first element.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.model.forum.ForumItem;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.ForumProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.LiveFeatureItemProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.LiveHeaderProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.List;

public class FeatureLiveAdapter extends BaseMultiAdapter<Object> {
    public FeatureLiveAdapter() {
        register(FeatureItem.class, new LiveFeatureItemProvider());
        register(FeatureBigAdapter.HeaderItem.class, new LiveHeaderProvider());
        register(ForumItem.class, new ForumProvider());
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object t) {
        // FeatureLiveViewModel.buildItems adds the whole forums list as one row, so a List of
        // ForumItem resolves to ForumProvider. The list needs at least one element for get(0), and
        // buildItems only adds non-empty ones.
        if(t instanceof List){
            return super.onFlattenClass(((List) t).get(0));
        }else {
            return super.onFlattenClass(t);
        }
    }

    @Override
    public void appendItems(List<Object> items) {
        // Appends after the shown rows and tells the list of the inserted ones.
        super.appendItems(items);
    }
}
