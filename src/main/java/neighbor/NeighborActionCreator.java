/*
 * Turns a neighbor lookup into actions. fetchNeighborInfo calls the API, and its callback wraps
 * the result or the failure in a NeighborAction posted to the dispatcher, where NeighborStore
 * picks it up.
 */
package neighbor;

import androidx.annotation.NonNull;

import com.sohu.qianfan.live.bean.NeighborAnchor;

import app.event.Dispatcher;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

public class NeighborActionCreator {
    public static final String TAG = "NieghborActionCreator";
    public Dispatcher dispatcher;
    public static NeighborActionCreator instance;

    public NeighborActionCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static NeighborActionCreator getInstance(Dispatcher dispatcher) {
        // Only the first call's dispatcher is used; once the instance exists, later arguments are
        // ignored.
        if (instance == null) {
            instance = new NeighborActionCreator(dispatcher);
        }
        return instance;
    }

    public final void dispatch(String key, Object payload) {
        NeighborAction action = new NeighborAction(key, payload);
        dispatcher.postEnvelope(action);
    }

    /**
     * 查询主播邻座信息
     */
    public void fetchNeighborInfo(String anchorId) {
        QianfanApi.fetchNeighbor(anchorId, new ResponseCallback<NeighborAnchor>() {
            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Failure posts a null payload; the store clears its anchor on this key.
                NeighborActionCreator.this.dispatch(NeighborAction.ACTION_GET_INFO_FAIL, null);
            }

            @Override
            public void onSuccess(@NonNull NeighborAnchor neighborAnchor) throws Exception {
                // The parsed anchor travels as the payload, which the store casts back to
                // NeighborAnchor.
                NeighborActionCreator.this.dispatch(NeighborAction.ACTION_GET_INFO_SUCCESS, neighborAnchor);
            }
        });
    }
}
