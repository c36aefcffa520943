/*
 * Gives each route parameter its query key. The router matches keys to parameters by value(), and
 * the parameter's Java type decides how the text is converted.
 */
package com.zenderix.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The key of a route parameter; "context" is the Context or Fragment the client was made with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouterParam {
    String value();

    Class<?> type() default String.class;
}
