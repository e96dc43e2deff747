/*
 * Implemented by the handlers that QFPreference.save passes objects to for storing.
 */
package com.sohu.qianfan.preference;

public interface IPreferenceClass {
    <T> void saveClass(T t);
}
