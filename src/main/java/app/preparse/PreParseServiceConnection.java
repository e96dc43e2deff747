/*
 * Keeps one process-wide binding to PreParseService in the app's own package. connect and
 * disconnect go through the singleton and check bound, so repeated calls neither bind nor unbind
 * twice. onServiceConnected fills service, which getService returns and which is null before the
 * connection arrives and after it drops.
 */
package app.preparse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.ipc.aidl.PreParseService;

import com.sohu.qianfan.ipc.aidl.RemoteParseService;

/**
 * describe：IPC服务客户端连接
 */

public class PreParseServiceConnection implements ServiceConnection {
    /**
     * Every bind and unbind passes this instance as the connection.
     */
    public static final PreParseServiceConnection instance = new PreParseServiceConnection();

    public RemoteParseService service;
    /**
     * True once bindService accepted the request, which can be before the service has connected.
     */
    public boolean bound;

    public static void connect() {
        if (!instance.isBound()) {
            instance.bind(BaseApplication.getAppContext());
        }
    }

    public static void disconnect() {
        if (instance.isBound()) {
            instance.unbind(BaseApplication.getAppContext());
        }
    }

    public final boolean bind(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), PreParseService.class.getName());
        // A false answer leaves connect free to try again.
        return bound = context.bindService(intent, instance, Context.BIND_AUTO_CREATE);
    }

    public final void unbind(Context context) {
        context.unbindService(instance);
        bound = false;
        // Cleared here too, since unbinding does not call onServiceDisconnected.
        service = null;
    }

    public static RemoteParseService getService() {
        return instance.service;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder as the RemoteParseService interface.
        this.service = RemoteParseService.RemoteParseStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
