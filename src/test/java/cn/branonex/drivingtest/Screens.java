package cn.branonex.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import cn.branonex.baojia.data.MatchDataStore;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import stubserver.StubServer;

/** What the start runner and the screen tests share: the stand-in server, waiting, finding, clicking. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the stand-in server (once per process) and points the app's API hosts at it. Each test
     * runs as a new process of the app would, so the local broadcasts of the last test's screens
     * (never destroyed by the host), the VIP state that the last test's user held and the car-price
     * module's watched cars are dropped too, and so are those screens' event bus subscriptions.
     */
    public static void useStubServer() {
        try {
            StubServer.start();
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            VipSubjectStageAgent.clear();
            Field matchStore = MatchDataStore.class.getDeclaredField("instance");
            matchStore.setAccessible(true);
            matchStore.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets background work (network, database) finish and runs what it posts to the main thread;
     * the main thread's clock runs at twice real time, so timers and countdowns fire too.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks the view whose text or id name is given, in the dialog shown or else the screen, and
     * runs what the click posts (ButterKnife re-enables clicks that way).
     */
    public static boolean click(Activity activity, String what) {
        Dialog dialog = dialog();
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), what) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), what);
        }
        boolean clicked = view != null && view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    /** Whether a user sees the view: shown (visible up its parents) and of some size. */
    public static boolean shown(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The first visible view, depth first, whose text, content description (a picture's) or id name is the one given. */
    public static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view.getContentDescription() != null && what.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view.getId() != View.NO_ID) {
            try {
                if (what.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
