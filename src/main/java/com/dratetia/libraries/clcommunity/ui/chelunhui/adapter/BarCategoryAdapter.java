/*
 * Maps each row type of the category list to its view provider: ForumModel to ForumProvider with
 * type and tid passed through, any List row to BarCategoryListProvider, and HeaderModel to
 * HeaderProvider.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import com.dratetia.libraries.clcommunity.model.HeaderModel;
import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.BarCategoryListProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ForumProvider;
import com.dratetia.libraries.clcommunity.ui.provider.HeaderProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.List;

public class BarCategoryAdapter extends ListAdapter {

    public BarCategoryAdapter(int type, String tid) {
        register(ForumModel.class, new ForumProvider(type, tid));
        register(List.class, new BarCategoryListProvider());
        register(HeaderModel.class,new HeaderProvider());
    }
}
