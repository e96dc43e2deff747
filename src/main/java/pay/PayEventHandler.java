/*
 * Turns each PayAction into a payment event for the room. Success clears the stored error and
 * dispatches PaySuccessEvent; failure stores the payload and dispatches PayErrorEvent. Only the
 * first dispatcher passed to getInstance is used.
 */
package pay;

import app.event.Dispatcher;
import app.event.EventSource;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the last payment error and tells the paid room how its payment went: PaySuccessEvent, or
 * PayErrorEvent with the error to read from getError().
 */
public class PayEventHandler extends EventSource {

    private static PayEventHandler instance;
    private PayError error;

    private PayEventHandler(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public static PayEventHandler getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new PayEventHandler(dispatcher);
        }
        return instance;
    }

    @Override
    public Event buildEnvelope() {
        return null;
    }

    public PayError getError() {
        return error;
    }

    @Subscribe
    public void onAction(PayAction action) {
        if (PayAction.PAY_SUCCESS.equals(action.key)) {
            error = null;
            dispatch(new PaySuccessEvent());
        } else if (PayAction.PAY_ERROR.equals(action.key)) {
            // The error is stored before dispatching, so listeners calling getError() on
            // PayErrorEvent see it.
            error = action.getPayload();
            dispatch(new PayErrorEvent());
        }
    }

    public static class PayError {
        /**
         * PayManager sets -1 here when the request failed without a server answer.
         */
        public final int code;
        public final String message;

        public PayError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class PaySuccessEvent implements Event {
    }

    public static class PayErrorEvent implements Event {
    }
}
