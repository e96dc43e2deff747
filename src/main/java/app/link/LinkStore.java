/*
 * Holds the latest link-show result. An EventBus-subscribed onAction takes each LinkEvent with the
 * success key, stores its payload, then dispatches a LinkStoreCallback so views can re-read
 * getLinkShow. Other keys are ignored.
 */
package app.link;

import com.sohu.qianfan.bean.LinkShowBean;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.EventSource;

public class LinkStore extends EventSource {

    public static final String TAG = "LinkStore";
    public static LinkStore INSTANCE;
    public LinkShowBean linkShow;

    public static LinkStore getInstance(Dispatcher dispatcher) {
        if (INSTANCE == null) {
            INSTANCE = new LinkStore(dispatcher);
        }
        return INSTANCE;
    }

    public LinkStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    @Subscribe()
    public void onAction(LinkEvent action) {
        String key = action.getKey();
        switch (key) {
            case LinkEvent.ACTION_LINK_RESULT_SUCCESS:
                // The payload is stored before the change event goes out, so listeners always read
                // the new value.
                linkShow = (LinkShowBean) action.getPayload();
                dispatch(new LinkStoreCallback());
                break;
        }
    }

    @Override
    public Event buildEnvelope() {
        return null;
    }

    /**
     * Carries no data; it only signals that linkShow changed.
     */
    public class LinkStoreCallback implements EventSource.Event {
    }

    public LinkShowBean getLinkShow() {
        return linkShow;
    }
}
