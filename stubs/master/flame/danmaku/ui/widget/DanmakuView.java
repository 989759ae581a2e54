// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku, not served by a registry):
// a plain vertical list of lines that the app's DanmuControl adds; clear() removes them.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DanmakuView extends LinearLayout {

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds a line at the bottom, dropping the oldest beyond the given count. */
    public void addLine(View line, int maxLines) {
        addView(line);
        while (getChildCount() > maxLines) {
            removeViewAt(0);
        }
    }

    public void clear() {
        removeAllViews();
    }
}
