package pay;

import app.event.Envelope;

/**
 * The pay server's answer; the payload of an error is a PayEventHandler.PayError.
 */
public class PayAction extends Envelope<PayEventHandler.PayError> {

    public static final String PAY_SUCCESS = "pay/pay_success";
    public static final String PAY_ERROR = "pay/pay_error";

    public PayAction(String key, PayEventHandler.PayError payload) {
        super(key, payload);
    }
}
