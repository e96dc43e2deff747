/*
 * Removes the channel banner after a showing countdown ends, and does nothing if the fragment's
 * activity has already been detached.
 */
package com.sohu.qianfan.live.module.channel.ui;

public class RemoveFragmentTask implements Runnable {

    public final CountdownTick tick;

    public RemoveFragmentTask(CountdownTick countdownTick) {
        tick = countdownTick;
    }

    @Override
    public void run() {
        if (ChannelFragment.getActivity(tick.task.fragment) != null) {
            ChannelFragment.removeChannelView(ChannelFragment.getActivity(tick.task.fragment));
        }
    }
}
