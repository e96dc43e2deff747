/*
 * Forwards each content-provider call to a plugin provider chosen by the URI host, and returns
 * null or 0 when none matches. findProvider is the single entry point: it searches the cached
 * providers first and falls back to loadProvider on a miss. loadProvider maps the host to a plugin
 * component through PluginPackageManager, loads that plugin through SHPluginMananger and
 * instantiates the provider class with the plugin's loader. It then attaches the plugin's base
 * context and caches the provider so later calls for the same host reuse it.
 */
package com.sohu.android.plugin.app;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.sohu.android.plugin.internal.PluginPackageManager;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProxyContentProvider extends ContentProvider {
	/**
	 * Cache of loaded plugin providers; it grows by one per successful load and nothing in this
	 * class removes entries. The list is raw, so entries are cast when read.
	 */
	private List providers = new ArrayList();

	@Override
	public boolean onCreate() {
		// Nothing to prepare here; plugin providers are loaded lazily on the first request for
		// their host.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		PluginContentProvider provider = findProvider(uri);
		if (provider != null) {
			return provider.query(uri, projection, selection, selectionArgs,
					sortOrder);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		PluginContentProvider provider = findProvider(uri);
		if (provider != null) {
			return provider.getType(uri);
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		PluginContentProvider provider = findProvider(uri);
		if (provider != null) {
			return provider.insert(uri, values);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		PluginContentProvider provider = findProvider(uri);
		if (provider != null) {
			return provider.delete(uri, selection, selectionArgs);
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		PluginContentProvider provider = findProvider(uri);
		if (provider != null) {
			return provider.update(uri, values, selection, selectionArgs);
		}
		return 0;
	}

	/**
	 * Linear search of the cache by host; a miss, including an empty cache, goes to loadProvider,
	 * which may still return null.
	 */
	private PluginContentProvider findProvider(Uri uri) {
		String host = uri.getHost();
		if (providers.size() != 0) {
			PluginContentProvider provider = null;
			Iterator itor = providers.iterator();
			while (itor.hasNext()) {
				provider = (PluginContentProvider) itor.next();
				if (provider.matchesPluginOurAuthorities(host)) {
					return provider;
				}
			}
			provider = loadProvider(uri);
			return provider;
		} else {
			PluginContentProvider provider = loadProvider(uri);
			return provider;
		}

	}

	private PluginContentProvider loadProvider(Uri uri) {
		PluginContentProvider provider = null;
		String authority = getHostAuthority();
		String host = uri.getHost();
		// Null means no plugin declares a provider for this host, and the method returns null
		// without caching anything.
		ComponentName componentName = PluginPackageManager
				.queryPluginProviderInfo(getContext(), host);
		if (componentName != null) {
			SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(
					getContext()).loadPlugin(componentName.getPackageName());
			// A null ProviderInfo also leaves provider null and uncached.
			ProviderInfo info = (ProviderInfo) pluginLoader
					.getPluginComponentInfo(componentName.getClassName(), 3);
			if (info != null) {
				try {
					// An instantiation failure is rethrown unchecked, so the forwarded call fails
					// instead of returning null or 0.
					provider = (PluginContentProvider) pluginLoader
							.newPluginInstance(info.name);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				// The provider gets its context and info before it is cached, so no forwarded call
				// reaches an unattached provider.
				provider.attachInfo(pluginLoader.getPluginBaseContext(), info);
				providers.add(provider);
			}
		}
		return provider;
	}

	private String getHostAuthority() {
		return "com.sohu.newsclient.lite";
	}
}
