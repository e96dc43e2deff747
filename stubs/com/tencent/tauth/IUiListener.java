// Stand-in for the QQ open SDK, which no registry serves: hears how a QQ request ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /** A notice that is no failure; this stand-in never gives one. */
    default void onWarning(int code) {
    }
}
