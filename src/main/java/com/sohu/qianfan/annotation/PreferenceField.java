/*
 * Field-level counterpart of PreferenceClass, carrying a file name, a key override, an
 * int-compatibility switch and a save flag. Like PreferenceClass, it exists only at compile time.
 */
package com.sohu.qianfan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface PreferenceField {
    String fileName() default "";
    //替代字段名
    String keyName() default "";
    //兼容int类型数据
    boolean compatibleInt() default false;
    //是否存储
    boolean save() default true;
}
