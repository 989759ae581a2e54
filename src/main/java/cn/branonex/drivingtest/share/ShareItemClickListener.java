package cn.branonex.drivingtest.share;

import android.view.View;

/** Hears a tap on a share panel entry before the panel acts on it. */
public interface ShareItemClickListener {
    /**
     * @param position the entry's place in its row
     * @return true when the screen handled the tap itself, so the panel does nothing more
     */
    boolean onItemClick(View view, int position, ShareChannel channel);
}
