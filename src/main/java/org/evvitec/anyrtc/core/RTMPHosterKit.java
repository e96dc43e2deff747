/*
 * Forms the Java side of a native RTMP publisher. The constructor initialises AnyRTMP, takes its
 * executor and queues nativeCreate with the shared main-thread handler, then registers as a
 * listener. Nearly every control call is wrapped in a Runnable on that same executor, so it is
 * queued behind creation rather than run on the caller's thread. Info events update cached
 * streaming rate and background-music state. Play-time bookkeeping lets pauseBgm report how long
 * music has played.
 */
package org.evvitec.anyrtc.core;

import android.content.Context;

import java.nio.ByteBuffer;

public class RTMPHosterKit implements RTMPHosterListener {
	private long fNativeAppId;
	private boolean isSoftEncode = true;
	/**
	 * Holds the last value reported by INFO_STREAMER_RATE and is read through getCurKps.
	 */
	private int mCurRate = 0;
	private OnBgmListener mBgmListener;
	private boolean bgmPlaying = false;
	/**
	 * Wall-clock milliseconds at which background music last started or resumed.
	 */
	private long lastPlaytime = 0;
	/**
	 * Milliseconds of music played before the latest pause, summed across pauses.
	 */
	private int lastPlayDuration = 0;
	private final LooperExecutor mExecutor;

	public RTMPHosterKit(Context context) {
		AnyRTMP.Inst().Init(context.getApplicationContext());
		mExecutor = AnyRTMP.Inst().Executor();
		// The native handle is assigned later on the executor thread, not before the constructor
		// returns.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fNativeAppId = nativeCreate(MessageManager.getInstance()
						.getMessageHandler());
			}
		});
		// Events reach onInfo through MessageManager's handler, so they run on the main thread.
		MessageManager.getInstance().addListener(this);
	}

	public interface OnBgmListener {
		public void onBgmFinish();

		public void onBgmError();
	}

	public void setBgnInfoListener(OnBgmListener l) {
		mBgmListener = l;
	}

	@Override
	public void onInfo(int infoid, int arg0, int arg1) {
		switch (infoid) {
		case INFO_BGM_STATE:
			// An arg0 of 0 means playing, 1 means finished and -1 means error. Any other value
			// clears the flag without calling back.
			bgmPlaying = (arg0 == 0);
			if (null != mBgmListener) {
				if (arg0 == 1)
					mBgmListener.onBgmFinish();
				else if (arg0 == -1)
					mBgmListener.onBgmError();
			}
			break;
		case INFO_STREAMER_RATE:
			mCurRate = arg0;
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int errorid, int arg0, int arg1) {

	}
	
	public int getCurKps(){
		// Integer division truncates, so 1,500,000 gives 1500 and 999 gives 0.
		return mCurRate / 1000;
	}

	public void StartRtmpStream(final String strUrl) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeStartRtmpStream(strUrl);
			}
		});
	}

	public void StopRtmpStream() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeStopRtmpStream();
			}
		});
	}

	public void onPause() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetPause(true);
			}
		});
	}

	public void onResume() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetPause(false);
			}
		});
	}

	public void OnFrame(ByteBuffer data, int dataSize, int width, int height,
			long timeStamp) {
		// Runs directly on the caller's thread rather than being queued on the executor.
		nativeOnFrame(data, dataSize, width, height, timeStamp);
	}

	public void setSoftEncode(final boolean bSoft) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The flag changes only when the task runs, so isSoftEncode() called right after
				// this method can still return the old value.
				isSoftEncode = bSoft;
				nativeSetSoftEncode(bSoft);
			}
		});

	}

	public void setSoftEncoderType(final int type) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetSoftEncoderType(type);
			}
		});
	}

	public boolean isSoftEncode() {
		return isSoftEncode;
	}

	@Deprecated
	public void SetDynamicRateLevel(final int nDynamicLevel) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetFpsRates(nDynamicLevel);
			}
		});
	}

	public void SetAutoDynamicEnable(final boolean rate, final boolean fps,
			final boolean gop) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetAutoDynamicEnable(rate, fps, gop);
			}
		});
	}

	public void setVoiceVolume(final int volume) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetVoiceVolume(volume);
			}
		});
	}

	public void setVideoBitrate(final int vbitrate) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetVideoBitrate(vbitrate);
			}
		});
	}

	public void setAudioBitrate(final int abitrate, final int samplerate) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetAudioBitrate(abitrate, samplerate);
			}
		});
	}

	public void setVideoFps(final int fps) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetVideoFps(fps);
			}
		});
	}

	public void setVideoSize(final int width, final int height) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeSetVideoSize(width, height);
			}
		});
	}

	public boolean isBgmPlaying() {
		return bgmPlaying;
	}

	public void setBgmVolume(final int volume) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeUpdateBgmVolume(volume);
			}
		});
	}

	public void startBgm(final String strUrl) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The timing reset happens on the executor, when the queued task runs.
				lastPlaytime = System.currentTimeMillis();
				lastPlayDuration = 0;
				nativeStartBgm(strUrl);
			}
		});
	}

	public void stopBgm() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativeStopBgm();
				// The flag is cleared only after the native stop returns; a later INFO_BGM_STATE
				// event can set it again.
				bgmPlaying = false;
			}
		});
	}

	public int pauseBgm() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				nativePauseOrResumeBgm(true);
			}
		});
		// The total is computed at once on the calling thread while the pause itself is still
		// queued. Example: start at 10000 and pause at 15000 gives 5000; resume at 20000 and pause
		// at 23000 gives 8000.
		lastPlayDuration += System.currentTimeMillis() - lastPlaytime;
		return lastPlayDuration;
	}

	public void resumeBgm() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Restarts the clock that the next pauseBgm measures from.
				lastPlaytime = System.currentTimeMillis();
				nativePauseOrResumeBgm(false);
			}
		});
	}

	/**
	 * Receives MessageManager's main-thread handler, passed as a plain Object.
	 */
	private native long nativeCreate(Object handler);

	private native void nativeDestroy();

	private native void nativeSetAudioMixer(long mixer);

	private native void nativeSetVideoCapturer(Object surface,
			long AndroidVideoApi2Jni);

	private native void nativeSetVideoMode(int videoMode);

	private native void nativeStartRtmpStream(String strUrl);

	private native void nativeStopRtmpStream();

	private native void nativeSetRotateDegrees(final int nRotate);

	private native void nativeOnFrame(ByteBuffer buffer, int bufferSize,
			int nRotate, int videoMode, long capture_time_ms);

	private native void nativeSetPause(boolean pause);

	private native void nativeSetAudioEnable(boolean enable);

	private native void nativeSetVideoEnable(boolean enable);

	private native void nativeSetVoiceVolume(int volume);

	private native void nativeSetFpsRates(int level);

	private native void nativeSetVideoBitrate(int bps);

	private native void nativeSetAudioBitrate(int bps, int samplerate);

	private native void nativeSetVideoFps(int nFps);

	private native void nativeSetVideoSize(int width, int height);

	private native void nativeSetSoftEncode(boolean softEncode);

	private native void nativeSetSoftEncoderType(int type);

	private native void nativeSetAutoDynamicEnable(boolean rate, boolean fps,
			boolean gop);

	private native void nativeStartBgm(String strUrl);

	private native void nativeStopBgm();

	private native void nativePauseOrResumeBgm(boolean pause);

	private native void nativeUpdateBgmVolume(int volume);

}
