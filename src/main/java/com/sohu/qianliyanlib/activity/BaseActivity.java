/*
 * Base activity that ties optional EventBus registration and an attached PageLifecycle to the
 * Android lifecycle. It also offers helpers for one reusable spinner progress dialog, toasts and
 * typed view lookup. Subclasses opt into EventBus by overriding useEventBus. They set a lifecycle
 * object, which is started as soon as it is set and destroyed in onDestroy.
 */
package com.sohu.qianliyanlib.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.sohu.qianliyanlib.customview.ToastUtil;

import com.sohu.qianfan.R;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends FragmentActivity {

	protected PageLifecycle lifecycle = null;

	/**
	 * The given lifecycle is started at once; a null argument only clears the field, so nothing is
	 * destroyed later.
	 */
	protected void setLifecycle(PageLifecycle lifecycle) {
		this.lifecycle = lifecycle;
		if (lifecycle != null) lifecycle.start();
	}

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens only when a subclass returns true from useEventBus.
		if (useEventBus()) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (lifecycle != null) lifecycle.destroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	protected final <E extends View> E findView(int resId) {
		return (E) findViewById(resId);
	}

	protected void showProgressDialog(String title, String msg) {
		// The dialog is created lazily and reused until dismissProgressDialog clears it, so
		// repeated calls only update the title and message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		if (title == null) {
			title = "";
		}
		if (msg == null) {
			msg = "";
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}


	public void showLoading() {
		showProgressDialog("",getString(R.string.qly_common_loading));
	}

	public void showLoadingMessage(String msg) {
		showProgressDialog("",msg);
	}


	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next show call build a fresh dialog.
			progressDialog = null;
		}
	}

	protected void showToast(String toast) {
		ToastUtil.makeToast(this,toast).show();
	}

	protected void showDialog(String toast) {
		ToastUtil.makeDialog(this,toast).show();
	}

	/**
	 * Defaults to false; subclasses override it to receive EventBus events.
	 */
	public boolean useEventBus() {
		return false;
	}
}
