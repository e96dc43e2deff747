/*
 * Defines a one-method Binder interface that answers a yes/no question across processes. A service
 * subclasses Stub and implements isLiving. A client passes its IBinder to asInterface, which
 * returns the Stub itself in the same process and otherwise wraps the binder in Proxy. Proxy and
 * onTransact must keep the same parcel layout: an interface token, then an exception header, then
 * an int.
 */
package com.sohu.qianfan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote interface of ShowService: asks whether a show is live. JPushReceiver binds the service
 * and reads isLiving through asInterface.
 */
public interface IShowService extends IInterface {

    boolean isLiving() throws RemoteException;

    abstract class Stub extends Binder implements IShowService {
        /**
         * Interface token that Proxy writes and onTransact checks, so both ends must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.sohu.qianfan.aidl.IShowService";

        /**
         * Proxy sends this code and onTransact switches on it, so the two must agree.
         */
        static final int TRANSACTION_isLiving = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it in-process and no proxy is made.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local implementation when the binder lives in this process, otherwise a proxy; null
         * for a null binder (ShowService binds with none).
         */
        public static IShowService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IShowService) {
                return (IShowService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isLiving:
                    // Throws before isLiving runs if the caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isLiving();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and Proxy reads any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IShowService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isLiving() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLiving, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote; it must come before readInt to
                    // keep the reply's read order.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
