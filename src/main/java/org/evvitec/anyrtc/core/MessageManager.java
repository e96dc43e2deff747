/*
 * Delivers info and error events to registered listeners on the Android main thread. A lazily
 * created singleton owns one listener list and one handler bound to the main looper. The send
 * methods pack an event id and a type bit into the message's what field. When the message runs,
 * handleMessage unpacks it and calls each non-null listener in registration order. Adding,
 * removing and dispatching all touch the same list.
 */
package org.evvitec.anyrtc.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import android.util.Log;

public class MessageManager {
	private final String TAG = "MessageManager";
	private static MessageManager mInstance;
	private List<RTMPHosterListener> mListeners;
	private MessageHandler mHandler;
	
	private MessageManager(){
		mListeners = new LinkedList<>();
		mHandler = new MessageHandler(Looper.getMainLooper());
	}
	
	/**
	 * Synchronized, so two threads calling this for the first time at once still create only one
	 * instance.
	 */
	public static synchronized MessageManager getInstance(){
		if(mInstance == null){
			mInstance = new MessageManager();
		}
		return mInstance;
	}
	
	public MessageHandler getMessageHandler(){
		return mHandler;
	}
	
	public void addListener(RTMPHosterListener l){
		mListeners.add(l);
	}
	
	public void removeListener(RTMPHosterListener l){
		mListeners.remove(l);
	}
	
	public void sendInfoMsg(int infoid, int arg0, int arg1){
		mHandler.sendInfoMsg(infoid, arg0, arg1);
	}
	
	public void sendErrorMsg(int errorid, int arg0, int arg1){
		mHandler.sendErrorMsg(errorid, arg0, arg1);
	}
	
	// The low bit of msg.what marks info (1) or error (0); the remaining bits carry the id.
	class MessageHandler extends Handler{
		MessageHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg){
			// For example, info id 9 arrives as what 19: 19 & 1 gives type 1, and 19 >> 1 gives id
			// 9 again.
			int type = msg.what & 0x01;
			int infoId = msg.what >> 1;
			Log.d(TAG, String.format("type = %d, what = %d, arg1 = %d, arg2 = %d", type, infoId, msg.arg1, msg.arg2));
			if((msg.what & 0x01) == 1){
				for(RTMPHosterListener l: mListeners){
					if(l == null)
						continue;
					else
						l.onInfo(infoId, msg.arg1, msg.arg2);
				}
			}else{
				for(RTMPHosterListener l: mListeners){
					if(l == null)
						continue;
					else
						l.onError(infoId, msg.arg1, msg.arg2);
				}
			}
		}
		
		public void sendInfoMsg(int infoid, int arg0, int arg1){
			Message msg = this.obtainMessage();
			// Shifting the id left frees the low bit for the info flag, so info id 0x09 becomes
			// what 0x13.
			msg.what = (infoid << 1) | 0x01;
			msg.arg1 = arg0;
			msg.arg2 = arg1;
			this.sendMessage(msg);
		}
		
		public void sendErrorMsg(int errorid, int arg0, int arg1){
			Message msg = this.obtainMessage();
			// The low bit stays 0, which marks an error; error id 0x1002 becomes what 0x2004.
			msg.what = errorid << 1;
			msg.arg1 = arg0;
			msg.arg2 = arg1;
			this.sendMessage(msg);
		}
	}
	
}
