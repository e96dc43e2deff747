package app.download3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The socket-request service a client binds: start a request task for a wrapper's address, add a
 * wrapper's callback, make sure an address has its task, cancel an address's requests (all, one
 * method's, or one timeout's), and release every task.
 */
public interface IDownloadService extends IInterface {

    void startTask(SocketBuilderWrapper wrapper) throws RemoteException;

    void cancelTask(String url, String method, int timeout) throws RemoteException;

    void addCallback(SocketBuilderWrapper wrapper) throws RemoteException;

    void ensureTask(String url, String method) throws RemoteException;

    void release() throws RemoteException;

    /**
     * The binder the service hands to clients; a client in the service's process calls it
     * directly.
     */
    abstract class RemoteStub extends Binder implements IDownloadService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
