/*
 * Holder of level, image and name; @Keep protects it from shrinker renaming.
 */
package com.sohu.qianfan.bean;

import androidx.annotation.Keep;

@Keep
public class UserLevelBean {
    public int level;
    public String img;
    public String name;
}
