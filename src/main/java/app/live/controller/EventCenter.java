/*
 * Process-wide publish/subscribe hub keyed by event-name strings. Callbacks register for one event
 * with addListener, or for all events with addGlobalListener. dispatchEvent and dispatchGlobal
 * call each registered callback synchronously on the caller's thread and pass the name and data
 * through unchanged. The lists are copy-on-write, so a callback may add or remove listeners while
 * a dispatch is running; that dispatch keeps iterating over the snapshot it started with.
 */
package app.live.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {

    private static EventCenter instance;
    /**
     * Maps an event name to its callbacks. A list is created on the first registration and stays
     * in the map even after removeListenerFromAll empties it.
     */
    private final Map<String, List<EventCallback>> listeners = new HashMap<String, List<EventCallback>>();
    private final List<EventCallback> globalListeners = new CopyOnWriteArrayList<EventCallback>();

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (ArrayList.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    public void addGlobalListener(EventCallback listener) {
        globalListeners.add(listener);
    }

    /**
     * Only global listeners hear this call; per-event listeners are not reached by dispatchGlobal,
     * and global ones are not reached by dispatchEvent.
     */
    public void dispatchGlobal(String event, Object... data) {
        if (globalListeners.size() == 0) return;
        for (EventCallback l : globalListeners) {
            l.onEvent(event, data);
        }
    }

    public void removeGlobalListener(EventCallback listener) {
        globalListeners.remove(listener);
    }

    public void addListener(String event, EventCallback listener) {
        List<EventCallback> list = this.listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<EventCallback>();
        }
        // There is no duplicate check: a callback registered twice is called twice per dispatch,
        // and one remove takes out a single copy.
        list.add(listener);
        this.listeners.put(event, list);
    }

    /**
     * Covers per-event lists only; a global registration needs removeGlobalListener.
     */
    public void removeListenerFromAll(EventCallback listener) {
        for (List<EventCallback> lists : listeners.values()) {
            lists.remove(listener);
        }
    }

    public void dispatchEvent(String event, Object... data) {
        List<EventCallback> list = this.listeners.get(event);
        // Unknown events and empty lists are ignored without notice.
        if (list == null || list.size() == 0) return;
        for (EventCallback l : list) {
            l.onEvent(event, data);
        }
    }

    /**
     * Event-name constants. Dispatch matches on the string value through map lookup, not on the
     * field name.
     */
    public interface EventCallback {

        String SEND_FLY_SCREEN = "send_fly_screen";
        String SHOW_OPERATE_PANEL = "show_operate_panel";
        String DEAL_WELCOME_MSG = "deal_welcome_msg";
        String SHOW_STAR_ANIM = "show_star_anim";
        //主播状态改变
        String ANCHOR_STATUS_CHANGE = "anchor_status_change";
        String SHOW_SETTING_AUDIO = "show_setting_audio";
        String SHOW_SETTING_SOUND = "show_setting_sound";
        String SHOW_SETTING_EFFECT = "show_setting_effect";
        String SHOW_LIVE_FINISH = "show_live_finish";
        String TOGGLE_DRAG_LAYOUT = "toggle_drag_layout";
        String LIVE_SHOW_FINISH = "live_show_finish";
        String ENTER_OTHER_SHOW = "enter_other_show";
        String SHOW_SHARE_PANEL = "show_share_panel";
        String TOGGLE_PAGE_CHANGE = "toggle_page_change";
        String TOGGLE_PAGE_FULL = "toggle_page_full";
        String CLOSE_ALL_DIALOG = "close_all_dialog";
        //关闭所有弹框
        String CLOSE_ALL_POP = "close_all_pop";
        String FINISH_ROB_COIN = "finsh_rob_coin";
        String TOGGLE_COVER_PADDING = "toggle_cover_padding";
        String TOGGLE_PAGE_ORIENTATION = "toggle_page_orientation";
        String CHAT_INPUT_SHOW_DISMISS = "chat_input_show_dismiss";

        //可见区大小变化
        String WINDOW_SIZE_CHANGE = "window_size_change";
        //显示输入框
        String SHOW_CHAT_INPUT = "show_chat_input";
        String COVER_BACK_PRESSED = "cover_back_pressed";
        //显示礼物面板
        String SHOW_GIFT_PANEL = "show_gift_panel";
        //显示更多面板
        String SHOW_MORE_PANEL = "show_more_panel";
        String SEND_SHOW_BROADCAST = "send_show_broadcast";

        /**
         * Receives the same varargs array the dispatcher passed; its length and element types
         * depend on the event.
         */
        void onEvent(String event, Object... data);
    }
}
