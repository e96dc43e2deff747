/*
 * Shows a channel banner inside the chat fragment tagged CommonChatFragment: a room-name line and
 * a second line for times, countdowns or a link to other anchors. Data arrives three ways: an
 * object passed to setChannelData before the view exists, presenter callbacks with loaded channels
 * or queue status, and push messages given to updateBroadcast. Behaviour splits on whether
 * RoomInfoManager reports being initialized inside a room. Countdowns use a java.util.Timer whose
 * CountdownTask posts a CountdownTick to the root view each second. The tick reads and decrements
 * remainingTime through the static accessors here, and can either chain into a showing countdown
 * or remove the banner after three seconds.
 */
package com.sohu.qianfan.live.module.channel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ToastUtils;
import app.util.UserPrefs;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.live.control.LiveStatisticManager;
import app.ui.TimeFormatter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;
import com.sohu.qianfan.live.module.channel.entity.ChannelChange;
import com.sohu.qianfan.live.module.channel.entity.ChannelRoomInfo;

import java.util.Timer;

public class ChannelFragment extends Fragment implements ChannelContract.View2 {

    public static final String TAG = ChannelFragment.class.getSimpleName();

    /**
     * CountdownTick reads these kinds. COUNTDOWN counts down to the show start and then switches
     * to SHOWING. SHOWING counts down the remaining show time and ends the banner once the value
     * drops below zero.
     */
    public static final int TYPE_COUNTDOWN = 1;  // 倒计时
    public static final int TYPE_SHOWING = 2;  // 正在直播

    public FragmentActivity activity;
    /**
     * startCountdown cancels this timer before replacing it, so the old timer schedules no more
     * ticks.
     */
    public Timer countdownTimer;

    public View rootView;
    public TextView roomNameView;
    public TextView allowView;

    /**
     * These hold the saved inputs, and refreshChannelView draws only the first non-null one.
     * updateBroadcast also reads queueStatus.showStartTime for type 1 and type 4 in a room, so
     * those paths expect a queue status to be stored first.
     */
    public AnchorQueueStatus queueStatus;
    public ChannelBean channelBean;
    public LiveChannelRoomDialog roomDialog;
    public ChannelChange channelChange;

    public ChannelContract.Presenter presenter;
    /**
     * Milliseconds left in the current countdown. startCountdown sets it, and CountdownTick
     * subtracts 1000 after every tick.
     */
    public long remainingTime;

    /**
     * 显示频道fragment
     */
    public static void showChannelView(FragmentActivity activity, Object data) {
        // The banner sits in a container inside the chat fragment, so the transaction uses that
        // fragment's child manager. A CommonChatFragment must be present. The view check skips the
        // call when its layout has no channel container.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        if (fragment.getView() == null || fragment.getView().findViewById(R.id.fl_channel_view) == null) {
            return;
        }
        ChannelFragment channelFragment = new ChannelFragment();
        // The data is only stored here and is drawn in onViewCreated, because the views do not
        // exist yet.
        channelFragment.setChannelData(data);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops any earlier banner in the same container, so repeated calls leave a single
        // banner.
        transaction.replace(R.id.fl_channel_view, channelFragment, TAG);
        // commitAllowingStateLoss lets this run even after the activity has saved its state, but
        // the change may be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 移除频道fragment
     */
    public static void removeChannelView(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        // Looks up the banner by TAG in the same child manager that showChannelView uses. Nothing
        // happens when no banner is shown.
        Fragment channelFragment = fragmentManager.findFragmentByTag(TAG);
        if (channelFragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(channelFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is used for the font asset, the dialog, room launching and delayed
        // removals. onDetach clears it, which is why the delayed runnables check it for null.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_room, container, false);
        // A new presenter is made for each view. It is attached in onViewCreated and detached in
        // onDestroyView.
        presenter = new ChannelPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must be bound before refreshChannelView writes text into them.
        initViews();
        refreshChannelView();
        presenter.attachView(this);
    }

    public final void initViews() {

        roomNameView = rootView.findViewById(R.id.tv_live_channel_room_name);
        allowView = rootView.findViewById(R.id.tv_live_channel_room_allow);
        // Both lines share one typeface loaded from the app's assets. createFromAsset throws if
        // the font file is missing.
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "font/UniversLTStd-Cn.otf");//根据路径得到Typeface
        roomNameView.setTypeface(type);
        allowView.setTypeface(type);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomInfoManager.getInstance().isInitializedFlag()) {  // 房间内点击无效
                    return;
                }
                // The dialog exists only after updateChannelBean has seen an online room, so an
                // earlier click only reports the statistic.
                if (roomDialog != null) {
                    roomDialog.show();
                }
                LiveStatisticManager.getInstance().reportCount(111082, 111);
            }
        });
    }


    /**
     * 按已保存的数据刷新频道view显示
     */
    public final void refreshChannelView() {
        // Only one saved source is rendered, in the order ChannelBean, AnchorQueueStatus,
        // ChannelChange.
        if (channelBean != null) {
            updateChannelBean(channelBean);
            return;
        }
        if (queueStatus != null) {
            updateQueueStatus(queueStatus);
            return;
        }
        if (channelChange != null) {
            updateBroadcast(channelChange);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with attachView in onViewCreated, so each view's presenter is attached
        // exactly once.
        presenter.detachView();
    }

    public void setChannelData(Object data) {
        // Data of any other type is ignored. A later call with a different type adds to the saved
        // data instead of replacing it, and refreshChannelView still prefers the ChannelBean.
        if (data instanceof ChannelBean) {
            this.channelBean = (ChannelBean) data;
        } else if (data instanceof AnchorQueueStatus) {
            this.queueStatus = (AnchorQueueStatus) data;
        } else if (data instanceof ChannelChange) {
            this.channelChange = (ChannelChange) data;
        }
    }

    @Override
    public void onChannelsLoaded(ChannelBean channelBean) {
        // Draws the loaded bean without storing it in the channelBean field.
        updateChannelBean(channelBean);
    }

    @Override
    public void onQueueStatusLoaded(AnchorQueueStatus queueStatus) {
        // The status is stored so that updateBroadcast can later read showStartTime from it.
        this.queueStatus = queueStatus;
        updateQueueStatus(queueStatus);
    }

    public void updateBroadcast(ChannelChange broadcast) {
        if (RoomInfoManager.getInstance().isInitializedFlag()) {   // 房间内
            // For acType 105 inside a room, only a type 1 message whose room id differs from the
            // current room ends the banner. The return then drops every other 105 message.
            if (broadcast.acType == 105) {
                if (broadcast.type == 1 && !TextUtils.equals(broadcast.anchorRoomId, RoomInfoManager.getInstance().getRoomId2())) {
                    // 直播结束
                    if (countdownTimer != null) {
                        // The timer is stopped first so that a later tick cannot overwrite the
                        // finished text.
                        countdownTimer.cancel();
                    }
                    roomNameView.setText(R.string.channel_room_finished);
                    allowView.setVisibility(View.GONE);
                    // Removal waits three seconds so the finished text stays visible. The activity
                    // may already be detached by then, hence the null check.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                removeChannelView(activity);
                            }
                        }
                    }, 3 * 1000);
                }
                return;
            }
            if (broadcast.acType == 132) {
                switch (broadcast.type) {
                    case 1:   // 主播正在直播
                        if (TextUtils.equals(broadcast.anchorRoomId, RoomInfoManager.getInstance().getRoomId2())) {
                            // Example: showEndTime 1,800,000 and currentTime 1,200,000 give
                            // 600,000 ms. This value is passed as both the total and the remaining
                            // time of the showing countdown.
                            long remain = broadcast.showEndTime - broadcast.currentTime;
                            startCountdown(TYPE_SHOWING, broadcast.getName(), queueStatus.showStartTime, remain, remain);
                        }
                        break;
                    case 2:    // 频道对应的排期发生变化
                        presenter.loadAnchorQueue();
                        break;
                    case 4:    // 下次待排期主播发生变化
                        // Only the user named as the next anchor gets a countdown. It starts at
                        // 60,000 ms, so the first tick takes the 60-second branch in
                        // CountdownTick, and showDuration becomes the show length once the
                        // countdown reaches zero.
                        if (TextUtils.equals(broadcast.nextUid, UserPrefs.getUserId())) {
                            // 展示开播倒计时
                            startCountdown(TYPE_COUNTDOWN, broadcast.getName(), queueStatus.showStartTime, broadcast.showDuration, 60 * 1000);
                        }
                        break;
                    case 5:    //  频道名称变化
                        roomNameView.setText(broadcast.getName());
                        allowView.setText(getString(R.string.channel_room_show_time, TimeFormatter.formatHourMinute(broadcast.channelStartTime)));
                        break;
                    case 101:   // 主播被取消频道表演
                        if (activity != null) {
                            removeChannelView(activity);
                        }
                        ToastUtils.showToastDefault("您已被取消频道表演");
                        break;
                }
            }
            return;
        }
        // 房间外
        switch (broadcast.type) {
            // Outside a room, acType is not checked. For type 1, an empty room id means the show
            // ended; otherwise the user is sent to the new room.
            case 1:   // 主播正在直播
                if (TextUtils.isEmpty(broadcast.anchorRoomId)) {
                    // 直播结束
                    roomNameView.setText(R.string.channel_room_finished);
                    // Clearing the compound drawables removes the icons that updateChannelBean
                    // set, while the finished text shows.
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    allowView.setVisibility(View.GONE);
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                removeChannelView(activity);
                            }
                        }
                    }, 3 * 1000);
                } else {
                    // 跳走
                    RoomLauncher.launchWithChannel(broadcast.anchorRoomId, broadcast.channelId, activity);
                    // The dialog is only updated if it was already created by updateChannelBean.
                    if (roomDialog != null) {
                        roomDialog.updateCurrentRoom(broadcast.anchorRoomId);
                    }
                }
                break;
            case 2:    // 频道对应的排期发生变化
                // The channel list reloads 500 ms after the message, running on the UI thread
                // through the root view's queue. It captures broadcast, so that parameter must
                // stay effectively final.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadChannels(broadcast.channelId);
                    }
                }, 500);

                break;
            case 4:    // 下次待排期主播发生变化
                // An empty nextUid shows the finish-soon text and leaves it in place. Otherwise
                // the next anchor's nickname shows for three seconds, and then the channel name
                // and the link to other anchors come back.
                if (TextUtils.isEmpty(broadcast.nextUid)) {
                    roomNameView.setText(R.string.channel_room_finish_soon);
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    allowView.setVisibility(View.GONE);
                } else {
                    // 3秒后恢复显示频道名称
                    roomNameView.setText(R.string.channel_room_next_anchor);
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    allowView.setText(broadcast.nextNickname);
                    allowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            roomNameView.setText(broadcast.getName());
                            // Restores the same text and icons that updateChannelBean sets for an
                            // online room.
                            roomNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_room_tv, 0, 0, 0);
                            allowView.setText(R.string.channel_room_show_other_anchors);
                            allowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_channel_room_allow, 0);
                        }
                    }, 3 * 1000);
                }
                break;
            case 5:    //  频道名称变化
                roomNameView.setText(broadcast.getName());
                // The new name shows at once from the message, and then the channel list is
                // reloaded.
                presenter.loadChannels(broadcast.channelId);
                break;
        }
    }

    public final void updateChannelBean(ChannelBean channelBean) {
        ChannelRoomInfo room = channelBean.room;
        // Only status 1 counts as online. A null room, or any other status, falls through to the
        // finished text.
        if (room != null && room.status == 1) {
            // The dialog is created once and then updated, so the click listener always reopens
            // the same instance.
            if (roomDialog == null) {
                roomDialog = new LiveChannelRoomDialog(activity, channelBean);
            } else {
                roomDialog.updateData(channelBean);
            }
            // allowView is made visible again because the finished states hide it.
            roomNameView.setText(room.getName());
            allowView.setVisibility(View.VISIBLE);
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_channel_room_tv, 0, 0, 0);
            allowView.setText(R.string.channel_room_show_other_anchors);
            allowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_channel_room_allow, 0);

        } else {
            // 其他的时间都显示放假
            roomNameView.setText(R.string.channel_room_finished);
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            allowView.setVisibility(View.GONE);
        }
    }

    public final void updateQueueStatus(AnchorQueueStatus queueStatus) {
        long currentTime = queueStatus.currentTime;
        // showDuration is the time elapsed since the scheduled start and is negative before it.
        // For example, a start of 100,000 and a current time of 70,000 give -30,000.
        long showDuration = currentTime - queueStatus.showStartTime;
        long showTotalTime = queueStatus.showEndTime - queueStatus.showStartTime;
        switch (queueStatus.queueStatus) {
            case 1:
                // Within 60 s on either side of the start, a countdown begins with -showDuration
                // left, such as 30,000 ms. Farther from the start, the name and start time show
                // instead, and queue statuses other than 1 and 2 draw nothing.
                if (Math.abs(showDuration) <= 60 * 1000) {  // 倒数60s
                    startCountdown(TYPE_COUNTDOWN, queueStatus.getName(), queueStatus.showStartTime, showTotalTime, -showDuration);
                } else {
                    roomNameView.setText(queueStatus.getName());
                    allowView.setText(getString(R.string.channel_room_show_time, TimeFormatter.formatHourMinute(queueStatus.showStartTime)));
                }
                break;
            case 2:
                // Status 2 means the show is running. The remaining time is the total minus the
                // elapsed time, so a total of 600,000 with 120,000 elapsed leaves 480,000 ms.
                startCountdown(TYPE_SHOWING, queueStatus.getName(), queueStatus.showStartTime, showTotalTime, showTotalTime - showDuration);
                break;
        }
    }

    /**
     * 开始倒计时
     *
     * @param showTotalTime 总倒计时时间
     * @param showDuration  剩余毫秒数
     */
    public final void startCountdown(int type, String roomName, long showStartTime, long showTotalTime, long showDuration) {
        // remainingTime is set before the new task exists, so the task's first tick already sees
        // the new value.
        remainingTime = showDuration;
        if (countdownTimer != null) {
            // Cancelling stops the old timer from scheduling more ticks, so two tasks do not keep
            // decrementing remainingTime together.
            countdownTimer.cancel();
        }
        // A java.util.Timer runs its task on a background thread, which is why CountdownTask posts
        // to the view instead of touching the views itself.
        countdownTimer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this, type, roomName, showStartTime, showTotalTime);
        // The first run happens at once and then every 1000 ms. Only showTotalTime reaches the
        // task, where it becomes the length of a following showing countdown.
        countdownTimer.schedule(countdownTask, 0, 1 * 1000);
    }

    /**
     * 3秒后显示房间名称和开播时间
     */
    public final void showRoomTimeLater(final String roomName, final long showStartTime) {
        // Posted on the root view so it runs on the UI thread three seconds later and replaces the
        // countdown text. A tick that runs before then can overwrite this text again.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                roomNameView.setText(roomName);
                allowView.setText(getString(R.string.channel_room_show_time, TimeFormatter.formatHourMinute(showStartTime)));
            }
        }, 3 * 1000);
    }

    /**
     * These static accessors let CountdownTask, CountdownTick and RemoveFragmentTask read and
     * change this fragment's state. They are plain field reads and writes.
     */
    public static long getRemainingTime(ChannelFragment fragment) {
        return fragment.remainingTime;
    }

    public static FragmentActivity getActivity(ChannelFragment fragment) {
        return fragment.activity;
    }

    public static Timer getCountdownTimer(ChannelFragment fragment) {
        return fragment.countdownTimer;
    }

    public static TextView getAllowView(ChannelFragment fragment) {
        return fragment.allowView;
    }

    public static TextView getRoomNameView(ChannelFragment fragment) {
        return fragment.roomNameView;
    }

    public static View getRootView(ChannelFragment fragment) {
        return fragment.rootView;
    }

    public static void setRemainingTime(ChannelFragment fragment, long remainingTime) {
        fragment.remainingTime = remainingTime;
    }

    public static void showRoomTimeLaterStatic(ChannelFragment fragment, String roomName, long showStartTime) {
        fragment.showRoomTimeLater(roomName, showStartTime);
    }

    public static void startCountdownFor(ChannelFragment fragment, int type, String roomName, long showStartTime, long showTotalTime, long showDuration) {
        fragment.startCountdown(type, roomName, showStartTime, showTotalTime, showDuration);
    }
}
