/*
 * Gives each PlayerListener callback shown here an empty body, so an instance can be passed where
 * a listener is needed and ignores events. A subclass can override just the callbacks it cares
 * about.
 */
package app.callback;

/**
 * 播放器监听中心
 */
public class EmptyPlayerListener implements PlayerListener {


	@Override
	public void onMessage(String msg) {
		
	}

	@Override
	public void onStatusMessage(int status, String msg) {

		
	}

	@Override
	public void onSizeChanged(int w, int h) {

		
	}

	@Override
	public void onProgress(int progress) {

		
	}

	@Override
	public void onSeekDone(int errorCode, int value) {

		
	}

	@Override
	public void onWarning(String msg) {

		
	}

	@Override
	public void onBufferUpdate(int newPer, int maxTimeMSec) {

		
	}

	@Override
	public void onData(byte[] data) {

		
	}

	@Override
	public void onStart() {

		
	}

	@Override
	public void onStop() {

		
	}

	@Override
	public void onPause(int tag) {


	}

	@Override
	public void onResume(int tag) {

	}

	@Override
	public void onComplete() {

		
	}

	@Override
	public void onPrepared() {

		
	}
}
