package com.sohu.qianfan.badger;

/**
 * Exception used when one of the operations failed
 */
public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }

    /**
     * The underlying failure is kept as the cause, so its stack trace is preserved.
     */
    public ShortcutBadgeException(String message, Exception cause) {
        super(message, cause);
    }
}
