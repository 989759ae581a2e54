package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierExported;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands out a module's client: an interface whose methods its courier server carries under the same
 * names. A client named {@code <Module>CourierClient} is served by the server exported as
 * {@code <module>}; a server that implements the interface itself is returned as it is.
 */
public final class Courier {
    private static final Courier INSTANCE = new Courier();

    private final AppConstant appConstant = new AppConstant();

    private Courier() {
    }

    public static Courier getInstance() {
        return INSTANCE;
    }

    public AppConstant getAppConstant() {
        return appConstant;
    }

    public <T> T getClient(Class<T> client) {
        return create(client);
    }

    /** The client, or null when no server in the build serves it. */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> client) {
        for (Object server : CourierManager.getInstance().getServers()) {
            if (client.isInstance(server)) {
                return (T) server;
            }
        }
        String name = client.getSimpleName();
        if (!name.endsWith("CourierClient")) {
            return null;
        }
        String module = name.substring(0, name.length() - "CourierClient".length()).toLowerCase();
        final Object server = getServer(module);
        if (server == null) {
            return null;
        }
        return (T) Proxy.newProxyInstance(client.getClassLoader(), new Class<?>[]{client}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(server, args);
            }
            Method target = server.getClass().getMethod(method.getName(), method.getParameterTypes());
            try {
                return target.invoke(server, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** Opens a screen of a module: its server's {@code startActivity(Context, CourierUri)} is called. */
    public boolean startActivity(Context context, CourierUri uri) {
        Object server = getServer(uri.getModule());
        if (server == null) {
            return false;
        }
        try {
            Object handled = server.getClass().getMethod("startActivity", Context.class, CourierUri.class)
                    .invoke(server, context, uri);
            return Boolean.TRUE.equals(handled);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private Object getServer(String module) {
        for (Object server : CourierManager.getInstance().getServers()) {
            CourierExported exported = server.getClass().getAnnotation(CourierExported.class);
            if (exported != null && exported.value().equalsIgnoreCase(module)) {
                return server;
            }
        }
        return null;
    }

    /** The app the modules run in. */
    public static class AppConstant {
        public Context getAppContext() {
            return CourierManager.getInstance().getAppContext();
        }

        /** The app's name as its own courier server (module "main") gives it. */
        public String getAppName() {
            Object server = INSTANCE.getServer("main");
            try {
                return server == null ? "" : (String) server.getClass().getMethod("getAppName").invoke(server);
            } catch (ReflectiveOperationException e) {
                return "";
            }
        }
    }
}
