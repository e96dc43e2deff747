/*
 * Stores a fetched DynamicDomain and its token in the manager and session, then opens the socket
 * connection when the request finishes.
 */
package app.chat;

import com.sohu.qianfan.im.bean.DynamicDomain;
import com.sohu.qianfan.net.ApiRequest.ResultCallback;

import app.prefs.PreferenceBridge;

class DynamicDomainCallback extends ResultCallback<DynamicDomain> {

    final ChatManager manager;

    DynamicDomainCallback(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(DynamicDomain entity) throws Exception {
        if (entity != null) {
            manager.domain = entity;
            manager.session.token = entity.token;
            // Caches the token under the user id only when nothing is stored there yet, so a later
            // token never replaces the first one saved.
            if(PreferenceBridge.getDefault(manager.session.userId, null) == null){
                PreferenceBridge.putDefault(manager.session.userId, (Object) entity.token);
            }
        }
    }

    @Override
    public void onFinish() {
        manager.connectSocket(manager.handler, false);
    }
}
