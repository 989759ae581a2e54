package com.dratetia.support.clwebview;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a page asks to share through the bridge ({@code share/doShare}): the link card (title,
 * summary, link, image), the channel to share to directly (empty: let the user choose), the
 * text-only form for the system share sheet, and extra options in JSON.
 */
public class ShareContent {
    public String title;
    public String summary;
    public String link;
    public String image;
    /** wxMessage, wxTimeline, qq, sina or sms; empty to offer the channels. */
    public String channel;
    public SystemShare systemShare;
    public JSONObject extra;

    /** The plain form of the share, for the system share sheet. */
    public static class SystemShare {
        public String title;
        public String content;
        public String image;
        public String link;

        static SystemShare fromJson(JSONObject json) {
            SystemShare share = new SystemShare();
            share.title = json.optString("title", null);
            share.content = json.optString("content", null);
            share.image = json.optString("image", null);
            share.link = json.optString("link", null);
            return share;
        }
    }

    /**
     * Reads the bridge call's parameters: title, desc, link, imgUrl, channel, and the JSON
     * parameters systemShare and extra.
     */
    static ShareContent fromUri(Uri uri) {
        ShareContent content = new ShareContent();
        content.title = uri.getQueryParameter("title");
        content.summary = uri.getQueryParameter("desc");
        content.link = uri.getQueryParameter("link");
        content.image = uri.getQueryParameter("imgUrl");
        content.channel = uri.getQueryParameter("channel");
        JSONObject systemShare = parse(uri.getQueryParameter("systemShare"));
        content.systemShare = systemShare == null ? null : SystemShare.fromJson(systemShare);
        content.extra = parse(uri.getQueryParameter("extra"));
        return content;
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
