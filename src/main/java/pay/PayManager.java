package pay;

import android.support.annotation.NonNull;

import com.sohu.qianfan.utils.LiveApi;

import app.event.Dispatcher;
import app.net.ResponseCallback;

/**
 * Pays for a private (paid) room: sends the room's code to the pay server and hands the answer on as
 * a PayAction, which PayEventHandler turns into a success or an error event.
 */
public class PayManager {

    private static PayManager instance;
    private final Dispatcher dispatcher;

    private PayManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The first call's dispatcher is kept.
     */
    public static PayManager getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new PayManager(dispatcher);
        }
        return instance;
    }

    public void pay(String code) {
        LiveApi.payPrivateShow(code, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                dispatcher.postEnvelope(new PayAction(PayAction.PAY_SUCCESS, null));
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                dispatcher.postEnvelope(new PayAction(PayAction.PAY_ERROR, new PayEventHandler.PayError(code, message)));
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                dispatcher.postEnvelope(new PayAction(PayAction.PAY_ERROR, new PayEventHandler.PayError(-1, throwable.getMessage())));
            }
        });
    }
}
