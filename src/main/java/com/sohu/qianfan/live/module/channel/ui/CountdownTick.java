/*
 * Runs one second of a countdown on the UI thread, reading and changing the fragment's
 * remainingTime through its static accessors. A showing countdown updates the remaining-time text
 * until the value drops below zero; it then shows the finished text, stops the timer and schedules
 * removal. A start countdown changes text only at exactly 60 s and 10 s, and at zero it hands over
 * to a new showing countdown that lasts the task's duration.
 */
package com.sohu.qianfan.live.module.channel.ui;

import android.view.View;

import com.sohu.qianfan.R;

import app.ui.TimeFormatter;

public class CountdownTick implements Runnable {

    public final CountdownTask task;

    public CountdownTick(CountdownTask countdownTask) {
        task = countdownTask;
    }

    @Override
    public void run() {

        if (task.type == ChannelFragment.TYPE_SHOWING) {
            if (ChannelFragment.getRemainingTime(task.fragment) < 0) {
                ChannelFragment.getRoomNameView(task.fragment).setText(R.string.channel_room_finished);
                ChannelFragment.getAllowView(task.fragment).setVisibility(View.GONE);
                task.cancel();
                // Both the task and the fragment's timer are cancelled, so no more ticks get
                // scheduled.
                ChannelFragment.getCountdownTimer(task.fragment).cancel();
                ChannelFragment.getRootView(task.fragment).postDelayed(new RemoveFragmentTask(this), 3 * 1000);
            } else {
                //正在表演
                ChannelFragment.getRoomNameView(task.fragment).setText(R.string.channel_room_showing);
                ChannelFragment.getAllowView(task.fragment).setVisibility(View.VISIBLE);
                ChannelFragment.getAllowView(task.fragment).setText(task.fragment.getString(R.string.channel_room_show_remain, TimeFormatter.formatMinuteSecond(ChannelFragment.getRemainingTime(task.fragment))));
            }
        } else if (task.type == ChannelFragment.TYPE_COUNTDOWN) {
            // 倒计时
            if (ChannelFragment.getRemainingTime(task.fragment) == 60 * 1000) {
                ChannelFragment.getRoomNameView(task.fragment).setText(task.fragment.getString(R.string.channel_room_show_countdown, 60));
                ChannelFragment.getAllowView(task.fragment).setText(R.string.channel_room_show_open);
                ChannelFragment.showRoomTimeLaterStatic(task.fragment, task.roomName, task.startTime);  // 3s 之后显示开始表演的时间
            } else if (ChannelFragment.getRemainingTime(task.fragment) == 10 * 1000) {
                ChannelFragment.getRoomNameView(task.fragment).setText(task.fragment.getString(R.string.channel_room_show_countdown, 10));
                ChannelFragment.getAllowView(task.fragment).setText(R.string.channel_room_show_open);
                ChannelFragment.showRoomTimeLaterStatic(task.fragment, task.roomName, task.startTime);
            } else if (ChannelFragment.getRemainingTime(task.fragment) == 0) {
                task.cancel();
                // startCountdownFor resets remainingTime to duration. The subtraction below then
                // takes 1000 from that new value, so the first tick of the showing countdown
                // displays the duration minus 1000 ms.
                ChannelFragment.startCountdownFor(task.fragment, ChannelFragment.TYPE_SHOWING, task.roomName, task.startTime, task.duration, task.duration);   // 开始表演
            }
        }
        // This runs after every branch, including the stop branches, so each tick lowers the value
        // by 1000.
        ChannelFragment.setRemainingTime(task.fragment, ChannelFragment.getRemainingTime(task.fragment) - 1 * 1000);
    }
}
