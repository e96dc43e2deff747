/*
 * Shows a confirm or cancel dialog that can count down on its own. A Timer thread decrements
 * countdown once a second and posts runnableUi to a handler tied to the thread that built the
 * dialog. That runnable either relabels the buttons with the seconds left or, when the count
 * reaches zero, reports a cancel click and closes the dialog. dismiss always stops the timer.
 */
package org.cocos2dx.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import res.R;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleDialog extends Dialog{
	
	private ButtonClickListener listener;
	private int countdown = 0;
	Timer timer =null;
	private Handler handler = null;
	/**
	 * It runs on the handler's thread. For setCountDown(3), the labels show 2 and then 1, and at 0
	 * the listener gets onNativeButtonClick and the dialog closes.
	 */
	Runnable runnableUi = new Runnable(){
	    @Override
	    public void run() {
		     if(countdown<=0){
		    	if (listener != null) {
		    		listener.onNativeButtonClick();
		    	}
			 	dismiss();
		     }else{
		    	 String ok = "使用("+countdown+"S)";
				 setButtonName(ok, "不了");
		     }
	    }
	};

	public SimpleDialog(Context context) {
		super(context, R.style.dialog);
		// Created before init, on the calling thread, so runnableUi later runs on that thread's
		// looper.
		handler = new Handler();
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_simple);
		final Button ok = (Button) findViewById(R.id.btn_sure);
		final Button cancel = (Button) findViewById(R.id.btn_cancel);
		// The cancel button reports onNativeButtonClick, the same callback the countdown sends
		// when it runs out.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (listener != null) {
					listener.onNativeButtonClick();
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (listener != null) {
					listener.onPositionButtonClick();
				}
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public SimpleDialog setButtonClickListener(ButtonClickListener listener) {
		this.listener = listener;
		return this;
	}

	public SimpleDialog setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(title);
		return this;
	}

	public SimpleDialog setButtonName(String ok, String cancel) {
		final Button okBtn = (Button) findViewById(R.id.btn_sure);
		final Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		okBtn.setText(ok);
		cancelBtn.setText(cancel);
		return this;
	}
	
	/**
	 * A value of zero or less only stores the count and starts no timer.
	 */
	public SimpleDialog setCountDown(int sec){
		this.countdown = sec;
		if(countdown>0){
			startTime();
		}
		return this;
	}
	
	/**
	 * Cancels any earlier timer first, so calling setCountDown again does not leave two timers
	 * counting the same field. The first tick comes after one second.
	 */
	private void startTime() {
		if(timer !=null){
			timer.cancel();
		}
		TimerTask task = new TimerTask() {
			 @Override
			 public void run() {       
				    countdown--;
				    handler.post(runnableUi);   
			 }
		};
		timer = new Timer();
		timer.schedule(task, 1000, 1000);
	}
	
	@Override
	public void dismiss() {
		if(timer !=null){
			timer.cancel();
			timer = null;
		}
		super.dismiss();
	}
}
