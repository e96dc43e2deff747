package livebus;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the home pages that their live lists should be loaded again (the home pager calls it
 * once its tabs are built). Pages subscribe to {@link Refresh} on the default EventBus.
 */
public final class LiveDataBus {

    /**
     * The event posted by {@link #refresh()}.
     */
    public static final class Refresh {
    }

    private LiveDataBus() {
    }

    public static void refresh() {
        EventBus.getDefault().post(new Refresh());
    }
}
