// Stand-in for the RongCloud IM SDK (io.rong.imkit.model.ProviderTag): which message body an item
// provider draws, and how its row is laid out.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
