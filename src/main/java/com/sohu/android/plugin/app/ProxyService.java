/*
 * Android Service that hosts a PluginService loaded from a plugin, or PluginServiceHost when no
 * plugin component is named, and forwards each lifecycle call to it. startState tracks progress: 0
 * means nothing is attached, 1 means the service instance is created and attached, and 2 means its
 * onCreate has been called. Loading begins in attachBaseContext and may finish later through a
 * background init callback. Lifecycle calls made before state 1 are therefore queued and run in
 * arrival order once the service is attached. onBind and onRebind instead force attachment and
 * creation at once.
 */
package com.sohu.android.plugin.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.Toast;

import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.internal.PluginServiceHost;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.util.LinkedList;
import java.util.Queue;

public class ProxyService extends Service implements SHPluginLoader.OnPluginInitCallback
{
    ProxyServiceDelegate pluginService;
    private int startState = 0;
    private boolean compatibilityMode = false;
    /**
     * FIFO queue of lifecycle calls made before attachment, emptied by drainPendingTasks.
     */
    private Queue<Runnable> pendingTasks = new LinkedList<>();
    
    private boolean initPluginService() {
        // An instance that is already attached is reused, and only the queue is drained again.
        if (this.startState < 1) {
            final ComponentName pluginComponentName = this.getPluginComponentName();
            final SHPluginLoader loader = SHPluginMananger.sharedInstance(this.getBaseContext()).loadPlugin(pluginComponentName.getPackageName());
            PluginService mService;
            try {
                mService = (PluginService) loader.newComponent(pluginComponentName.getClassName());
            }
            catch (Exception ex) {
                // A component that cannot be created is recorded, the proxy stops itself and the
                // caller gets false.
                CrashReporter.saveError(ex);
                this.stopSelf();
                return false;
            }
            mService.setProxy(this);
            // Attached before startState becomes 1, so the queued tasks below see a ready service.
            mService.attachBaseContext(loader.getPluginBaseContext());
            this.startState = 1;
            this.pluginService = mService;
        }
        // Runs even when attachment happened earlier, which empties any tasks queued in the
        // meantime.
        this.drainPendingTasks();
        return true;
    }
    
    final void createPluginService() {
        // The guard keeps onCreate to a single call, since this method can be reached from the
        // queued create task and again from onBind or onRebind.
        if (this.startState < 2) {
            this.pluginService.onCreate();
            this.startState = 2;
        }
    }
    
    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        this.initLoader();
    }
    
    private void initLoader() {
        if (this.startState < 1) {
            // With no component name, the shared PluginServiceHost stands in and is ready at once,
            // so state 1 is set without loading anything.
            if (this.getPluginComponentName() != null) {
                final SHPluginLoader loadPlugin = SHPluginMananger.sharedInstance(this.getBaseContext()).loadPlugin(this.getPluginComponentName().getPackageName());
                if (loadPlugin.isInited()) {
                    this.initPluginService();
                }
                else {
                    // The loader is not initialized yet, so onPluginInited is called back when
                    // loading ends.
                    loadPlugin.initInBackground(this);
                }
            }
            else {
                final PluginServiceHost instance = PluginServiceHost.getInstance((Context)this);
                instance.setProxyService(this);
                this.pluginService = instance;
                this.startState = 1;
            }
        }
    }
    
    @Override
    public void onPluginInited(final SHPluginLoader shPluginLoader, final boolean inited) {
        if (inited) {
            this.initPluginService();
        }
        else {
            // On failure a short toast is shown and the service stops; the queued tasks are never
            // drained.
            Toast.makeText((Context)this, "插件加载失败", Toast.LENGTH_SHORT).show();
            this.stopSelf();
        }
    }
    
    // Runs the task once the plugin service is attached, otherwise queues it until then
    private void runOrQueue(final Runnable runnable) {
        if (this.startState >= 1) {
            runnable.run();
        }
        else {
            this.pendingTasks.add(runnable);
            // Calling initLoader again attaches at once if the loader has become ready in the
            // meantime.
            this.initLoader();
        }
    }
    
    private void drainPendingTasks() {
        while (true) {
            final Runnable runnable = this.pendingTasks.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }
    
    @Override
    public void onCreate() {
        // Targets below API 5 make onStartCommand report START_STICKY_COMPATIBILITY.
        this.compatibilityMode = (this.getApplicationInfo().targetSdkVersion < 5);
        // Android calls onCreate before the other callbacks, so in the queue the create task comes
        // ahead of start work.
        this.runOrQueue(new ServiceCreateTask(this));
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
        IBinder binder;
        // Forces attachment right away even while background loading is pending; if that fails,
        // nothing is bound.
        if (!this.initPluginService()) {
            binder = null;
        }
        else {
            this.createPluginService();
            binder = this.pluginService.onBind(intent);
        }
        return binder;
    }
    
    @Override
    public void onRebind(final Intent intent) {
        if (this.initPluginService()) {
            this.createPluginService();
            this.pluginService.onRebind(this.prepareIntent(intent));
        }
    }
    
    @Override
    public boolean onUnbind(final Intent intent) {
        // Returns false when no service is attached yet, so no rebind is requested.
        return this.pluginService != null && this.pluginService.onUnbind(this.prepareIntent(intent));
    }
    
    @Override
    public void onStart(final Intent intent, final int n) {
        this.runOrQueue((Runnable)new ServiceStartTask(this, intent, n));
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        this.runOrQueue((Runnable)new ServiceStartCommandTask(this, intent, n, n2));
        // Answers Android at once, since the plugin's own return value is not available while its
        // call may still be queued.
        return this.compatibilityMode ? START_STICKY_COMPATIBILITY : START_STICKY;
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        this.runOrQueue(new ServiceConfigChangeTask(this, configuration));
    }
    
    @Override
    public void onDestroy() {
        this.runOrQueue(new ServiceDestroyTask(this));
    }
    
    @Override
    public void onLowMemory() {
        this.runOrQueue((Runnable)new ServiceLowMemoryTask(this));
    }
    
    @Override
    public void onTaskRemoved(final Intent intent) {
        this.runOrQueue(new ServiceTaskRemovedTask(this, intent));
    }
    
    @Override
    public void onTrimMemory(final int n) {
        this.runOrQueue(new ServiceTrimMemoryTask(this, n));
    }
    
    public ComponentName getPluginComponentName() {
        return null;
    }
    
    public String getDefaultPluginName() {
         // Subclass hook that returns a fixed package name; the Intent overload below delegates to
         // it.
         return "com.sohu.newsclient.lite";
    }
    
    public String getDefaultPluginName(final Intent intent) {
        return this.getDefaultPluginName();
    }
    
    Intent prepareIntent(Intent intent) {
        // Sets the extras class loader to the plugin service's loader so plugin Parcelables in the
        // extras can be read; a null intent, or no attached service, leaves the intent as is.
        if (intent != null && this.pluginService != null) {
            intent.setExtrasClassLoader(this.pluginService.getClass().getClassLoader());
        }
        return intent;
    }
}
