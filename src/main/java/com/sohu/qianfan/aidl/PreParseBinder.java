/*
 * Service-side implementation of the live interface that forwards each call to the UrlParseManager
 * singleton.
 */
package com.sohu.qianfan.aidl;

import android.os.RemoteException;

import app.live.controller.UrlParseManager;

import com.sohu.qianfan.bean.PreLoadInfo;

class PreParseBinder extends LiveAidlInterface.LiveAidlStub {

    final PreParseService service;

    PreParseBinder(PreParseService service) {
        super();
        this.service = service;
    }

    @Override
    public String queryPreload(String roomId) throws RemoteException {
        // Three outcomes: the first stream url when preload info exists, the marker rest when the
        // room is ready without info, and null otherwise.
        PreLoadInfo preLoadInfo = UrlParseManager.getInstance().getPreloadInfo(roomId);
        if (preLoadInfo != null) {
            return preLoadInfo.getFirstStreamUrl();
        } else if (UrlParseManager.getInstance().isRoomReady(roomId)) {
            return "rest";
        }
        return null;
    }

    @Override
    public void preload(final String roomId) throws RemoteException {
        UrlParseManager.getInstance().enqueueRoom(roomId);
    }

    @Override
    public void cancelPreload(String roomId) throws RemoteException {
        UrlParseManager.getInstance().parseRoom(roomId);
    }
}
