// Stand-in for a view-holder list-adapter library (imported as common.view.holder and as
// droid.holder.base; no registry serves it): names the row layout of a holder class.
package common.view.holder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    int value();
}
