/*
 * Runs plugin services inside one proxy Android service, acting as the delegate that receives the
 * proxy's lifecycle calls. Each plugin component gets one ServiceRecord, and calls such as
 * configuration changes and low memory go to every record's service. Start, bind, rebind and
 * unbind intents pass through loadPluginAndDispatch, which loads and initializes the plugin and
 * hands the resulting record to a ResultCallback. Idle services are removed by tasks posted to the
 * main handler.
 */
package com.sohu.android.plugin.internal;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.app.PluginService;
import com.sohu.android.plugin.app.ProxyService;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PluginServiceHost
  implements com.sohu.android.plugin.app.ProxyServiceDelegate
{
  private static PluginServiceHost instance;
  /**
   * Weak keys let a wrapper go once its client connection is no longer referenced.
   */
  private Map<ServiceConnection, ServiceConnectionWrapper> connectionWrappers = new WeakHashMap();
  /**
   * Keyed by plugin component; read directly by ServiceDestroyTask and StopSelfTask.
   */
  Map<ComponentName, ServiceRecord> serviceRecords = new HashMap();

  boolean legacySdk;

  ProxyService proxyService;

  private Context context;

  /**
   * The first caller's application context is kept; contexts passed later are ignored.
   */
  public static PluginServiceHost getInstance(Context context)
  {
    if (instance == null) {
      synchronized (PluginServiceHost.class) {
        if (instance == null) {
          instance = new PluginServiceHost(context);
        }
      }
    }
    return instance;
  }

  private PluginServiceHost(Context context) {
    this.context =context.getApplicationContext();

    // An app targeting an SDK level below 5 gets START_STICKY_COMPATIBILITY from onStartCommand
    // instead of START_STICKY.
    this.legacySdk = (this.context.getApplicationInfo().targetSdkVersion < 5);
  }

  public void setProxyService(ProxyService proxyService) {
    this.proxyService = proxyService;
  }

  /**
   * The destroy task, if any, is posted before the stop task, so the stop check sees the record
   * already gone. For example, an unbound record is removed and then the proxy stops itself.
   * Returns whether a record existed at call time.
   */
  public boolean stopServiceIfIdle(ComponentName component) {
    ServiceRecord record = this.serviceRecords.get(component);
    if (record != null)
    {
      PluginHandlerThread.mainHandler().post(new ServiceDestroyTask(this, component));
    }

    PluginHandlerThread.mainHandler().post(new StopSelfTask(this));

    return record != null;
  }

  @Override
  public void onCreate()
  {
    for (ServiceRecord record : this.serviceRecords.values())
      record.service.setProxy(getProxyService());
  }

  ServiceRecord obtainServiceRecord(Intent intent)
    throws Exception
  {
    ComponentName component = intent.getComponent();
    ServiceRecord record = this.serviceRecords.get(component);

    // The record is stored before onCreate runs, and later requests for the same component reuse
    // it.
    if (record == null)
    {
      record = new ServiceRecord();
      SHPluginLoader plugin = SHPluginMananger.sharedInstance(this.context).loadPlugin(
        component.getPackageName());
      PluginService service = (PluginService)plugin.newComponent(component.getClassName());
      record.service = service;
      this.serviceRecords.put(component, record);
      service.setProxy(getProxyService());
      service.attachBaseContext(plugin.getPluginBaseContext());
      service.onCreate();
    }
    return record;
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    onStartCommand(intent, 0, startId);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    ResultHolder result = new ResultHolder();
    result.value = Integer.valueOf(this.legacySdk ? Service.START_STICKY_COMPATIBILITY : Service.START_STICKY);
    // A null intent, as the platform sends when restarting a sticky service, gets the default
    // result without loading any plugin.
    if (intent == null)
    {
      return ((Integer)result.value).intValue();
    }

    // The result is read right after dispatch, so it reflects the plugin's answer only if the init
    // callback ran before this call returned.
    loadPluginAndDispatch(intent, new StartCommandCallback(this, result, flags, startId));

    return ((Integer)result.value).intValue();
  }

  /**
   * The plugin name comes from the pluginName extra, else from the pluginIntent extra's component
   * package, else from the proxy's default. For example, no name extra and a pluginIntent for
   * pkg/.Svc selects pkg.
   */
  final void loadPluginAndDispatch(Intent intent, ResultCallback callback)
  {
    String pluginName = "";
    try {
      // Any failure reading the extra leaves the name empty so the fallbacks below apply.
      pluginName = intent.getStringExtra("pluginName");
    } catch (Exception e) {
    }
    Intent pluginIntent = (Intent)intent.getParcelableExtra("pluginIntent");
    if (TextUtils.isEmpty(pluginName)) {
      if (pluginIntent != null) {
        ComponentName component = pluginIntent.getComponent();
        if (component != null)
          pluginName = component.getPackageName();
        else
          pluginName = getProxyService().getDefaultPluginName(intent);
      }
      else {
        pluginName = getProxyService().getDefaultPluginName(intent);
      }
    }

    SHPluginMananger.sharedInstance(this.context).loadPlugin(pluginName).initOrDownloadPluginFromServer(false, new PluginInitCallback(this, pluginIntent, intent, callback));
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    for (ServiceRecord record : this.serviceRecords.values())
      record.service.onConfigurationChanged(configuration);
  }

  @Override
  public void onDestroy()
  {
    // With services still hosted, the proxy is either started again, if auto-resume is configured,
    // or all services are destroyed and the map cleared. The proxy reference is dropped only when
    // nothing was hosted.
    if (!this.serviceRecords.isEmpty()) {
      boolean flag = STeamerConfiguration.getInstance().isAutoResumeProxyService();
      if (flag) {
        Intent intent = new Intent(this.context, getProxyService()
          .getClass());
        this.context.startService(intent);
      } else {
        for (ServiceRecord record : this.serviceRecords.values())
          record.service.onDestroy();
        this.serviceRecords.clear();
      }
    } else {
      this.proxyService = null;
    }
  }

  @Override
  public void onLowMemory() {
    for (ServiceRecord record : this.serviceRecords.values())
      record.service.onLowMemory();
  }

  public boolean bindPluginService(Intent intent, ServiceConnection connection, int flags)
  {
    // The plugin intent is kept so the client later sees the plugin's component, not the proxy's.
    // Binding the same connection again replaces its wrapper.
    ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(connection, (Intent)intent.getParcelableExtra("pluginIntent"));
    this.connectionWrappers.put(connection, wrapper);
    return this.context.bindService(intent, wrapper, flags);
  }

  public void unbindPluginService(ServiceConnection connection) {
    // A known connection is unbound from the system and then from its plugin; an unknown one goes
    // straight to the system.
    ServiceConnectionWrapper wrapper = this.connectionWrappers.remove(connection);
    if (wrapper != null) {
      this.context.unbindService(wrapper);
      wrapper.unbindPlugin();
    } else {
      this.context.unbindService(connection);
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Each bind gets its own binder; the plugin is loaded only when a client calls bind on it.
    return new ServiceBinder(this, intent);
  }

  @Override
  public void onRebind(Intent intent)
  {
    if ((intent != null) && (intent.getComponent() != null)) {
      loadPluginAndDispatch(intent, new RebindCallback(this));
    }
  }

  @Override
  public void onTaskRemoved(Intent intent) {
    for (ServiceRecord record : this.serviceRecords.values())
      record.service.onTaskRemoved(intent);
  }

  @Override
  public void onTrimMemory(int level)
  {
    for (ServiceRecord record : this.serviceRecords.values())
      record.service.onTrimMemory(level);
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    ResultHolder result = new ResultHolder();
    result.value = Boolean.valueOf(false);
    if ((intent != null) && (intent.getComponent() != null))
    {
      loadPluginAndDispatch(intent, new UnbindCallback(this, result));

      // As in onStartCommand, the plugin's answer counts only if the callback ran before this
      // returns.
      return ((Boolean)result.value).booleanValue();
    }

    return ((Boolean)result.value).booleanValue();
  }

  public ProxyService getProxyService() {
    return this.proxyService;
  }

  /**
   * binder caches the first onBind result and bindCount tracks live binds. started marks a start
   * command not yet followed by a destroy task.
   */
  class ServiceRecord
  {
    PluginService service;
    IBinder binder;
    int bindCount;
    boolean started;

    private ServiceRecord()
    {
    }
  }

  static abstract interface ResultCallback
  {
    public abstract void onResult(Intent intent, PluginServiceHost.ServiceRecord record);
  }

  /**
   * Mutable box through which a callback hands a value back to the method that dispatched it.
   */
  static class ResultHolder<T>
  {
    T value;

    private ResultHolder()
    {
    }
  }

  class ServiceConnectionWrapper
    implements ServiceConnection
  {
    final PluginServiceHost host = PluginServiceHost.this;
    ServiceConnection connection;
    Intent pluginIntent;
    private PluginServiceBinder pluginBinder;

    public ServiceConnectionWrapper(ServiceConnection connection, Intent pluginIntent)
    {
      this.connection = connection;
      this.pluginIntent = pluginIntent;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
      // Reports the plugin component from the plugin intent instead of the proxy's name.
      this.connection.onServiceDisconnected(this.pluginIntent.getComponent());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      try {
        // The client's own onServiceConnected is not called here but later, by
        // ServiceConnectionCallback, once the plugin has bound.
        this.pluginBinder = PluginServiceBinder.PluginServiceBinderStub.asInterface(binder);
        this.pluginBinder.bind(this.pluginIntent, new ServiceConnectionCallback(this));
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    public void unbindPlugin()
    {
      // Throws IllegalArgumentException if no connection has been reported yet, since there is no
      // binder to send the unbind through.
      if (this.pluginBinder != null)
        try {
          this.pluginBinder.unbind(this.pluginIntent);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      else
        throw new IllegalArgumentException("Service not registered: " + this.connection);
    }
  }
}
