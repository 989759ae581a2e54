package cn.branonex.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The program's start under Robolectric (not part of the plain test run; see README): starts the
 * stand-in server, launches the launcher, or the activity named by -Dstart.activity with the extras
 * of -Dstart.extras ("key=value,key:int=1,key:long=2,key:bool=true,key:list=a|b") (or the one that takes the link
 * -Dstart.data, with that link), clicks what a user would
 * (-Dstart.click: texts, a picture's content description or id names, in the shown popup window, dialog or screen, in order; a step "name=text"
 * types the text into the field whose id name or hint is name), prints a toast shown since the
 * step before, follows the
 * activities it starts (-Dstart.follow, default 3), comes back to the screen under one that closes
 * without starting another, prints each screen's view tree (and a popup window or dialog shown over it) and writes
 * its PNG under target/start/. With -Dstart.pauseFrames=true the screen draws only when the runner
 * draws it (for a screen whose animation never ends, such as the matching pulse). With
 * -Dstart.before (steps as -Dstart.click's) the launcher opens first and takes those steps, followed
 * as far as they lead (the agreement, city and licence class, a sign-in), before the named screen opens.
 * A service a screen starts runs as the system would run it.
 * So does the work a screen enqueues for a job service (JobIntentService.enqueueWork), in the service
 * kept running (the one bound, or one created for the work). A step "back" with no view so named
 * presses the back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = StartRunner.JobQueue.class)
public class StartRunner {

    /** The system's job queue: keeps the work the app enqueues for a job service, to run it as the system would. */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        /** The work enqueued and not yet run, each for the job's service. */
        public static final List<Intent> WORK = new java.util.ArrayList<>();

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }
    }

    /** The app's services running, one each, as the system keeps them: those bound and those given work. */
    private static final java.util.Map<String, android.app.Service> SERVICES = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        Screens.useStubServer();
        android.app.Application app = RuntimeEnvironment.getApplication();
        bindAppServices(app);
        if (Boolean.getBoolean("start.pauseFrames")) {
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        }
        long wait = Long.parseLong(System.getProperty("start.wait", "3000"));
        String before = System.getProperty("start.before", "").trim();
        if (!before.isEmpty()) {
            // what a user does first, from the launcher on; the screen it ends on is left for the named one
            ActivityController<? extends Activity> left = run(app, new Intent().setClassName(app, launcher(app)),
                    steps(before), Integer.MAX_VALUE, wait);
            if (left != null) {
                left.pause().stop();
            }
            shadowOf(app).clearNextStartedActivities();
        }
        String name = System.getProperty("start.activity", "").trim();
        Intent intent;
        String data = System.getProperty("start.data", "").trim();
        if (!data.isEmpty()) {
            // a link: the activity whose intent filter takes it most closely (scheme and host over scheme alone)
            Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data)).setPackage(app.getPackageName());
            List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(view, 0);
            takers.sort((a, b) -> Integer.compare(b.match & IntentFilter.MATCH_CATEGORY_MASK, a.match & IntentFilter.MATCH_CATEGORY_MASK));
            name = takers.get(0).activityInfo.name;
        }
        if (name.isEmpty()) {
            name = launcher(app);
        }
        intent = new Intent().setClassName(app, name);
        if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
        }
        putExtras(intent, System.getProperty("start.extras", ""));
        run(app, intent, steps(System.getProperty("start.click", "")), Integer.parseInt(System.getProperty("start.follow", "3")), wait);
    }

    /** The launcher activity's name. */
    static String launcher(android.app.Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return found.get(0).activityInfo.name;
    }

    /** The steps of a comma-separated list, in order. */
    static Deque<String> steps(String list) {
        Deque<String> clicks = new ArrayDeque<>();
        for (String click : list.split(",")) {
            if (!click.trim().isEmpty()) {
                clicks.add(click.trim());
            }
        }
        return clicks;
    }

    /**
     * Opens the screen of the intent, takes the steps on it and on the screens it starts (up to
     * follow of them), and returns the screen still open on top at the end, if any.
     */
    static ActivityController<? extends Activity> run(android.app.Application app, Intent intent, Deque<String> clicks,
            int follow, long wait) throws Exception {
        Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
        ActivityController<? extends Activity> returnTo = null;
        for (int hop = 0; (intent != null || returnTo != null) && hop <= follow; hop++) {
            ActivityController<? extends Activity> controller;
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                controller = Robolectric.buildActivity(cls, intent).setup();
            } else {
                // the screen closed without starting another: back to the one under it
                controller = returnTo.restart().start().resume().visible();
                hop--;
            }
            back.push(controller);
            Activity activity = controller.get();
            settle(app, wait);
            show(activity);
            while (!clicks.isEmpty() && !activity.isFinishing() && (clicks.peek().contains("=") ? type(activity, clicks.peek()) : click(activity, clicks.peek()))) {
                System.out.println((clicks.peek().contains("=") ? "typed: " : "clicked: ") + clicks.poll());
                settle(app, wait);
                show(activity);
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started, not followed: " + intent);
                intent = null;
            }
            returnTo = null;
            if (activity.isFinishing()) {
                back.pop();
                if (intent == null && !back.isEmpty()) {
                    returnTo = back.pop();
                }
            } else if (intent != null) {
                controller.pause().stop();
            }
        }
        return back.peek();
    }

    /**
     * Lets the screen load, then runs each of the app's services that it started, as the system
     * would (a post sent in the background), and lets the screen take what they tell it.
     */
    static void settle(android.app.Application app, long wait) throws Exception {
        Screens.settle(wait);
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null) {
                System.out.println("service started: " + started.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
                Screens.settle(wait);
            }
        }
        // the work enqueued for a job service: its service handles each in turn, off the main thread
        while (!JobQueue.WORK.isEmpty()) {
            Intent work = JobQueue.WORK.remove(0);
            String name = work.getComponent().getClassName();
            System.out.println("work enqueued: " + name + " " + work.getAction());
            if (!SERVICES.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
                SERVICES.put(name, Robolectric.buildService(cls, work).create().get());
            }
            android.app.Service service = SERVICES.get(name);
            java.lang.reflect.Method handle = service.getClass().getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> handle.invoke(service, work));
            new Thread(task, "job-work").start();
            task.get();
            Screens.settle(wait);
        }
    }

    /**
     * Finds the view as {@link Screens#click} does and taps it: the view or the nearest clickable one
     * around it (a tab, a row; a list row through its list); true when it was there, also when no
     * listener took the click (a radio button that just changes its state) and when the view is not
     * enabled or not seen (hidden up its parents, or of no size), which a tap leaves as it is on a device.
     */
    static boolean click(Activity activity, String what) {
        Dialog dialog = Screens.dialog();
        View popup = popup(activity);
        View view = popup != null ? Screens.find(popup, what) : null;
        if (view == null && dialog != null) {
            view = Screens.find(dialog.getWindow().getDecorView(), what);
        }
        if (view == null) {
            view = Screens.find(activity.getWindow().getDecorView(), what);
        }
        if (view == null) {
            return "back".equals(what) && back(activity, dialog);
        }
        if (!Screens.shown(view)) {
            // a user sees no view that is hidden up its parents or of no size, so nothing is tapped
            System.out.println("not shown, not tapped: " + what);
            return true;
        }
        // as a tap: the view, or the nearest one around it that takes clicks (a tab, a row)
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView && !view.isClickable()) {
            // a row of a list: the tap goes to the list's item listener
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.isEnabled()) {
            view.performClick();
        }
        return true;
    }

    /** The back key, where no view is named "back": the dialog shown takes it, or else the screen. */
    static boolean back(Activity activity, Dialog dialog) {
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity.onBackPressed();
        }
        return true;
    }

    /**
     * Types the text of a "name=text" step into the field (in the dialog shown, or else the
     * screen) whose id name or hint is name, a character at a time as a user would; false when
     * there is no such field.
     */
    static boolean type(Activity activity, String step) {
        String name = step.substring(0, step.indexOf('=')), text = step.substring(step.indexOf('=') + 1);
        Dialog dialog = Screens.dialog();
        View popup = popup(activity);
        EditText field = popup != null ? field(popup, name) : null;
        if (field == null && dialog != null) {
            field = field(dialog.getWindow().getDecorView(), name);
        }
        if (field == null) {
            field = field(activity.getWindow().getDecorView(), name);
        }
        if (field == null) {
            return false;
        }
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionStart() < 0 ? field.length() : field.getSelectionStart(), String.valueOf(c));
        }
        return true;
    }

    /** The window of the popup window showing now over the screen (a drop-down list or menu), or null. */
    static View popup(Activity activity) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
        android.os.IBinder over = root != null ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token : null;
        Dialog dialog = Screens.dialog();
        // over this screen or its dialog; one that a screen under this one showed went with that screen's window
        return over != null && (over == activity.getWindow().getDecorView().getApplicationWindowToken()
                || dialog != null && over == dialog.getWindow().getDecorView().getApplicationWindowToken()) ? root : null;
    }

    /** The first visible text field whose id name or hint is the one given. */
    static EditText field(View view, String name) {
        View found = Screens.find(view, name);
        if (found instanceof EditText) {
            return (EditText) found;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null && name.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText child = field(((ViewGroup) view).getChildAt(i), name);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** How many toasts had been shown when the last one was printed. */
    private static int toastsSeen;

    /** Prints the text of the toast shown since the last call, if one was. */
    static void printToast() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            CharSequence text = ShadowToast.getTextOfLatestToast();
            Toast toast = ShadowToast.getLatestToast();
            if (text == null && toast.getView() != null) {
                StringBuilder texts = new StringBuilder();
                collectTexts(toast.getView(), texts);
                text = texts;
            }
            System.out.println("toast: " + text);
        }
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * A screen that binds one of the app's services gets it as the system would hand it over: the
     * service is created and its binder given to the binding screen.
     */
    private static void bindAppServices(android.app.Application app) throws Exception {
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (android.content.pm.ServiceInfo service : info.services) {
            Intent bind = new Intent().setClassName(app, service.name);
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(service.name);
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller =
                    Robolectric.buildService(cls, bind).create();
            android.os.IBinder binder = controller.get().onBind(bind);
            if (binder != null) {
                org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                        bind.getComponent(), binder);
                SERVICES.put(service.name, controller.get());
            } else {
                controller.destroy();
            }
        }
    }

    static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.endsWith(":list")) {
                intent.putStringArrayListExtra(key.substring(0, key.length() - 5), new java.util.ArrayList<>(
                        value.isEmpty() ? java.util.Collections.<String>emptyList() : java.util.Arrays.asList(value.split("\\|"))));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    static void show(Activity activity) throws Exception {
        printToast();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " [finishing]" : ""));
        print(root, 0);
        Dialog dialog = Screens.dialog();
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 1);
        }
        View popup = popup(activity);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        if (popup != null) {
            // where the window manager placed it on the screen
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.setMatrix(null);
            canvas.translate(at.x, at.y);
            popup.draw(canvas);
            // printed once drawn: a drawer it opened slides in as it draws
            System.out.println("== popup window");
            print(popup, 1);
        }
        File out = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + out.getAbsolutePath());
    }

    static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
