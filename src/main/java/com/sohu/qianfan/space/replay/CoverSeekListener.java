/*
 * Seek bar listener for the replay cover. While the user drags, it shows the remaining time and
 * clears the fragment's progressEnabled flag. On release, it posts a SEEK event and marks the play
 * button selected.
 */
package com.sohu.qianfan.space.replay;

import android.widget.SeekBar;

import app.runtime.Event;
import com.sohu.qianfan.utils.TimeFormatUtils;

class CoverSeekListener implements SeekBar.OnSeekBarChangeListener {
	final RePlayCoverFragment fragment;

	CoverSeekListener(RePlayCoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Remaining time is duration * (max - progress) / max; e.g. duration 600, max 100,
		// progress 25 gives 600 * 75 / 100 = 450.
		fragment.timeText.setText("- "
				+ TimeFormatUtils.formatTimeOfDay(fragment.duration * (seekBar.getMax() - progress) / seekBar.getMax()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.progressEnabled = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The target scales progress by a fixed 100 rather than getMax(); e.g. duration 600 at
		// progress 25 seeks to 150.
		fragment.postEvent(new Event(ReplayMessage.SEEK, fragment.duration * seekBar.getProgress() / 100));
		fragment.progressEnabled = true;
		fragment.playButton.setSelected(true);
	}

}
