/*
 * Keeps a single queue of IjkMediaPlayer instances plus the player currently handed out.
 * makeAvaPlayer checks only the head of the queue for a ready player and creates one otherwise. It
 * then stops the previous current player, queues it and, still holding the queue lock, runs
 * recyclePlayer. That pass resets every queued player whose state is not 0 on the scheduled pool
 * and keeps only those that report available.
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

public class QFPlayerControl {

    private static final String TAG = IjkMediaPlayer.class.getName() + "_ctrl";

    private static final int CORE_POOL_SIZE = 8;
    private static final int MEDIA_PLAYER_NUM = 8;

    private ScheduledExecutorService mExecutorService;
    private Deque<IjkMediaPlayer> mAvailablePlayerQueue;
    private final Object mQueueLocker;

    private IjkMediaPlayer mMediaPlayer;

    public QFPlayerControl() {
        mExecutorService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
        mAvailablePlayerQueue = new ArrayDeque<>();
        mQueueLocker = new Object();
    }

    private void addAvailablePlayer(IjkMediaPlayer player) {
        synchronized (mQueueLocker) {
            mAvailablePlayerQueue.offer(player);
            String log = "addAvailablePlayer media player size: " + mAvailablePlayerQueue.size();
        }
    }


    /**
     * Caller must hold mQueueLocker. Only the head is checked, and an unavailable head is moved to
     * the tail; with queue [busy A, ready B] this returns null, so makeAvaPlayer creates a player
     * although B is ready.
     */
    private IjkMediaPlayer fineAvailablePlayer() {
        if (mAvailablePlayerQueue.isEmpty()) {
            return null;
        }
        IjkMediaPlayer availablePlayer = null;
        if (mAvailablePlayerQueue.size() > 0) {
            IjkMediaPlayer player = mAvailablePlayerQueue.poll();
            String log = "media player isPlayerAvailable state = " + player.getCurrentState();
            log = "media player isPlayerAvailable address " + player;
            if (player.isAvailable()) {
                availablePlayer = player;
            } else {
                mAvailablePlayerQueue.offer(player);
            }
        }
        return availablePlayer;
    }

    /**
     * 获取一个可用的播放实例
     *
     * @return IjkMediaPlayer实例
     */
    public IjkMediaPlayer makeAvaPlayer() {
        try {
            IjkMediaPlayer player = null;
            synchronized (mQueueLocker) {
                player = fineAvailablePlayer();
            }
            if (player == null) {
                player = new IjkMediaPlayer();
                // The new player is both returned and kept in the queue, so later passes still see
                // it while it is in use.
                addAvailablePlayer(player);
            }
            if (mMediaPlayer != null) {
                synchronized (mQueueLocker) {
                    mMediaPlayer.stop();
                    // Because new players stay queued, the old current player can be the very one
                    // just taken from the queue; the identity check keeps it out then. The
                    // contains check stops a double entry when release already queued it.
                    if (mMediaPlayer != player && !mAvailablePlayerQueue.contains(mMediaPlayer)) {
                        mAvailablePlayerQueue.offer(mMediaPlayer);
                    }
                    // Runs while this thread holds mQueueLocker. addAvailablePlayer re-enters the
                    // same monitor and the reset task takes no lock, so the blocking wait does not
                    // deadlock.
                    recyclePlayer();
                }
            }
            String log = " all_queue_size: " + mAvailablePlayerQueue.size();
            mMediaPlayer = player;
            return player;
        } catch (Exception e) {
            // On failure null is returned and mMediaPlayer keeps the previous player.
            String log = "media player error: " + e.getMessage();
            return null;
        }
    }

    /**
     * 回收播放实例
     */
    public void recyclePlayer() {
        if (mAvailablePlayerQueue.size() <= 0) {
            return;
        }
        IjkMediaPlayer player;
        // Bounded by the queue size at entry, so players re-added during the pass are not visited
        // again in it.
        int currentAvailableSize = mAvailablePlayerQueue.size();
        while (currentAvailableSize > 0) {
            player = mAvailablePlayerQueue.poll();
            String log = "media recyclePlayer " + player.isAvailable() + " state = " + player.getCurrentState();
            // Players in state 0 skip the reset; every other state costs a blocking wait of about
            // 100 ms on get.
            if (player.getCurrentState() != 0) {
                log = "media player recyclePlayer state = " + player.getCurrentState();
                log = "media recyclePlayer address " + player;
                ScheduledFuture<IjkMediaPlayer> result = mExecutorService.schedule(new futureCallable(player), 100, TimeUnit.MILLISECONDS);
                try {
                    player = result.get();
                } catch (InterruptedException e) {
                    log = "media player Interrupted Exception " + e.getMessage();
                } catch (ExecutionException e) {
                    log = "media player Execution Exception " + e.getMessage();
                }
            }

            if (player == null) {
                break;
            }

            // A player that is not available afterwards is not put back, so it leaves the queue.
            if (player != null && player.isAvailable()) {
                log = "media player reset done... state = " + player.getCurrentState();
                log = "media player reset done... address " + player;
                addAvailablePlayer(player);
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
        // mMediaPlayer still points at this player, so the next makeAvaPlayer stops it again; its
        // contains check avoids queuing it twice.
        if (player != null) {
            player.stop();
            mAvailablePlayerQueue.offer(player);
        }
    }

    /**
     * 销毁全部播放实例
     */
    public void releaseAll() {
        if (mAvailablePlayerQueue == null) {
            return;
        }
        while (mAvailablePlayerQueue.size() > 0) {
            synchronized (mQueueLocker) {
                IjkMediaPlayer ijkMediaPlayer = mAvailablePlayerQueue.poll();
                ijkMediaPlayer.release();
            }
        }
        // After shutdownNow, a recyclePlayer pass that needs a reset cannot schedule it, and
        // makeAvaPlayer then returns null.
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
