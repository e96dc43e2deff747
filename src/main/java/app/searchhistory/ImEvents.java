package app.searchhistory;

import com.sohu.qianfan.im2.controller.InstanceMessageService;

import util.ContextHolder;

/**
 * Starts the IM connection, and the events its system pushes post on the EventBus.
 */
public class ImEvents {
    private static ImEvents instance;

    public static synchronized ImEvents getInstance() {
        if (instance == null) {
            instance = new ImEvents();
        }
        return instance;
    }

    /**
     * Starts the IM service, which connects for the logged-in user.
     */
    public void start() {
        InstanceMessageService.startInstanceService(ContextHolder.getContext());
    }

    /**
     * The account logged in on another device: valid is false when this device is no longer the
     * last one that logged in.
     */
    public static class LoginConflictEvent {
        public final boolean valid;

        public LoginConflictEvent(boolean valid) {
            this.valid = valid;
        }
    }

    /**
     * The server asks this device to log out; message is the text to show.
     */
    public static class LogoutRequestEvent {
        public final String message;

        public LogoutRequestEvent(String message) {
            this.message = message;
        }
    }
}
