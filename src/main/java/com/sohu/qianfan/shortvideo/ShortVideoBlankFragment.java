/*
 * Serves as a page placeholder: it shows a blurred copy of the video's cover frame as its
 * background and hosts the player fragment the activity adds as a child. Ready listeners added
 * before onActivityCreated are queued and called there, and later ones are called at once. A
 * delayed runnable polls BitmapCache for the frame and starts the blur. The isReset flag records
 * whether a player child is attached, so tryReset removes one only when needed.
 */
package com.sohu.qianfan.shortvideo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

import app.util.BitmapHelper;
import app.util2.BitmapCache;
import app.log.qf.Logger;

import java.util.ArrayList;

/**
 * 占位Fragment
 */
public class ShortVideoBlankFragment extends Fragment {

    public static final String ARG_INDEX = "sv_index";
    public static final String ARG_FRAME = "sv_frame";
    private int index;
    private String frame;
    private View contentView;
    /**
     * destroyed stops late runnables and blur callbacks from touching the view. Once loading is
     * set, no further load attempts are made for the current view.
     */
    private boolean destroyed;
    private boolean loading;
    /**
     * Set in onActivityCreated and never cleared, so even after the view is rebuilt,
     * addReadyListener calls the listener immediately.
     */
    private boolean created;
    private Runnable loadRunnable;
    /**
     * Counts the posts made by scheduleLoad. It is never reset, so a fragment instance posts the
     * load at most nine times over its whole life.
     */
    private int retryCount;

    private ArrayList<ReadyListener> pendingListeners = new ArrayList<>();

    public interface ReadyListener {
        void onReady(ShortVideoBlankFragment fragment);
    }

    public static Fragment newInstance(int position, String frame) {
        Fragment fragment = new ShortVideoBlankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, position);
        bundle.putString(ARG_FRAME, frame);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(ARG_INDEX);
        frame = getArguments().getString(ARG_FRAME);
        if (!TextUtils.isEmpty(frame)) {
            // Asks the cache to load the frame. The delayed runnable later polls the cache for it
            // with get.
            BitmapCache.getInstance().preload(frame);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared here because the same instance can get a new view after onDestroyView has set
        // the flag.
        destroyed = false;
        View view = inflater.inflate(R.layout.fragment_blank_video, container, false);
        contentView = view.findViewById(R.id.base_bank_content_id);
        scheduleLoad();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        if (pendingListeners.size() > 0) {
            // By now onCreateView has set contentView, which loadShortVideo2 uses as the container
            // id for the player.
            for (ReadyListener listener : pendingListeners) {
                listener.onReady(this);
            }
            pendingListeners.clear();
        }
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        // loading is cleared so a rebuilt view can run the blur again. Queued listeners and the
        // pending runnable belong to the old view and are dropped.
        loading = false;
        pendingListeners.clear();
        contentView.setBackground(null);
        if (null != contentView && null != loadRunnable) {
            contentView.removeCallbacks(loadRunnable);
            loadRunnable = null;
        }
        super.onDestroyView();
    }

    private void scheduleLoad() {
        // Once a blur has started for this view, no further attempt is needed.
        if (loading) {
            return;
        }
        // Example: calls made with retryCount 0 through 8 go ahead and raise it to 1 through 9,
        // and the tenth call returns. The frame is therefore polled at most nine times, 500 ms
        // apart.
        if (retryCount <= 8) {
            retryCount++;
        } else {
            return;
        }
        // Reusing one runnable and removing it before reposting keeps at most one load pending per
        // view.
        if (null != loadRunnable) {
            contentView.removeCallbacks(loadRunnable);
        } else {
            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && !loading) {
                        if (!TextUtils.isEmpty(frame)) {
                            Bitmap frameBitmap = BitmapCache.getInstance().get(frame);
                            if (null != frameBitmap) {
                                try {
                                    if (!frameBitmap.isRecycled()) {
                                        // Set before the blur call, so a repeat run or
                                        // scheduleLoad sees the load as started before the
                                        // callback arrives.
                                        loading = true;
                                        BitmapHelper.setBlurredBackground(QianFanContext.getInstance(),
                                                frameBitmap, null, 0, true, 0xef2a2a2a, new BitmapHelper.BitmapCallback() {
                                                    @Override
                                                    public void onBitmapReady(Bitmap bitmap) {
                                                        // The blur result arrives later. This check keeps it
                                                        // from being applied to a view that was torn down in
                                                        // the meantime.
                                                        if (!destroyed) {
                                                            if (null != bitmap) {
                                                                contentView.setBackground(new BitmapDrawable(bitmap));
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    // If the blur setup fails, the flag is released so the end of
                                    // run schedules another attempt.
                                    loading = false;
                                }
                            }
                        }
                    }
                    // Retries while the frame was missing or recycled, or the blur setup failed.
                    // Otherwise the runnable is released, so the next scheduleLoad builds a new
                    // one.
                    if (!destroyed && !loading) {
                        scheduleLoad();
                    } else {
                        loadRunnable = null;
                    }
                }
            };
        }
        contentView.postDelayed(loadRunnable, 500);
    }

    /**
     * True while no player child is attached. loadShortVideo2 clears it and resetFragment sets it
     * again.
     */
    private boolean isReset = true;

    public void loadShortVideo2(FragmentManager fragmentManager, Fragment fragment) {
        Logger.debug("xx", "loadShortVideo() --position=" + index + " roomId=");
        setReset(false);
        try {
            if (null != fragmentManager) {
                // The tag includes the page index, so each placeholder holds at most one player
                // under its own tag. If one is already there, the fragment passed in is not added.
                if (null == fragmentManager.findFragmentByTag("short_video" + index)) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(contentView.getId(), fragment, "short_video" + index);
                    transaction.show(fragment);
                    transaction.commit();
                }
            }
        } catch (Throwable e) {
            Logger.error("xx", "loadLiveRoomError：", e);
        }
        // Gives the background another chance once the player is attached. The call returns at
        // once if a blur is already running or the nine attempts are used up.
        scheduleLoad();
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public boolean isReset() {
        return isReset;
    }

    public void addReadyListener(ReadyListener listener) {
        if (created) {
            listener.onReady(this);
        } else {
            pendingListeners.add(listener);
        }
    }

    /**
     * 当小视频页面滑动切换到对应页面，判断Fragment是否需要更新
     */
    public void tryReset() {
        // Only a placeholder that has had a player attached is reset, so neighbours that were
        // never loaded are left untouched.
        if (!isReset()) {
            resetFragment(false);
        }
    }

    public void clearPendingListeners() {
        pendingListeners.clear();
    }

    /**
     * 重置Fragment
     *
     * @param create 为true时不做处理
     */
    private void resetFragment(boolean create) {
        if (create) {
            return;
        }
        Logger.info("xx", "reset blank fragment pos=" + index);
        Fragment f;
        FragmentManager fragmentManager = getChildFragmentManager();
        f = fragmentManager.findFragmentByTag("short_video" + index);
        if (null != f) {
            // commitAllowingStateLoss lets the removal go through even after the host's state has
            // been saved.
            fragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
        }
        // Fragment commits run asynchronously, so this second lookup can still find the fragment.
        // It only logs and does not change the outcome.
        f = fragmentManager.findFragmentByTag("short_video" + index);
        if (null != f) {
            Logger.info("xx", "ssss");
        }
        setReset(true);
    }
}
