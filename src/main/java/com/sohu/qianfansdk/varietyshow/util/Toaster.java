package com.sohu.qianfansdk.varietyshow.util;

import android.widget.Toast;

import util.ContextHolder;

/**
 * Shows short messages to the player. The games' hosts hand one in; {@link #DEFAULT} shows a
 * plain toast over the application.
 */
public interface Toaster {

    Toaster DEFAULT = new Toaster() {
        @Override
        public void show(String message) {
            if (message != null && ContextHolder.getContext() != null) {
                Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    void show(String message);

    default void showToast(String message) {
        show(message);
    }

    /** The duration (Toast.LENGTH_SHORT or LENGTH_LONG) is the host's to choose. */
    default void showToast(String message, int duration) {
        show(message);
    }

    default void showError(String message) {
        show(message);
    }
}
