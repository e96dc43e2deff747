/*
 * Base class for services that live in plugin code and run inside a ProxyService, which forwards
 * the Android lifecycle to them. The proxy calls setProxy and then attachBaseContext with the
 * plugin context. The default lifecycle methods do nothing, and subclasses must supply onBind.
 * Stop requests go to the proxy when it hosts a named plugin component, and otherwise to
 * PluginServiceHost, which stops the component only if it is idle. The START_ constants repeat the
 * Android Service values for plugin code.
 */
package com.sohu.android.plugin.app;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.sohu.android.plugin.content.PluginContextWrapper;
import com.sohu.android.plugin.internal.PluginServiceHost;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class PluginService extends PluginContextWrapper implements ProxyServiceDelegate {
    public static final String TAG = "PluginService";
    public static final int START_CONTINUATION_MASK = 15;
    public static final int START_STICKY_COMPATIBILITY = 0;
    public static final int START_STICKY = 1;
    public static final int START_NOT_STICKY = 2;
    public static final int START_REDELIVER_INTENT = 3;
    public static final int START_FLAG_REDELIVERY = 1;
    private ProxyService proxy;

    public void setProxy(Object service) {
        // Casts to ProxyService, so any other object throws ClassCastException.
        setProxy((ProxyService)service);
    }

    public PluginService() {
        // There is no base context yet; the proxy supplies it later through attachBaseContext.
        super(null);
        this.mStartCompatibility = false;
    }

    public void setProxy(final ProxyService proxy) {
        this.proxy = proxy;
    }

    public ProxyService getProxy() {
        return this.proxy;
    }

    public final PluginApplication getApplication() {
        return this.getPluginLoader().getApplication();
    }

    @Override
    public void attachBaseContext(final Context baseContext) {
        super.attachBaseContext(baseContext);
        // Read after the base context is attached because getApplicationInfo needs it; targets
        // below API 5 select the old sticky mode.
        this.mStartCompatibility = (this.getApplicationInfo().targetSdkVersion < 5);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(final Intent intent, final int n) {
    }

    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        this.onStart(intent, n2);
        // After passing startId to onStart, returns 0 (START_STICKY_COMPATIBILITY) in
        // compatibility mode and 1 (START_STICKY) otherwise.
        return this.mStartCompatibility ? 0 : 1;
    }

    @Override
    public abstract IBinder onBind(final Intent p0);

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning false means onRebind is not requested when clients bind again.
        return false;
    }

    @Override
    public void onRebind(final Intent intent) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(final int n) {
    }

    @Override
    public void onTaskRemoved(final Intent intent) {
    }

    public final void stopSelf() {
        // -1 matches no real start id; stopSelf(int) passes it to the proxy, or drops it in the
        // host branch.
        this.stopSelf(-1);
    }

    public final void stopSelf(final int n) {
        if (this.proxy != null && this.proxy.getPluginComponentName() != null) {
            this.proxy.stopSelf(n);
        }
        else {
            // The component name is built from this context and the runtime class name of the
            // subclass.
            PluginServiceHost.getInstance((Context)this).stopServiceIfIdle(new ComponentName((Context)this, this.getClass().getName()));
        }
    }

    public final boolean stopSelfResult(final int n) {
        return (this.proxy == null || this.proxy.getPluginComponentName() == null) ? PluginServiceHost.getInstance((Context)this).stopServiceIfIdle(new ComponentName((Context)this, this.getClass().getName())) : this.proxy.stopSelfResult(n);
    }

    @Deprecated
    public final void setForeground(final boolean b) {
        Log.w(TAG, "setForeground: ignoring old API call on " + this.getClass().getName());
    }

    public final void startForeground(final int n, final Notification notification) {
        // Needs setProxy to have been called, or this throws NullPointerException; the same holds
        // for stopForeground below.
        this.proxy.startForeground(n, notification);
    }

    public final void stopForeground(final boolean b) {
        this.proxy.stopForeground(b);
    }

    protected boolean mStartCompatibility;

    protected void dump(final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
            printWriter.println("nothing to dump");
    }
}
