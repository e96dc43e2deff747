/*
 * Binds once to the in-process HTTP DNS service and keeps the proxy it hands back, shared through
 * the single INSTANCE. connect binds only when not yet bound, and isBound takes the result of
 * Context.bindService. The proxy in service is set in onServiceConnected, so getService returns
 * null until that callback runs and again after a disconnect.
 */
package app.httpdns;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sohu.qianfan.base.httpdns.aidl.HttpDNSService;

import httpdns.aidl.HttpDnsService;

/**
 * Document :HttpDNSService连接服务
 */

public class HttpDnsConnection implements ServiceConnection {

    public HttpDnsService service;
    public boolean isBound;

    public static final HttpDnsConnection INSTANCE = new HttpDnsConnection();

    public static void connect(Context context) {
        if (!INSTANCE.isBound()) {
            INSTANCE.bindService(context);
        }
    }

    public final boolean bindService(Context appContext) {
        // BIND_AUTO_CREATE starts the service if needed; true means the bind request was accepted,
        // not that the proxy is ready.
        isBound = appContext.bindService(new Intent(appContext, HttpDNSService.class), INSTANCE, Context.BIND_AUTO_CREATE);
        return isBound;
    }

    public static HttpDnsService getService() {
        return INSTANCE.service;
    }

    public final boolean isBound() {
        return isBound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the raw binder in the AIDL stub interface so callers can make typed calls on it.
        this.service = HttpDnsService.ServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
}
