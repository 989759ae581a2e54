package com.dratetia.support.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host of a Retrofit service in each environment, read by {@link ApiServiceFactory#create}:
 * relative endpoint paths go to the host of the app's environment. signMethod names how the
 * service's requests are signed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiConfig {
    String testUrl();

    String preUrl();

    String releaseUrl();

    int signMethod() default 0;
}
