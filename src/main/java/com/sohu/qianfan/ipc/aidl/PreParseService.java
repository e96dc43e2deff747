/*
 * Bound service that exposes the process-wide StreamUrlParser over AIDL, so another process can
 * ask for a room's pre-parsed stream address, clear the cache, force a parse or add a default
 * room. The service holds no state of its own; each call goes straight to the parser singleton.
 */
package com.sohu.qianfan.ipc.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sohu.qianfan.bean.PreLoadInfo;

import app.log.qf.Logger;


import app.live.control.StreamUrlParser;

public class PreParseService extends Service {

    public final String tag = "PreParseService";

    public final RemoteParseService.RemoteParseStub binder = new RemoteParseService.RemoteParseStub() {
        @Override
        public String getStreamUrl(String roomId) throws RemoteException {
            PreLoadInfo info = StreamUrlParser.getInstance().getCachedInfo(roomId);
            if (info != null) {
                // 已预解析
                return info.getFirstStreamUrl();
            } else if (StreamUrlParser.getInstance().isOffline(roomId)) {
                // 已预解析，房间已下播
                return "rest";
            }
            // 未预解析
            return null;
        }

        @Override
        public void clearCache() throws RemoteException {
            StreamUrlParser.getInstance().clearCache();
        }

        @Override
        public void forceParse(String streamName) throws RemoteException {
            StreamUrlParser.getInstance().forceParse(streamName);
        }

        @Override
        public void addDefaultRoom(String streamName) throws RemoteException {
            StreamUrlParser.getInstance().addDefaultRoom(streamName);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(tag, "onBind");
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log(tag, "onUnbind");
        return super.onUnbind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


}
