/*
 * Binder IPC interface for asking a service to preload, query or cancel parsing for a room id.
 * LiveAidlStub is the receiving side: it registers itself under DESCRIPTOR, and onTransact maps
 * each transaction code to one method, reading the room id and writing back a no-exception header
 * plus, for the query, the result string. LiveAidlProxy is the calling side and packs the same
 * token and room id into a Parcel. asInterface picks which one a caller gets. Both sides must
 * agree on DESCRIPTOR and on the code numbering.
 */
package com.sohu.qianfan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote interface for LiveAIDLService.
 * <p>
 * LiveAIDLService token:"com.sohu.qianfan.aidl.LiveAIDLService"
 */
public interface LiveAidlInterface extends IInterface {
    /**
     * Query the url information of live room is parsed or is being parsed
     *
     * @param roomId id of the lived room to be query
     * @return "rest" or null
     * @throws RemoteException
     */
    String queryPreload(String roomId) throws RemoteException;

    /**
     * Asks the service to preload the given room
     *
     * @throws RemoteException
     */
    void preload(String roomId) throws RemoteException;

    /**
     * cancel parse
     *
     * @throws RemoteException
     */
    void cancelPreload(String roomId) throws RemoteException;


    /* Binder stub that dispatches incoming transactions */
    abstract class LiveAidlStub extends Binder implements LiveAidlInterface {
        /**
         * Proxies write this as the interface token and enforceInterface checks it on arrival, so
         * both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.sohu.qianfan.aidl.LiveAIDLService";

        /**
         * Codes run in order from FIRST_CALL_TRANSACTION; renumbering them breaks callers built
         * against the old values.
         */
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_preload = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Returns the local implementation if the binder lives in this process, otherwise a proxy
         *
         * @param obj the binder instance
         * @return the interface, or null if obj is null
         */
        public static LiveAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface finds the stub only when the binder lives in this process,
                // so same-process callers skip parcelling.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof LiveAidlInterface) {
                    return (LiveAidlInterface) iin;
                } else {
                    // Remote binders, and local ones whose registered interface is not this type,
                    // are wrapped in a proxy.
                    return new LiveAidlProxy(obj);
                }
            }
        }

        public LiveAidlStub() {
            // Registering under DESCRIPTOR is what lets asInterface in the same process return
            // this object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        //return this , see {android.os.Binder}
        @Override
        public IBinder asBinder() {
            return this;
        }

        //code is methods index , see {android.os.Binder}
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_query:
                    // A parcel whose leading token differs from DESCRIPTOR is rejected before the
                    // room id is read.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.queryPreload(data.readString());
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_preload:
                    data.enforceInterface(DESCRIPTOR);
                    this.preload(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelPreload(data.readString());
                    reply.writeNoException();
                    return true;
                // Descriptor queries are answered without the token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class LiveAidlProxy implements LiveAidlInterface {
            private IBinder remote;

            LiveAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Not part of the interface; returns the same token the stub registers.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String queryPreload(String roomId) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    // Flags 0 makes this a blocking call that waits for the reply; readException
                    // rethrows any exception the remote side wrote.
                    remote.transact(TRANSACTION_query, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void preload(String roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    // Same framing as queryPreload, but nothing is read after the exception
                    // header.
                    remote.transact(TRANSACTION_preload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelPreload(String roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    remote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
