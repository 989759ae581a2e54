package com.dratetia.libraries.clinfo.ui.atlas.provider;

import com.dratetia.libraries.clinfo.ui.detail.provider.LoadingProvider;

/** The row of a topic without replies. */
public class ReplyEmptyProvider extends LoadingProvider {
    public ReplyEmptyProvider() {
        super("还没有人评论，快来抢沙发");
    }
}
