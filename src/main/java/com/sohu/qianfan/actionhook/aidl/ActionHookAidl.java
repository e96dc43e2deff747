/*
 * Declares three cross-process calls and implements the receiving half of the binder protocol for
 * them. Each call has a fixed transaction code, and the stub checks the interface token, runs the
 * method, then writes the no-exception header before any result, in the order a caller reads them
 * back. A service subclasses ActionHookStub and supplies the three methods.
 */
package com.sohu.qianfan.actionhook.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of ActionHookService: switches exposure tracking on or off and reads the tracking id,
 * across processes. ActionHookStub is the service side: it answers the calls that reach it through the binder.
 */
public interface ActionHookAidl extends IInterface {

    void setEnabled(boolean enabled) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    String getTrackingId() throws RemoteException;

    abstract class ActionHookStub extends Binder implements ActionHookAidl {
        static final String DESCRIPTOR = "com.sohu.qianfan.actionhook.aidl.ActionHookAidl";
        /**
         * Codes run up from FIRST_CALL_TRANSACTION in the order setEnabled, isEnabled,
         * getTrackingId, so a caller must use the same numbering.
         */
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTrackingId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public ActionHookStub() {
            // Registering under DESCRIPTOR lets a same-process lookup of the interface get this
            // object directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag arrives as an int; any nonzero value counts as true.
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                case TRANSACTION_getTrackingId:
                    data.enforceInterface(DESCRIPTOR);
                    String id = getTrackingId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
