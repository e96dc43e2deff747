/*
 * Turns player callbacks into fragment events. Once the player is prepared, it starts playback and
 * sizes the video view. Progress, duration and completion are posted as events through the
 * fragment.
 */
package com.sohu.qianfan.space.replay;

import app.runtime.Event;
import com.sohu.qianfan.bean.SohuMediaPlayerHandler;

class PlayerEventHandler extends SohuMediaPlayerHandler {
	final RePlayerFragment fragment;

	PlayerEventHandler(RePlayerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * A single event is reused for every position tick and only its arg1 changes, so any holder of
	 * an earlier one sees the latest position.
	 */
	private Event progressMessage = new Event(ReplayMessage.PROGRESS_UPDATE);

	@Override
	public void onPrepared() {
		fragment.player.play();
		fragment.adjustVideoSize();
	}

	@Override
	public void onUpdatePlayPosition(int position) {
		progressMessage.arg1 = position;
		fragment.postEvent(progressMessage);
	}

	@Override
	public void onUpdateDuration(int duration) {
		// Duration gets a fresh event on each call, unlike progress.
		Event durationMessage = new Event(ReplayMessage.DURATION_UPDATE);
		durationMessage.arg1 = duration;
		fragment.postEvent(durationMessage);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		fragment.postEvent(new Event(ReplayMessage.COMPLETE));
	}
}
