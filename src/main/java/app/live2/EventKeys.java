/*
 * Holds string keys for UI events and the event classes that are posted through a Dispatcher
 * backed by the default EventBus. The post helpers wrap a key, optional data or a badge count in
 * an event and hand it to that dispatcher in one call.
 */
package app.live2;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;

import org.greenrobot.eventbus.EventBus;
import app.event.Dispatcher;
import app.event.EventSource;
import com.sohu.qianfan.live.bean.GiftData;

public class EventKeys {

    public static final String TOGGLE_BOTTOM_MENU = "toggle_bottom_menu";
    public static final String TOGGLE_BUBBLE_SHOW = "toggle_bubble_show";
    public static final String ADD_STAR_KEY = "SHARED_ADD_STAR";
    public static final String SHOW_STAR_ANIM = "show_star_anim";
    public static final String NOTIFY_BOTTOM_MARK_POINT = "notify_bottom_mark_point";
    public static final String NOTIFY_BOTTOM_BUBBLE = "notify_bottom_bubble";

    /**
     * Builds a badge event with the given count and icon resource.
     */
    public static void postMarkPoint(int count, int resId) {
        // Events from this helper always carry no GiftData and show set to true, and their index
        // stays at -1.
        MarkPointEvent event = new MarkPointEvent(null, true);
        event.resId = resId;
        event.count = count;
        Dispatcher.getInstance(EventBus.getDefault())
                .postMessage(event);
    }

    public static void postEvent(String type) {
        Dispatcher.getInstance(EventBus.getDefault())
                .postMessage(new MessageEvent(type));
    }

    public static void postEventWithData(String type, Object obj) {
        Dispatcher.getInstance(EventBus.getDefault())
                .postMessage(
                        new MessageEvent(type, obj));
    }

    public static class MessageEvent implements EventSource.Event {
        public String key;
        public Object data;

        public MessageEvent(String key, Object data) {
            this.key = key;
            this.data = data;
        }

        /**
         * The key-only constructor leaves data null, so receivers of postEvent see no payload.
         */
        public MessageEvent(String key) {
            this.key = key;
        }
    }

    public static class MarkPointEvent implements EventSource.Event {

        public GiftData giftData;

        public boolean show;

        /**
         * count and index start at -1, which marks them as unset. postMarkPoint sets count but
         * never sets index.
         */
        public int count = -1;

        public int index = -1;

        public int resId;

        public MarkPointEvent(GiftData data, boolean show) {
            this.giftData = data;
            this.show = show;
        }
    }

    public static class UserLinkEvent implements EventSource.Event {

        public boolean enabled;

        public UserLinkMeta linkMeta;

        /**
         * The metadata argument comes before the enabled flag, which is the reverse of the field
         * order.
         */
        public UserLinkEvent(UserLinkMeta meta, boolean able) {
            this.linkMeta = meta;
            this.enabled = able;
        }
    }

    public static class GiftEvent implements EventSource.Event {
        public GiftBean gift;
        public int count;

        public GiftEvent(GiftBean gift, int count) {
            this.gift = gift;
            this.count = count;
        }
    }

    /**
     * These events have no fields, so the class type alone carries the meaning.
     */
    public static class StarEvent implements EventSource.Event {
    }

    public static class BubbleEvent implements EventSource.Event {

    }

    public static class MenuEvent implements EventSource.Event {
    }
}
