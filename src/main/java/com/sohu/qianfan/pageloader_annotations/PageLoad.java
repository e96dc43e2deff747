/*
 * Class-retained annotation for types; only dataBean must be given, and the three string members
 * default to empty.
 */
package com.sohu.qianfan.pageloader_annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PageLoad {

    String pageField() default "";

    String totalPageField() default "";

    Class<?> dataBean();

    String getDataMethod() default "";

}
