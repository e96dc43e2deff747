/*
 * Holds two shared string constants: an action name and a change key.
 */
package com.sohu.qianfan.utils;

public interface FocusConstants {

    String focusSuccessAction = "com.sohu.qianfan.FOCUS_ANCHOR_SUCCESS";
    String focusChangeKey = "focus_change";
}
