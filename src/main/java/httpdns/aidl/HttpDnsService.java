/*
 * Defines a binder interface with four string-to-string calls, plus the stub and proxy that carry
 * those calls between processes. A service extends ServiceStub. Its onTransact checks the
 * interface token, reads one string, calls the matching method, then writes a no-exception marker
 * and the result string. A client passes the service's IBinder to asInterface. That returns the
 * object itself when it lives in the same process, and otherwise wraps it in ServiceProxy. Each
 * proxy method writes the token and argument, sends its code and reads the reply in the same order
 * the stub uses.
 */
package httpdns.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HttpDnsService extends IInterface
{
	public String resolve(String paramString) throws RemoteException;

	public String resolveAlt(String paramString) throws RemoteException;

	public String translate(String paramString) throws RemoteException;

	public String lookup(String paramString) throws RemoteException;

	public static abstract class ServiceStub extends Binder	implements HttpDnsService
	{
		private static final String DESCRIPTOR = "com.sohu.aidl.HttpDNSAIDLService";
		/**
		 * These codes must match the literal codes the proxy passes to transact; changing one side
		 * alone sends calls to the wrong method.
		 */
		static final int TRANSACTION_resolve = 1;
		static final int TRANSACTION_resolveAlt = 2;
		static final int TRANSACTION_translate = 3;
		static final int TRANSACTION_lookup = 4;

		public ServiceStub()
		{
			// Registering the descriptor lets queryLocalInterface return this object, so callers
			// in the same process skip parceling.
			attachInterface(this, "com.sohu.aidl.HttpDNSAIDLService");
		}

		public static HttpDnsService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface localIInterface = obj.queryLocalInterface("com.sohu.aidl.HttpDNSAIDLService");
			if ((localIInterface != null) && (localIInterface instanceof HttpDnsService))
				return (HttpDnsService)localIInterface;
			return new ServiceProxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			String host;
			switch (code)
			{
			// The platform sends this code to ask which interface a binder implements; the reply
			// is only the descriptor, with no exception header.
			case 1598968902:
				reply.writeString("com.sohu.aidl.HttpDNSAIDLService");
				return true;
                
			case TRANSACTION_resolve://1
				// enforceInterface throws SecurityException when the caller's token differs, so a
				// parcel built for another interface never reaches resolve.
				data.enforceInterface("com.sohu.aidl.HttpDNSAIDLService");
				host = resolve(data.readString());
				reply.writeNoException();
				reply.writeString(host);
				return true;

			case TRANSACTION_resolveAlt://2
				data.enforceInterface("com.sohu.aidl.HttpDNSAIDLService");
				host = resolveAlt(data.readString());
				reply.writeNoException();
				reply.writeString(host);
				return true;

			case TRANSACTION_translate://3
				data.enforceInterface("com.sohu.aidl.HttpDNSAIDLService");
				host = translate(data.readString());
				reply.writeNoException();
				reply.writeString(host);
				return true;

			case TRANSACTION_lookup://4
				data.enforceInterface("com.sohu.aidl.HttpDNSAIDLService");
				host = lookup(data.readString());
				reply.writeNoException();
				reply.writeString(host);
				return true;
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class ServiceProxy
			implements HttpDnsService
		{
			private IBinder remote;

			ServiceProxy(IBinder remote)
			{
				this.remote = remote;
			}

			public IBinder asBinder()
			{
				return this.remote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.sohu.aidl.HttpDNSAIDLService";
			}

			public String resolve(String host)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.sohu.aidl.HttpDNSAIDLService");
					data.writeString(host);
					// Flag 0 makes this a blocking two-way call, and readException rethrows any
					// exception the stub reported before the string is read.
					this.remote.transact(1, data, reply, 0);
					reply.readException();
					String ip = reply.readString();
					return ip;
				}
				finally
				{
					// Both parcels come from Parcel.obtain's pool and are recycled even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			public String resolveAlt(String host)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.sohu.aidl.HttpDNSAIDLService");
					data.writeString(host);
					this.remote.transact(2, data, reply, 0);
					reply.readException();
					String ip = reply.readString();
					return ip;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public String translate(String host)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.sohu.aidl.HttpDNSAIDLService");
					data.writeString(host);
					this.remote.transact(3, data, reply, 0);
					reply.readException();
					String ip = reply.readString();
					return ip;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public String lookup(String host)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.sohu.aidl.HttpDNSAIDLService");
					data.writeString(host);
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					String ip = reply.readString();
					return ip;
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
