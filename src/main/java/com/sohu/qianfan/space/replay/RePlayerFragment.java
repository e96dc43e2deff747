/*
 * Hosts the replay video. initData records the screen size and creates a SohuMediaPlayer bound to
 * the TextureView, with PlayerEventHandler as listener. A SET_SOURCE event stores a VideoSource
 * and starts async preparation; on prepare the handler plays and calls adjustVideoSize, whose
 * result VideoResizeTask applies. PAUSE, PLAY and SEEK events drive the player, and a network
 * receiver active from onCreate to onDestroy resumes play after connectivity changes. onDestroy
 * stops and releases the player and sets it to null, which ResumePlayTask checks.
 */
package com.sohu.qianfan.space.replay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.utils.VideoApi;

public class RePlayerFragment extends BaseFragment implements BaseFragmentActivity.ResultCallback {

	/**
	 * Time of the last start attempt that got past the 500 ms throttle in canReconnect.
	 */
	private long lastSwitchTime;
	/**
	 * Package-visible so NetChangeReceiver can post its delayed task on this view.
	 */
	View rootView;
	TextureView textureView;
	private BroadcastReceiver netReceiver = new NetChangeReceiver(this);
	VideoSource source;

	public static class VideoSource {
		public VideoSource(String url, String vid) {
			this.url = url;
			this.vid = vid;
		}

		public String url;
		public String vid;
	}

	private int screenWidth, screenHeight;
	/**
	 * Target view size written by adjustVideoSize and read by VideoResizeTask.
	 */
	int videoWidth, videoHeight;
	SohuMediaPlayer player;
	/**
	 * Set only when onPause itself paused the player, so onResume resumes just that playback.
	 */
	private boolean pausedByUser = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_replay_player, container, false);
	}

	private SohuMediaPlayerHandler playerHandler = new PlayerEventHandler(this);

	@Override
	public void initView(View rootView) {
		this.rootView = rootView;
		textureView = (TextureView) rootView.findViewById(R.id.repaly_show);
	}

	@Override
	public void initData() {
		super.initData();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		DecSohuBinaryFile.dec2SBF(QianFanContext.getInstance(), null);
		// 初始化播放器
		initPlayer();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Paired with unregisterActivityListener in onDetach.
		registerActivityListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is still null if initData has not run yet.
		if (player != null) {
			player.pause();
			pausedByUser = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pausedByUser && player != null) {
			player.play();
			pausedByUser = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Unregistered in onDestroy; the two must stay paired, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(netReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterActivityListener(this);
	}

	@Override
	public void onEvent(Event message) {
		switch (message.what) {
		case ReplayMessage.PAUSE:
			player.pause();
			break;
		case ReplayMessage.PLAY:
			player.play();
			break;
		case ReplayMessage.SEEK:
			player.seekTo(message.arg1);
			break;
		case ReplayMessage.SET_SOURCE:
			source = (VideoSource) message.obj;
			// The new source replaces the old one before the start attempt, even if the throttle
			// then rejects the attempt.
			startPlayback();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(netReceiver);
		// The player is stopped before it is released, then nulled so that onPause, onResume and
		// ResumePlayTask skip it.
		player.stop();
		player.release();
		player = null;
	}

	private void startPlayback() {
		// Starts only when the throttle and network check pass. Each accepted start also reports a
		// play count for the source's vid.
		if (canReconnect()) {
			SohuMediaPlayerItem item = new SohuMediaPlayerItem();
			item.path = source.url;
			item.vid = source.vid;
			item.decodeType = 1;
			player.setDataSource(item);
			player.prepareAsync(0);
			VideoApi.reportPlayCount(source.vid, UserInfoStore.getUserId(), new PlayCountCallback(this));
		}
	}

	/**
	 * Rejects calls within 500 ms of the last accepted one; e.g. attempts at 1000 and 1300 give
	 * |1000 - 1300| = 300 < 500, so the second fails and a third at 1600 passes. The timestamp is
	 * updated before the network check, so an attempt with no network still starts a new window.
	 */
	private boolean canReconnect() {
		if (Math.abs(lastSwitchTime - System.currentTimeMillis()) < 500) {
			return false;
		}
		lastSwitchTime = System.currentTimeMillis();
		if (NetStatusUtil.getNetType(getActivity()) != NetStatusUtil.NetType.NONE) {
			return true;
		}
		return false;
	}

	private void initPlayer() {
		// An existing player is reused and only rebound to the view and listener.
		if (player == null) {
			player = new SohuMediaPlayer();
		}
		player.setTextureDisplay(textureView);
		player.setPlayListener(playerHandler);
		// The player is initialised with DeviceInfo's screen size, not the DisplayMetrics values
		// saved in initData.
		player.init(DeviceInfo.getInstance().getScreenWidth(), DeviceInfo.getInstance().getScreenHeight());
	}

	final void adjustVideoSize() {
		// Runs only for positive dimensions and a width under 1920; otherwise the layout is left
		// as it was.
		if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0 && player.getVideoWidth() < 1920) {
			// Height/width ratio rounded to two decimals; e.g. 720x1280 gives 1.777… → 1.78, and
			// 1280x720 gives 0.5625 → 0.56.
			float heightRatio = Math.round(player.getVideoHeight() / (float) player.getVideoWidth() * 100) / 100f;
			if (heightRatio > 1f) { // 如果是竖屏，视频高度填充
				videoWidth = screenWidth;
				videoHeight = screenHeight;
				int ratioHeight = Math.round(videoWidth * heightRatio);
				// With a 1080x1920 screen and ratio 1.78, ratioHeight = 1922 > 1920, so the height
				// grows to 1922. On a 1080x2400 screen, 1922 < 2400, so the width becomes
				// round(2400 / 1.78) = 1348 and fills the height.
				if (ratioHeight < videoHeight) {
					videoWidth = Math.round(videoHeight / heightRatio);
				} else if (ratioHeight > videoHeight) {
					videoHeight = ratioHeight;
				}
			} else {
				videoWidth = screenWidth;
				// Landscape fills the width; e.g. 1080 * 0.56 = 604.8 → 605.
				videoHeight = Math.round(videoWidth * heightRatio);
			}
			// The size is applied later through the view's message queue, not inside the player
			// callback.
			rootView.post(new VideoResizeTask(this));
		}
	}
}
