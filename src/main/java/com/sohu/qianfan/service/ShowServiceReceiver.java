/*
 * Broadcast receiver that clears the current session through the SessionManager singleton on every
 * intent it receives, whatever its action or extras; the held service reference is only stored.
 */
package com.sohu.qianfan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.net.SessionManager;

class ShowServiceReceiver extends BroadcastReceiver {
	final ShowService service;

	ShowServiceReceiver(ShowService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SessionManager.getInstance().clearSession(null);
	}

}
