package com.dratetia.support.ad.data;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * One delivered ad: its slot id, text line, picture or video, and the page a click opens.
 */
public class AdData2 {

    private final String id;
    private final String text;
    private final String mediaUrl;
    private final String clickUrl;
    private final ShowType showType;

    public AdData2(String id, String text, String mediaUrl, String clickUrl, ShowType showType) {
        this.id = id;
        this.text = text;
        this.mediaUrl = mediaUrl;
        this.clickUrl = clickUrl;
        this.showType = showType != null ? showType : ShowType.Image.INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public ShowType getShowType() {
        return showType;
    }

    /** Opens the ad's page from the view that was clicked. */
    public void handleClick(View view) {
        if (view == null || TextUtils.isEmpty(clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Nothing can open the link.
        }
    }
}
