package com.sohu.qianfan.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote interface of PreParseService, the process that parses rooms' stream urls ahead of play.
 * The players of the other processes ask it for a room's url and tell it when a room starts
 * playing, so its cached url is parsed afresh.
 */
public interface RemoteParseService extends IInterface {

    /**
     * The parsed stream url of the room; "rest" when the room is offline, null when it is not
     * parsed yet.
     */
    String getStreamUrl(String roomId) throws RemoteException;

    void clearCache() throws RemoteException;

    /**
     * Parses the room again, dropping what is cached for it.
     */
    void forceParse(String roomId) throws RemoteException;

    void addDefaultRoom(String roomId) throws RemoteException;

    /* Binder stub that dispatches incoming transactions */
    abstract class RemoteParseStub extends Binder implements RemoteParseService {

        private static final String DESCRIPTOR = "com.sohu.qianfan.ipc.aidl.RemoteParseService";

        static final int TRANSACTION_getStreamUrl = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_clearCache = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_forceParse = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addDefaultRoom = IBinder.FIRST_CALL_TRANSACTION + 3;

        public RemoteParseStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local stub when the binder lives in this process, else a proxy; null for null.
         */
        public static RemoteParseService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteParseService) {
                return (RemoteParseService) iin;
            }
            return new RemoteParseProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getStreamUrl:
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getStreamUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_clearCache:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearCache();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceParse:
                    data.enforceInterface(DESCRIPTOR);
                    this.forceParse(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addDefaultRoom:
                    data.enforceInterface(DESCRIPTOR);
                    this.addDefaultRoom(data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side in another process: writes the token and the argument, reads the exception
         * and the result, as onTransact does.
         */
        private static class RemoteParseProxy implements RemoteParseService {
            private final IBinder remote;

            RemoteParseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getStreamUrl(String roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(roomId);
                    remote.transact(TRANSACTION_getStreamUrl, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                call(TRANSACTION_clearCache, null, false);
            }

            @Override
            public void forceParse(String roomId) throws RemoteException {
                call(TRANSACTION_forceParse, roomId, true);
            }

            @Override
            public void addDefaultRoom(String roomId) throws RemoteException {
                call(TRANSACTION_addDefaultRoom, roomId, true);
            }

            private void call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
