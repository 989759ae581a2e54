package com.dratetia.support.cloperationview;

import android.content.Context;

/** Opens what a tapped operation slot (a banner or entry placed by the operators) links to. */
public interface OperationClickHandler {
    void handleClick(Context context, String url, String id);
}
