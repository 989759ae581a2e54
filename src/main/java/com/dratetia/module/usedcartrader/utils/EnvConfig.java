package com.dratetia.module.usedcartrader.utils;

/** The used-car module's server environment, as the app reports it: 0 release, 1 pre-publish, 2 test. */
public final class EnvConfig {
    private static int environment;

    private EnvConfig() {
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }
}
