/*
 * Turns link-show requests into LinkEvent actions on the shared Dispatcher. requestLinkShow asks
 * the server by anchor id and posts the answer, while sendLinkResult posts a locally built result
 * under the same key. Listeners such as LinkStore therefore cannot tell the two sources apart.
 */
package app.link;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.LinkShowBean;

import app.event.Dispatcher;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

import java.util.TreeMap;

public class LinkActionCreator {

    public static final String TAG = "LinkActionCreator";
    public static LinkActionCreator INSTANCE;
    public Dispatcher dispatcher;

    public LinkActionCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    /**
     * The dispatcher is only used on the first call; later calls return the existing instance.
     */
    public static LinkActionCreator getInstance(Dispatcher dispatcher) {
        if (INSTANCE == null) {
            INSTANCE = new LinkActionCreator(dispatcher);
        }
        return INSTANCE;
    }



    public void requestLinkShow(String roomId) {
        // An empty room id sends no request and posts nothing.
        if(TextUtils.isEmpty(roomId)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", roomId);
        QianfanApi.fetchLinkResult(params, new ResponseCallback<LinkShowBean>() {
            @Override
            public void onSuccess(@NonNull LinkShowBean linkShowBean) throws Exception {
                postEvent(LinkEvent.ACTION_LINK_RESULT_SUCCESS, linkShowBean);
            }

            @Override
            public void onErrorOrFail() {
                // Failures post no event, so subscribers keep their last result.
                super.onErrorOrFail();
            }
        });
    }

    public void sendLinkResult(String roomId, int from){
        LinkShowBean linkShowBean = new LinkShowBean();
        // Status comes from the caller, while direction and type are always 1.
        linkShowBean.status = from;
        linkShowBean.direction = 1;
        linkShowBean.type = 1;
        postEvent(LinkEvent.ACTION_LINK_RESULT_SUCCESS, linkShowBean);
    }

    /**
     * 分发连麦事件
     */
    public final void postEvent(String key, Object pay) {
        LinkEvent event = new LinkEvent(key, pay);
        dispatcher.postEnvelope(event);
    }

}
