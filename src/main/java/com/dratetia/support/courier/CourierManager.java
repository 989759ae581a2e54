package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;

import cn.branonex.drivingtest.app.JKApplication;

import com.dratetia.libries.clvideolist.helper.VideoHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects the app with its modules. Each module exports one server class (its courier server);
 * the manager loads those that are present in the build, tells them when the app's main screen
 * starts and stops, and offers them the links the app itself does not handle.
 */
public final class CourierManager {
    /** The modules' exported servers, by class name. */
    private static final String[] SERVERS = {
            "cn.branonex.drivingtest.courier.AppCourierServer",
            "cn.branonex.baojia.courier.BaojiaCourierServer",
            "com.dratetia.libraries.clinfo.courier.DratetiaCourierServer",
            "com.dratetia.module.usedcartrader.courier.UsedCarTraderCourierServer",
    };

    private static final CourierManager INSTANCE = new CourierManager();

    private List<Object> servers;
    private boolean applicationSent;
    private boolean started;

    private CourierManager() {
    }

    public static CourierManager getInstance() {
        return INSTANCE;
    }

    /** The main screen is up: each module initialises once, then hears onAppStart. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (!applicationSent) {
            applicationSent = true;
            Context context = JKApplication.getAppContext();
            String processName = context == null ? "" : context.getPackageName();
            for (Object server : servers()) {
                invoke(server, "onApplication", new Class<?>[]{String.class}, processName);
            }
        }
        for (Object server : servers()) {
            invoke(server, "onAppStart", new Class<?>[0]);
        }
    }

    /** The main screen is gone: each module hears onAppExit. */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (Object server : servers()) {
            invoke(server, "onAppExit", new Class<?>[0]);
        }
    }

    /** Offers the link to each module in turn, then to the short-video lists; true when one of them handled it. */
    public boolean open(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        for (Object server : servers()) {
            Object handled = invoke(server, "handleScheme", new Class<?>[]{Context.class, Uri.class}, context, uri);
            if (Boolean.TRUE.equals(handled)) {
                return true;
            }
        }
        return VideoHandler.INSTANCE.handleSchema(context, uri);
    }

    /** The servers present in the build, the app's own first. */
    public List<Object> getServers() {
        return servers();
    }

    public Context getAppContext() {
        return JKApplication.getAppContext();
    }

    /** The client of a module (see {@link Courier#create}); null when the module is not in the build. */
    public <T> T getClient(Class<T> client) {
        return Courier.getInstance().create(client);
    }

    private synchronized List<Object> servers() {
        if (servers == null) {
            servers = new ArrayList<>();
            for (String name : SERVERS) {
                try {
                    servers.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | LinkageError e) {
                    // that module is not part of this build
                }
            }
        }
        return servers;
    }

    private static Object invoke(Object server, String name, Class<?>[] types, Object... args) {
        try {
            Method method = server.getClass().getMethod(name, types);
            return method.invoke(server, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
