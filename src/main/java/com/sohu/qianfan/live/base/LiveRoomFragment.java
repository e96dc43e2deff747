/*
 * A pager page that starts as a blank FrameLayout and can later host a live-show fragment for one
 * room. setupRoom records which room the page shows. When the room changes, it removes any
 * fragment hosted earlier and queues a background-picture load as an OnFragmentReadyListener,
 * which runs at once if the view is already set up and otherwise from onActivityCreated.
 * loadLiveRoom2 adds the player fragment under the tag "LIVE" plus the page position and marks the
 * page not ready, and resetIfNotReady undoes that.
 */
package com.sohu.qianfan.live.base;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.live.controller.BlurBackground;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.bean.SimpleAnchorInfo;
import com.sohu.qianfan.utils.AppLogger;

public class LiveRoomFragment extends Fragment {

    /**
     * Joined with pagePosition to form the hosted fragment's tag, so each page finds only its own
     * fragment; position 3, for example, gives "LIVE3".
     */
    private final String tag = "LIVE";
    /**
     * True while no live-show fragment is loaded; loadLiveRoom2 sets it to false and
     * resetBlankFragment sets it back to true.
     */
    private boolean ready = true;
    private String roomId;
    private int pagePosition;
    FrameLayout blankView;

    OnFragmentReadyListener listener;
    /**
     * Set in onActivityCreated; once it is true, setOnFragmentReadyListener runs a listener at
     * once instead of storing it.
     */
    boolean visible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        blankView = (FrameLayout) inflater.inflate(R.layout.fragment_base_blank, container, false);
        return blankView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored listener fires here, after the view exists, so a picture load queued earlier
        // can reach blankView.
        visible = true;
        if (listener != null) {
            listener.onFragmentReady(this);
        }
    }

    /**
     * Only the page position is set here; roomId stays null until the first setupRoom.
     */
    public static Fragment newInstance(int position) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        fragment.setPagePosition(position);
        return fragment;
    }

    private void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    /**
     * Marks the page not ready before adding, so a later resetIfNotReady will remove the fragment.
     * The add is skipped if fm already holds a fragment with this page's tag, and any Throwable
     * from the transaction is logged and swallowed. blankView must already exist, because its id
     * is the container.
     */
    public void loadLiveRoom2(FragmentManager fm, BaseLiveShowFragment bjzwf) {
        AppLogger.d("xx", "loadLiveRoom() --position=" + pagePosition + " roomId=" + roomId);
        setReady(false);
        if (fm != null) {
            try {
                if (fm.findFragmentByTag(tag + pagePosition) == null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    // 设置播放器FRAGMENT
                    ft.add(blankView.getId(), bjzwf, tag + pagePosition);
                    ft.show(bjzwf);
                    ft.commit();
                }
            } catch (Throwable e) {
                AppLogger.e("xx", "loadLiveRoomError：", e);
            }
        }
    }

    public void setupRoom(SimpleAnchorInfo info, boolean isShow) {
        // A null info or a null room id leaves the page unchanged.
        if (info == null || info.roomid == null) return;
        AppLogger.e("xx", "setupRoom info.rid=" + info.roomid + " rid=" + roomId + "pos=" + pagePosition);
        // For the same room nothing is reloaded; if this is the page being shown, its current
        // background bitmap goes to BlurBackground. The cast expects that background, when set, to
        // be a BitmapDrawable.
        if (TextUtils.equals(info.roomid, roomId)) {
            if (isShow && blankView.getBackground() != null) {
                BlurBackground.getInstance().setBlurBitmap(((BitmapDrawable) blankView.getBackground()).getBitmap());
            }
        } else {
            // A null roomId means this is the page's first room, so there is nothing to remove;
            // otherwise the old fragment is removed before the new id is stored.
            resetBlankFragment(roomId == null);
            roomId = info.roomid;
            loadRoomPic(info, isShow);
        }
    }

    public void loadRoomPic(SimpleAnchorInfo info, boolean isShow) {
        // Nothing is queued when info is null or has no picture URL.
        if (info != null && !TextUtils.isEmpty(info.pic)) {
            setOnFragmentReadyListener(new RoomPicLoader(this, info, isShow));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Does nothing on first entry. Otherwise it removes the fragment tagged for this page from the
     * child fragment manager, stops its playback if it is a BaseLiveShowFragment, and marks the
     * page ready again.
     */
    private void resetBlankFragment(boolean isFirstEnter) {
        if (!isFirstEnter) {
            AppLogger.e("xx", "reset blank fragment pos=" + pagePosition);
            FragmentManager fm = getChildFragmentManager();
            Fragment mainFragment = fm.findFragmentByTag(tag + pagePosition);
            if (mainFragment != null) {
                // commit only schedules the removal, and stopPlayback below works on the reference
                // that is still held.
                fm.beginTransaction().remove(mainFragment).commit();
            }
            if (mainFragment instanceof BaseLiveShowFragment) {
                ((BaseLiveShowFragment) mainFragment).stopPlayback();
            }
            setReady(true);
        }
    }

    /**
     * When the view is already set up, the listener runs at once and is not kept. Otherwise it
     * replaces any listener set earlier and waits for onActivityCreated.
     */
    public void setOnFragmentReadyListener(OnFragmentReadyListener listener) {
        if (visible) {
            listener.onFragmentReady(this);
        } else {
            this.listener = listener;
        }
    }

    /**
     * Called on neighbouring pages so that a page that had a player loaded goes back to its blank
     * state.
     */
    public void resetIfNotReady() {
        if (!isReady()) {
            resetBlankFragment(false);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public interface PageIdProvider {
        int getPageId(int position);
    }

    public interface OnFragmentReadyListener {
        void onFragmentReady(LiveRoomFragment fragment);
    }
}
