package cn.branonex.drivingtest.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.clshare.model.DratetiaShareContent;

import java.util.Arrays;
import java.util.List;

/**
 * The share panel: a dialog at the bottom of the screen with an optional title and summary, a row
 * of places to share to, a row of page actions and a cancel button. A tap first goes to the
 * screen's {@link ShareItemClickListener}; unless the screen handles it, the panel shares the
 * content there ({@link #share}) and the result reaches the given callback.
 */
public class ShareHelper2 {
    /** The places offered when a screen names none. */
    static final List<ShareChannel> DEFAULT_CHANNELS = Arrays.asList(
            ShareChannel.Wechat, ShareChannel.WechatCircle, ShareChannel.QQ, ShareChannel.QZone, ShareChannel.Weibo);

    private final Activity activity;
    private Dialog dialog;

    public ShareHelper2(Activity activity) {
        this.activity = activity;
    }

    /** Shows the panel; null or empty channels offer the default places, null controls no actions. */
    public void show(String title, String summary, List<ShareChannel> channels, List<ShareChannel> controls,
            ShareContent content, DratetiaShareCallback callback, ShareItemClickListener listener) {
        showDialogWithCancel(false, title, summary, channels, controls, content, callback, listener, null);
    }

    /** Same as {@link #show}. */
    public void share(String title, String summary, List<ShareChannel> channels, List<ShareChannel> controls,
            ShareContent content, DratetiaShareCallback callback, ShareItemClickListener listener) {
        show(title, summary, channels, controls, content, callback, listener);
    }

    /**
     * As {@link #show}; with onlyGivenChannels the panel offers exactly the given places (none for
     * an empty list) instead of falling back to the default ones.
     */
    public void showDialog(boolean onlyGivenChannels, String title, String summary, List<ShareChannel> channels,
            List<ShareChannel> controls, ShareContent content, DratetiaShareCallback callback,
            ShareItemClickListener listener) {
        showDialogWithCancel(onlyGivenChannels, title, summary, channels, controls, content, callback, listener, null);
    }

    /** As {@link #showDialog}; onCancel runs when the panel is closed without choosing an entry. */
    public void showDialogWithCancel(boolean onlyGivenChannels, String title, String summary,
            List<ShareChannel> channels, List<ShareChannel> controls, final ShareContent content,
            final DratetiaShareCallback callback, final ShareItemClickListener listener, final Runnable onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        List<ShareChannel> places = channels;
        if (!onlyGivenChannels && (places == null || places.isEmpty())) {
            places = DEFAULT_CHANNELS;
        }
        final Dialog panel = new Dialog(activity);
        final boolean[] chosen = {false};
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, dp(12), 0, 0);
        addText(root, TextUtils.isEmpty(title) ? "分享到" : title, 16, 0xFF333333);
        if (!TextUtils.isEmpty(summary)) {
            addText(root, summary, 13, 0xFF888888);
        }
        View.OnClickListener onChoice = v -> {
            chosen[0] = true;
            panel.dismiss();
            Object[] tag = (Object[]) v.getTag();
            ShareChannel channel = (ShareChannel) tag[0];
            int position = (Integer) tag[1];
            if (listener != null && listener.onItemClick(v, position, channel)) {
                return;
            }
            share(activity, channel, content, callback);
        };
        if (places != null && !places.isEmpty()) {
            root.addView(row(places, onChoice));
        }
        if (controls != null && !controls.isEmpty()) {
            View divider = new View(activity);
            divider.setBackgroundColor(0xFFEEEEEE);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            root.addView(row(controls, onChoice));
        }
        TextView cancel = addText(root, "取消", 16, 0xFF333333);
        cancel.setBackgroundColor(0xFFF5F5F5);
        cancel.setOnClickListener(v -> panel.dismiss());
        panel.setOnDismissListener(d -> {
            if (!chosen[0] && onCancel != null) {
                onCancel.run();
            }
        });

        panel.setContentView(root);
        Window window = panel.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog = panel;
        panel.show();
    }

    /**
     * Shares the content to one entry: the share client's places, copying the link, opening it in
     * the browser, or reloading the screen's page. Font size and the forum are the screen's own
     * business and do nothing here.
     */
    public static void share(Activity activity, ShareChannel channel, ShareContent content,
            DratetiaShareCallback callback) {
        if (activity == null || channel == null) {
            return;
        }
        DratetiaShareContent data = content == null ? null : content.contentFor(channel);
        String link = data == null ? null : data.getLink();
        switch (channel) {
            case CopyLink:
                if (TextUtils.isEmpty(link)) {
                    break;
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case OpenBrowser:
                if (TextUtils.isEmpty(link)) {
                    break;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可用的浏览器", Toast.LENGTH_SHORT).show();
                }
                break;
            case Refresh:
                WebView page = findWebView(activity.getWindow().getDecorView());
                if (page != null) {
                    page.reload();
                }
                break;
            case FontSize:
            case KaoYouQuan:
                break;
            default:
                if (data == null) {
                    if (callback != null) {
                        callback.onError(DratetiaShareClient.ERROR_FAILED, "没有可分享的内容");
                    }
                    break;
                }
                DratetiaShareClient.getInstance().share(activity, channel.clientChannel, data, callback);
                break;
        }
    }

    private LinearLayout row(List<ShareChannel> entries, View.OnClickListener onChoice) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(8), dp(12), dp(8), dp(12));
        for (int i = 0; i < entries.size(); i++) {
            ShareChannel channel = entries.get(i);
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(8), 0, dp(8), 0);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(channel.icon);
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView label = new TextView(activity);
            label.setText(channel.label);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(0xFF666666);
            label.setPadding(0, dp(6), 0, 0);
            item.addView(label);
            item.setTag(new Object[]{channel, i});
            item.setOnClickListener(onChoice);
            row.addView(item, new LinearLayout.LayoutParams(dp(72), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(row);
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.addView(scroll);
        return wrapper;
    }

    private TextView addText(LinearLayout parent, String text, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
