package cn.branonex.baojia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.model.BrandListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the brands' price-cut tips one after another in the switcher, every 3 seconds, until
 * stopped (or the fragment is gone).
 */
public class PreloadTask implements Runnable {
    static final long INTERVAL_MS = 3000;
    private final Fragment fragment;
    private final TextSwitcher switcher;
    private final List<String> tips = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private int index;

    public PreloadTask(Context context, Fragment fragment, TextSwitcher switcher, BrandListResponse response) {
        this.fragment = fragment;
        this.switcher = switcher;
        if (response.getData() != null && response.getData().getList() != null) {
            for (BrandListResponse.BrandItem item : response.getData().getList()) {
                if (item.tip != null && !item.tip.isEmpty()) {
                    tips.add(item.tip);
                }
            }
        }
    }

    @Override
    public void run() {
        handler.post(this::showNext);
    }

    private void showNext() {
        if (stopped || tips.isEmpty() || fragment.getActivity() == null) {
            return;
        }
        switcher.setText(tips.get(index % tips.size()));
        index++;
        handler.postDelayed(this::showNext, INTERVAL_MS);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }
}
