package app.keyboard;

/**
 * Hears the soft keyboard of an activity (KeyboardObserverManager). Heights are in pixels.
 */
public interface KeyboardListener {
    default void onKeyboardShow(int keyboardHeight) {
    }

    default void onKeyboardHide(int keyboardHeight) {
    }

    /**
     * The keyboard, while shown, changed height (another input mode, say).
     */
    default void onKeyboardHeightChange(int keyboardHeight) {
    }

    /**
     * The visible height of the activity's window changed.
     */
    default void onWindowSizeChange(int windowSize) {
    }
}
