/*
 * Retained at runtime so that YJPExposurePage.pageId can read it by reflection on the screen's
 * class; without it, or with the default false, events carry a null page id.
 */
package com.vellalix.common.tools.exposure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen whose list reports the products it shows (YJPExposurePage); with
 * isNeedPageEvent the reports name the screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YJPExposure {
    boolean isNeedPageEvent() default false;
}
