/*
 * Defines the binder interface the proxy service hands to clients: a bind call that carries a
 * client callback, and an unbind call. It adds a stub that dispatches incoming transactions and a
 * proxy that marshals outgoing ones. Code 1 is bind and code 2 is unbind. Each parcel holds the
 * interface token, a 1 or 0 marking whether an intent follows, the intent, and for bind the
 * callback binder.
 */
package com.sohu.android.plugin.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginServiceBinder extends IInterface
{
  public void bind(Intent intent, PluginServiceBinderCallback callback)
    throws RemoteException;

  public void unbind(Intent intent)
    throws RemoteException;

  public static abstract class PluginServiceBinderStub extends Binder
    implements PluginServiceBinder
  {
    public PluginServiceBinderStub()
    {
      // Registering the descriptor lets queryLocalInterface return this object to callers in the
      // same process.
      attachInterface(this, "com.sohu.android.plugin.internal.PluginServiceBinder");
    }

    /**
     * An in-process binder is returned as itself, so calls skip parcelling; any other binder is
     * wrapped in a proxy.
     */
    public static PluginServiceBinder asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iin = binder.queryLocalInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
      if ((iin != null) && ((iin instanceof PluginServiceBinder))) {
        return (PluginServiceBinder)iin;
      }
      return new PluginServiceBinderProxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Replying with the descriptor lets a caller
      // check which interface this binder implements.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.sohu.android.plugin.internal.PluginServiceBinder");
        return true;
      case 1:
      {
        data.enforceInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
        Intent intent;
        // Fields are read in the order the proxy writes them: presence flag, intent, then the
        // callback binder.
        if (data.readInt() != 0) {
          intent = Intent.CREATOR.createFromParcel(data);
        }
        else {
          intent = null;
        }
        bind(intent, PluginServiceBinderCallback.PluginServiceBinderCallbackStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      // Code 2 leaves the switch and is handled by the unbind steps below.
      case 2:
      }
      data.enforceInterface("com.sohu.android.plugin.internal.PluginServiceBinder");
      Intent intent;
      if (data.readInt() != 0)
        intent = Intent.CREATOR.createFromParcel(data);
      else {
        intent = null;
      }
      unbind(intent);
      reply.writeNoException();
      return true;
    }

    private static class PluginServiceBinderProxy
      implements PluginServiceBinder
    {
      private IBinder remote;

      PluginServiceBinderProxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void bind(Intent intent, PluginServiceBinderCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.sohu.android.plugin.internal.PluginServiceBinder");
          if (intent != null) {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }
          // A null callback travels as a null binder, which asInterface on the receiving side
          // turns back into null.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flags 0 make this a two-way call that waits for the reply. readException then rethrows
          // any exception the remote side wrote.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels come from the shared pool and go back to it even when the call throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unbind(Intent intent)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.sohu.android.plugin.internal.PluginServiceBinder");
          if (intent != null) {
            data.writeInt(1);
            intent.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }

          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
