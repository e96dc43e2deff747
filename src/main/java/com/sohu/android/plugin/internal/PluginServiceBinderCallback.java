/*
 * Defines the callback a binding client passes through bind; its one call, onConnected, reports
 * the plugin component and its binder back across processes. The stub dispatches code 1 to
 * onConnected. The proxy writes the interface token, a 1 or 0 marking whether a component follows,
 * the component, then the binder.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginServiceBinderCallback extends IInterface
{
  public void onConnected(ComponentName name, IBinder binder)
    throws RemoteException;

  public static abstract class PluginServiceBinderCallbackStub extends Binder
    implements PluginServiceBinderCallback
  {
    /**
     * Attaching the descriptor lets asInterface find this object locally.
     */
    public PluginServiceBinderCallbackStub()
    {
      attachInterface(this, "com.sohu.android.plugin.internal.PluginServiceBinderCallback");
    }

    /**
     * Returns a same-process callback as itself; any other binder is wrapped in a proxy that
     * parcels each call.
     */
    public static PluginServiceBinderCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;

      IInterface iin = binder.queryLocalInterface("com.sohu.android.plugin.internal.PluginServiceBinderCallback");
      if ((iin != null) && ((iin instanceof PluginServiceBinderCallback))) {
        return (PluginServiceBinderCallback)iin;
      }

      return new PluginServiceBinderCallbackProxy(binder);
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
      case 1598968902:
        // Replies with this interface's descriptor so a caller can check what the binder
        // implements.
        reply.writeString("com.sohu.android.plugin.internal.PluginServiceBinderCallback");
        return true;
      // Code 1 leaves the switch and is unpacked by the steps below.
      case 1:
      }
      data.enforceInterface("com.sohu.android.plugin.internal.PluginServiceBinderCallback");
      ComponentName name;
      if (data.readInt() != 0)
        name = ComponentName.CREATOR.createFromParcel(data);
      else
        name = null;
      // A null binder is passed on unchanged; ServiceConnectionCallback treats it as a failed
      // bind.
      IBinder binder = data.readStrongBinder();
      onConnected(name, binder);
      reply.writeNoException();
      return true;
    }

    private static class PluginServiceBinderCallbackProxy
      implements PluginServiceBinderCallback
    {
      private IBinder remote;

      PluginServiceBinderCallbackProxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void onConnected(ComponentName name, IBinder binder)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.sohu.android.plugin.internal.PluginServiceBinderCallback");
          if (name != null) {
            data.writeInt(1);
            name.writeToParcel(data, 0);
          }
          else {
            data.writeInt(0);
          }

          data.writeStrongBinder(binder);
          // Waits for the reply, then readException rethrows anything the receiving side wrote.
          // The parcels are recycled in the finally block.
          this.remote.transact(1, data, reply, 0);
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
