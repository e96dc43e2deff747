/*
 * A Timer job for one fragment countdown. Each run happens on the Timer's thread and posts a
 * CountdownTick to the fragment's root view, so the update happens on the UI thread. The settings
 * are fixed when the job is built, while the remaining time lives in the fragment.
 */
package com.sohu.qianfan.live.module.channel.ui;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final ChannelFragment fragment;
    public final int type;
    public final String roomName;
    public final long startTime;
    public final long duration;

    /**
     *
     * @param startTime  开播时间
     * @param duration   开播时长
     */
    public CountdownTask(ChannelFragment fragment, int type, String roomName, long startTime, long duration) {
        this.fragment = fragment;
        this.type = type;
        this.roomName = roomName;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public void run() {
        ChannelFragment.getRootView(fragment).post(new CountdownTick(this));
    }
}
