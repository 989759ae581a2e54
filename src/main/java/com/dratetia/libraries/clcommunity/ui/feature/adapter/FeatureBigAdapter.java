/*
 * Routes feature-feed objects to row providers for a multi-type list: feature items, feature items
 * that have replies, and header rows. A feature item with a non-empty replys list is keyed as
 * RepliesItem, so RepliesProvider draws it. Any other feature item uses FeatureItemProvider. Every
 * other object falls back to the base class's class lookup.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.FeatureItemProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.HeaderProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.RepliesProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.List;

public class FeatureBigAdapter extends BaseMultiAdapter<Object> {

    public FeatureBigAdapter() {
        register(FeatureItem.class, new FeatureItemProvider());
        register(RepliesItem.class, new RepliesProvider());
        register(HeaderItem.class, new HeaderProvider());
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        if (item instanceof FeatureItem) {
            List<FeatureItem.FeatureInfo2> replys = ((FeatureItem) item).replys;
            // For example, a FeatureItem with two replys maps to RepliesItem.class, while one
            // whose replys is null or empty maps to FeatureItem.class.
            if (replys != null && !replys.isEmpty()) {
                return RepliesItem.class;
            }
            return FeatureItem.class;
        }
        return super.onFlattenClass(item);
    }

    @Override
    public void appendItems(List<Object> items) {
        // Adds straight to dataList and issues no change notification in this method.
        dataList.addAll(items);
    }

    /**
     * Has no members; it serves only as the registration key for reply rows.
     */
    public class RepliesItem {

    }

    /**
     * Label row shared with FeatureLiveAdapter; both view models create it to open a group of
     * items.
     */
    public static class HeaderItem {
        public String text;

        public HeaderItem(String text) {
            this.text = text;
        }
    }
}
