/*
 * Keeps a pool of IjkMediaPlayer instances in two queues, one of ready players and one of players
 * waiting for a reset, plus the player currently handed out. Each makeAvaPlayer call stops the
 * current player and moves it to the recycle queue. It then takes a ready player as the new
 * current one, creating a player when needed, and runs recyclePlayer. recyclePlayer resets each
 * unavailable recycled player on the scheduled pool, then returns it to the ready queue or
 * releases it.
 */
package com.sohu.qf.media.player;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class QFMediaPlayerControl {

    private static final String TAG = IjkMediaPlayer.class.getName() + "_ctrl";

    /**
     * Cap on the players held in the two queues together; the current player is not counted. The
     * same number also sizes the reset thread pool.
     */
    private static final int MEDIA_PLAYER_NUM = 8;

    private ScheduledExecutorService mExecutorService;
    private Deque<IjkMediaPlayer> mAvailablePlayerQueue;
    private Deque<IjkMediaPlayer> mRecycleQueue;
    /**
     * Monitor held around the queue changes in addAvailablePlayer, makeAvaPlayer and releaseAll.
     */
    private final Object mQueueLocker;

    /**
     * Player last handed out by makeAvaPlayer; it sits in neither queue until it is replaced or
     * passed to release.
     */
    private IjkMediaPlayer mMediaPlayer;

    public QFMediaPlayerControl() {
        mExecutorService = Executors.newScheduledThreadPool(MEDIA_PLAYER_NUM);
        mAvailablePlayerQueue = new ArrayDeque<>();
        mRecycleQueue = new ArrayDeque<>();
        mQueueLocker = new Object();
    }

    private void addAvailablePlayer(IjkMediaPlayer player) {
        synchronized (mQueueLocker) {
            mAvailablePlayerQueue.add(player);
            String log = "media player size: " + mAvailablePlayerQueue.size();
        }
    }

    /**
     * True while both queues together hold fewer than MEDIA_PLAYER_NUM players, e.g. 3 ready plus
     * 4 recycled gives 7 < 8.
     */
    private boolean curPlayerCount() {
        synchronized (mQueueLocker) {
            return MEDIA_PLAYER_NUM > (mAvailablePlayerQueue.size() + mRecycleQueue.size());
        }
    }

    /**
     * 获取一个可用的播放实例
     *
     * @return IjkMediaPlayer实例
     */
    public IjkMediaPlayer makeAvaPlayer() {
        try {
            // A player is created when under the cap, or even at the cap when no ready player
            // exists, so the poll below always finds one; e.g. 0 ready and 8 recycled still
            // creates a ninth.
            if (curPlayerCount() || mAvailablePlayerQueue.isEmpty()) {
                String log = "create a new media player available size: " + mAvailablePlayerQueue.size() + " recycle size: " + mRecycleQueue.size();
                IjkMediaPlayer player = new IjkMediaPlayer();
                addAvailablePlayer(player);
            }
            // The outgoing player is parked in the recycle queue before polling, so it cannot be
            // picked straight back as the new current player.
            if (mMediaPlayer != null) {
                synchronized (mQueueLocker) {
                    mMediaPlayer.stop();
                    mRecycleQueue.add(mMediaPlayer);
                }
            }
            String log = " all_queue_size: available " + mAvailablePlayerQueue.size() + " recycle : " + mRecycleQueue.size();
            synchronized (mQueueLocker) {
                mMediaPlayer = mAvailablePlayerQueue.poll();
            }
            // Runs after the handover, so the outgoing player and earlier recycled ones are reset,
            // blocking this call about 100 ms for each unavailable one.
            recyclePlayer();
        } catch (Exception e) {
            // Any failure returns null, even when mMediaPlayer already points at the new player; a
            // schedule rejected after releaseAll shut the executor down ends up here too.
            String log = "media player error: " + e.getMessage();
            return null;
        }
        return mMediaPlayer;
    }

    /**
     * 回收播放实例
     */
    public void recyclePlayer() {
        if (mRecycleQueue.size() <= 0) {
            return;
        }
        IjkMediaPlayer player;
        // The loop is bounded by the recycle size at entry, so each recycled player present at
        // entry is processed at most once.
        int currentAvailableSize = mRecycleQueue.size();
        while (currentAvailableSize > 0) {
            player = mRecycleQueue.poll();
            if (player != null && !player.isAvailable()) {
                String log = "media player isPlayerAvailable state = " + player.getCurrentState();
                log = "media isPlayerAvailable address " + player;
                // The reset runs on the pool after a 100 ms delay and get blocks until it
                // finishes. If get throws, player keeps the original instance and the availability
                // check below decides its fate.
                ScheduledFuture<IjkMediaPlayer> result = mExecutorService.schedule(new futureCallable(player), 100, TimeUnit.MILLISECONDS);
                try {
                    player = result.get();
                } catch (InterruptedException e) {
                    log = "media player Interrupted Exception " + e.getMessage();
                } catch (ExecutionException e) {
                    log = "media player Execution Exception " + e.getMessage();
                }
            }
            // A null player ends the pass early and leaves any remaining recycled players queued
            // for the next call.
            if (player == null) {
                break;
            }
            // A player still unavailable after reset goes back to neither queue and is released.
            if (player.isAvailable()) {
                String log = "media player reset done... state = " + player.getCurrentState();
                log = "media available player address " + player;
                addAvailablePlayer(player);
            } else {
                player.release();
            }
            currentAvailableSize--;
        }
    }

    /**
     * 释放单个播放实例
     *
     * @param player：待释放的IjkMediaPlayer实例
     */
    public void release(IjkMediaPlayer player) {
        // The player is stopped now but reset or released only by a later recyclePlayer pass.
        // Clearing mMediaPlayer keeps the next makeAvaPlayer from stopping it and queuing it a
        // second time.
        if (player != null) {
            player.stop();
            if (player == mMediaPlayer) {
                mMediaPlayer = null;
            }
            mRecycleQueue.offer(player);
        }
    }

    /**
     * 销毁全部播放实例
     */
    public void releaseAll() {
        if (mRecycleQueue == null) {
            return;
        }
        while (mRecycleQueue.size() > 0) {
            synchronized (mQueueLocker) {
                IjkMediaPlayer ijkMediaPlayer = mRecycleQueue.poll();
                ijkMediaPlayer.release();
            }
        }
        if (mAvailablePlayerQueue == null) {
            return;
        }
        while (mAvailablePlayerQueue.size() > 0) {
            synchronized (mQueueLocker) {
                IjkMediaPlayer ijkMediaPlayer = mAvailablePlayerQueue.poll();
                ijkMediaPlayer.release();
            }
        }
        // The current player is in neither queue, so it is released separately.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // After shutdownNow, any later reset can no longer be scheduled.
        mExecutorService.shutdownNow();
    }

    /**
     * Task run on the executor that resets one player and returns the same instance, or null when
     * built with null.
     */
    public class futureCallable implements Callable<IjkMediaPlayer> {
        public IjkMediaPlayer mPlayer;

        public futureCallable(IjkMediaPlayer player) {
            mPlayer = player;
        }

        @Override
        public IjkMediaPlayer call() throws Exception {
            if (mPlayer == null) {
                return null;
            }
            String log = "media player reset...  state = " + mPlayer.getCurrentState();
            log = "media reset player address  " + mPlayer;
            mPlayer.reset();
            return mPlayer;
        }
    }
}
