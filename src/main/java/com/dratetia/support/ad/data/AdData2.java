package com.dratetia.support.ad.data;

import com.dratetia.support.ad.R;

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
    /** A paid ad ({@link AdType#Ad}); the app's own entries of a slot are {@link AdType#NonAd}. */
    public String getType() {
        return AdType.Ad.name();
    }

    /** Seconds the ad shows before the slot loads again; 0 takes the default. */
    /** The share (percent) of the ad's height that must be in view for it to count as on screen. */
    public int getShowPercent() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    /** Marks this ad as the one the view shows, so the view's countdown runs for it. */
    public void attachTo(View view) {
        view.setTag(R.id.clad_attached_ad, this);
    }

    /**
     * The ad was clicked, or checked for exposure while its view shows; both would be reported to the
     * maker's ad server, which is not rebuilt here.
     */
    public void reportClick(View view) {
    }

    public void checkExposure(View view) {
    }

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
