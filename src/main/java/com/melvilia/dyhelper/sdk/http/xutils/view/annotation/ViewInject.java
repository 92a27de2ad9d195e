/*
 * Field annotation kept at run time that records a view id in value and an optional parentId,
 * which defaults to 0.
 */
package com.melvilia.dyhelper.sdk.http.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewInject {

    /**
     * view 的 id
     */
    int value();

    /**
     * view的父id，用于查找View
     */
    int parentId() default 0;
}
