/*
 * Tracks one Observer per Activity, held through a WeakHashMap keyed by the activity with a weak
 * reference to the Observer. Each Observer is a global-layout listener on the decor view that
 * holds that activity's listener list. On every layout it compares the visible frame with the
 * decor view's height, then reports the window size and any keyboard transition. releaseActivity
 * detaches the Observer; unregister only removes the listener.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when an activity's soft keyboard shows, hides or changes height. It watches the
 * visible part of the activity's window: when that is more than a fifth of the window shorter than
 * the window, the difference is the keyboard.
 */
public class KeyboardObserverManager {
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static KeyboardObserverManager instance;

    /**
     * Weak keys let an unreachable activity's entry disappear without releaseActivity.
     */
    private final Map<Activity, WeakReference<Observer>> observers = new WeakHashMap<>();

    public static synchronized KeyboardObserverManager getInstance() {
        if (instance == null) {
            instance = new KeyboardObserverManager();
        }
        return instance;
    }

    public void register(Activity activity, KeyboardListener listener) {
        if (activity == null || listener == null) return;
        WeakReference<Observer> ref = observers.get(activity);
        Observer observer = ref != null ? ref.get() : null;
        // A new Observer is made when none exists or its reference has been cleared; it attaches
        // itself to the view tree when constructed.
        if (observer == null) {
            observer = new Observer(activity.getWindow().getDecorView());
            observers.put(activity, new WeakReference<>(observer));
        }
        // Duplicates are ignored, so each listener hears each event once.
        if (!observer.listeners.contains(listener)) {
            observer.listeners.add(listener);
        }
    }

    public void unregister(Activity activity, KeyboardListener listener) {
        WeakReference<Observer> ref = observers.get(activity);
        Observer observer = ref != null ? ref.get() : null;
        if (observer != null) {
            observer.listeners.remove(listener);
        }
    }

    /**
     * Drops every listener of the activity and stops watching it.
     */
    public void releaseActivity(Activity activity) {
        // Removing the entry first means a later register for the same activity builds a fresh
        // Observer.
        WeakReference<Observer> ref = observers.remove(activity);
        Observer observer = ref != null ? ref.get() : null;
        if (observer != null) {
            observer.release();
        }
    }

    private static final class Observer implements ViewTreeObserver.OnGlobalLayoutListener {
        final View root;
        /**
         * Copy-on-write lets a listener unregister during dispatch without disturbing the loop.
         */
        final List<KeyboardListener> listeners = new CopyOnWriteArrayList<>();
        final Rect visible = new Rect();
        /**
         * The last reported keyboard height; 0 means hidden.
         */
        int keyboardHeight;
        int windowSize;

        Observer(View root) {
            this.root = root;
            root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        void release() {
            listeners.clear();
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            root.getWindowVisibleDisplayFrame(visible);
            int total = root.getHeight();
            // A height of 0 means the view has not been laid out yet, so nothing is reported.
            if (total == 0) return;
            int size = visible.height();
            if (size != windowSize) {
                windowSize = size;
                for (KeyboardListener l : listeners) l.onWindowSizeChange(size);
            }
            // For example, total 2000 with visible bottom 1200 gives hidden 800 > 400, so the
            // keyboard height is 800; bottom 1800 gives 200 ≤ 400, which counts as no keyboard.
            int hidden = total - visible.bottom;
            int height = hidden > total / 5 ? hidden : 0;
            if (height == keyboardHeight) return;
            int before = keyboardHeight;
            keyboardHeight = height;
            for (KeyboardListener l : listeners) {
                // Going from 0 is a show, going to 0 is a hide that reports the old height, and
                // anything else is a height change.
                if (before == 0) {
                    l.onKeyboardShow(height);
                } else if (height == 0) {
                    l.onKeyboardHide(before);
                } else {
                    l.onKeyboardHeightChange(height);
                }
            }
        }
    }
}
