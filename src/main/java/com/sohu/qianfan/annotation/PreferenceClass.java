/*
 * Class marker naming an optional preference file. SOURCE retention means only compile-time
 * annotation processors can see it.
 */
package com.sohu.qianfan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface PreferenceClass {
    String fileName() default "";
}
