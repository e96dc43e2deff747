/*
 * Runs plugin background work on the IntentService worker thread: each intent first initializes
 * the network monitor. Its "subAction" extra then picks an upgrade check (1) or a download built
 * from the intent's extras (2), and any other value does nothing.
 */
package com.sohu.android.plugin.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.android.plugin.download.DownloadManager;
import com.sohu.android.plugin.internal.NetworkMonitor;
import com.sohu.android.plugin.internal.PluginUpgradeManager;

/**
 * Plugin Manager Service.
 */
public final class PluginCoreService extends IntentService {

	public PluginCoreService() {
		super(PluginCoreService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Note: Initialize inside the service.
		NetworkMonitor.init(this);
		if (intent != null) {
			// A missing extra yields 0, which falls to the default branch.
			int subAction = intent.getIntExtra("subAction", 0);
			switch (subAction) {
			case 1:
				PluginUpgradeManager pluginUpgradeManager = PluginUpgradeManager.getInstance(this);
				boolean checkNow = intent.getBooleanExtra("extra.CHECKNOW", false);
				if (checkNow) {
					pluginUpgradeManager.checkAllPluginUpdates();
				} else {
					// Without extra.CHECKNOW set to true, the update check is deferred by 5000 ms
					// instead of running at once.
					pluginUpgradeManager.checkUpdateAfter(5000l);
				}
				DownloadManager.getDownloadManager(getApplicationContext());
				break;
			case 2:
				DownloadManager.getDownloadManager(getApplicationContext()).download(
						new DownloadManager.DownloadRequest(intent.getExtras()));
				break;
			default:
				break;
			}

		}
	}

}
