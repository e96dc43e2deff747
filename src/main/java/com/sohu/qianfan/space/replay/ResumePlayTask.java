/*
 * Resumes playback after the network-change delay, but only while the fragment is still added and
 * its player has not been released.
 */
package com.sohu.qianfan.space.replay;

class ResumePlayTask implements Runnable {
	final NetChangeReceiver receiver;

	ResumePlayTask(NetChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (receiver.fragment.isAdded()) {
			if (receiver.fragment.player != null) {
				receiver.fragment.player.play();
			}
		}
	}
}
