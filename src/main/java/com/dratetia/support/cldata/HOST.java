package com.dratetia.support.cldata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The host of a service made by {@link CLData#create}: its base URL in each environment, an
 * optional key that marks the host as dynamic, and how its requests get system parameters and a
 * sign (see {@link CLSignInterceptor}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HOST {
    String releaseUrl();

    String preUrl() default "";

    String testUrl() default "";

    String dynamicHostKey() default "";

    boolean needSystemParam() default false;

    int signMethod() default -1;
}
