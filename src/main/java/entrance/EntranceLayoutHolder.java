package entrance;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the room's module entrance layout that is attached now, weakly, so a finished room does
 * not stay in memory through it.
 */
public final class EntranceLayoutHolder {

    public static final EntranceLayoutHolder INSTANCE = new EntranceLayoutHolder();

    private WeakReference<View> layout = new WeakReference<>(null);

    private EntranceLayoutHolder() {
    }

    public void bind(View entranceLayout) {
        layout = new WeakReference<>(entranceLayout);
    }
}
