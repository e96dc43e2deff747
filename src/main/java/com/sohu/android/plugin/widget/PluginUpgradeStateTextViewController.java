/*
 * Shows a plugin's fetch, download, install and start progress in a TextView and lets the user
 * retry after a failure. The plugin manager reports state codes through onStateChanged, which
 * redraws the view with refreshText. refreshText marks failures by coloring them red, and onClick
 * reads that color back to decide whether a tap should restart initOrUpgradePluginFromServer with
 * this controller as the listener.
 */
package com.sohu.android.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sohu.android.plugin.internal.SHPluginMananger;

import java.lang.ref.WeakReference;

public abstract class PluginUpgradeStateTextViewController implements
		OnClickListener, SHPluginMananger.InitFromServerListener {
	private Context context;
	String pluginName;

	/**
	 * Held weakly so the controller does not keep the view alive. get() can return null once the
	 * view is collected, and refreshText then does nothing.
	 */
	private WeakReference viewRef;
	private int state;

	public PluginUpgradeStateTextViewController(Context context,
			String pluginName, TextView view) {
		this.context = context;
		this.pluginName = pluginName;
		if (view != null)
			view.setOnClickListener(this);
		viewRef = new WeakReference(view);
	}

	public static boolean isStateFailed(TextView view) {
		// The failed states are the ones refreshText shows in red.
		return view != null && view.getCurrentTextColor() == Color.RED;
	}

	public static void refreshText(TextView view, int state) {
		if (view == null)
			return;
		// Gray codes 1, 2, 4 and 6 mean work in progress, and red codes 3, 5, 7 and 8 mean a
		// failure offering a retry. Any other code leaves the text and color as they were.
		switch (state) {
		case 1:
			view.setText("正在获取插件信息...");
			view.setTextColor(Color.GRAY);
			break;
		case 2:
			view.setText("正在下载插件...");
			view.setTextColor(Color.GRAY);
			break;
		case 3:
			view.setText("获取插件信息失败,点击重试");
			view.setTextColor(Color.RED);
			break;
		case 4:
			view.setText("正在安装插件...");
			view.setTextColor(Color.GRAY);
			break;
		case 5:
			view.setText("插件下载失败,点击重试");
			view.setTextColor(Color.RED);
			break;
		case 6:
			view.setText("正在启动插件...");
			view.setTextColor(Color.GRAY);
			break;
		case 7:
			view.setText("插件更新失败,点击重试");
			view.setTextColor(Color.RED);
			break;
		case 8:
			view.setText("未配置插件信息,点击重试");
			view.setTextColor(Color.RED);
			break;
		default:
			break;
		}
	}
	@Override
	public void onStateChanged(int state) {
		this.state = state;
		refreshText((TextView) viewRef.get(), state);
	}

	@Override
	public void onClick(View v) {
		// red text marks a failed state that can be retried
		if (((TextView) v).getCurrentTextColor() == Color.RED) {
			// Passing this as the listener lets the manager report the retry's states back to
			// onStateChanged. For example, code 5 shows red download-failed text, and a tap starts
			// the retry.
			SHPluginMananger.sharedInstance(context)
					.initOrUpgradePluginFromServer(pluginName, this);
		}
	}
}
