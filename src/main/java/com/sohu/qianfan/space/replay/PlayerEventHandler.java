package com.sohu.qianfan.space.replay;

import com.sohu.qianfan.base.Message2;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;

class PlayerEventHandler extends SohuMediaPlayerHandler {
	final RePlayerFragment fragment;

	PlayerEventHandler(RePlayerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * One message is reused for every tick, so listeners must read arg1 at once and not keep the
	 * message.
	 */
	private Message2 progressMessage = new Message2(ReplayMessage.PROGRESS_UPDATE);

	@Override
	public void onPrepared() {
		// Playback starts as soon as preparation ends, then the view is resized to the video.
		fragment.player.play();
		fragment.adjustVideoSize();
	}

	@Override
	public void onUpdatePlayPosition(int position) {
		progressMessage.arg1 = position;
		fragment.postMessage(progressMessage);
	}

	@Override
	public void onUpdateDuration(int duration) {
		Message2 durationMessage = new Message2(ReplayMessage.DURATION_UPDATE);
		durationMessage.arg1 = duration;
		fragment.postMessage(durationMessage);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		fragment.postMessage(new Message2(ReplayMessage.COMPLETE));
	}
}
