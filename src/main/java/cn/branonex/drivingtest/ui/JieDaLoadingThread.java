package cn.branonex.drivingtest.ui;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the game is shared as, its page's title, away from the main thread, and hands it
 * to the page's handler (what 0; obj: the title, null when the page has none).
 */
public class JieDaLoadingThread extends Thread {
    static final int MSG_SHARE_READY = 0;
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    private final JieDaGameActivity activity;

    public JieDaLoadingThread(JieDaGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String title = null;
        try (InputStream in = activity.getAssets().open("jieda/index.html")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            Matcher matcher = TITLE.matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (matcher.find()) {
                title = matcher.group(1).trim();
            }
        } catch (IOException e) {
            // no page: the app itself is shared
        }
        activity.handler.sendMessage(Message.obtain(activity.handler, MSG_SHARE_READY, title));
    }
}
