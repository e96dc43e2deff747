/*
 * Keeps the latest neighbor anchor from dispatched actions. onAction receives each NeighborAction
 * through the event bus subscription. On success it stores the payload and sends a Refresh event;
 * on failure it clears the anchor without sending one. Readers use getAnchor, or peekInstance to
 * check for the store without creating it.
 */
package neighbor;

import com.sohu.qianfan.live.bean.NeighborAnchor;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;
import app.event.EventSource;

public class NeighborStore extends EventSource {
    public static final String TAG = "NieghborStore";
    public static NeighborStore instance;
    public NeighborAnchor anchor;

    public class Refresh implements Event {

    }

    public NeighborStore(Dispatcher dispatcher) {
        super(dispatcher);
        this.dispatcher = dispatcher;
    }

    public static NeighborStore getInstance(Dispatcher dispatcher) {
        // As with the action creator, the first dispatcher passed in is kept for good.
        if (instance == null) {
            instance = new NeighborStore(dispatcher);
        }
        return instance;
    }

    public static NeighborStore peekInstance() {
        return instance;
    }


    @Override
    public Event buildEnvelope() {
        return null;
    }


    public void clearNeighbor() {
        anchor = null;
    }


    @Subscribe
    public void onAction(NeighborAction action) {
        String key = action.getKey();
        switch (key) {
            case NeighborAction.ACTION_GET_INFO_SUCCESS:
                // post 网络请求成功后的邻座数据
                anchor = (NeighborAnchor) action.getPayload();
                notifyChanged();
                break;
            case NeighborAction.ACTION_GET_INFO_FAIL:
                // No Refresh is sent here, so a failure shows up only through the next getAnchor
                // call.
                anchor = null;
                break;
            default:
                break;
        }
    }

    public final void notifyChanged() {
        final Refresh data = new Refresh();
        dispatch(data);
    }

    public NeighborAnchor getAnchor() {
        return anchor;
    }
}
