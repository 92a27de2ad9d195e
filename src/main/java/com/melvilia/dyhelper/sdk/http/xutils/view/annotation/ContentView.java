/*
 * Class-level annotation kept at run time, so reflection can read the layout id stored in value.
 */
package com.melvilia.dyhelper.sdk.http.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentView {
    /**
     * 根据传入的 layout Id 加载布局
     */
    int value();
}
