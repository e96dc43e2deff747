/*
 * Hosts the novice-guide fragment for a live room inside the child fragment manager of the
 * fragment tagged "CommonChatFragment". On attach, it hands itself to Dispatcher's postIfAbsent
 * and calls addFragment. On detach, it calls postUpdate and removeFragment. addFragment replaces
 * any earlier guide and, only when uid, room id and anchor id are all present, adds a new one.
 * That fragment's callbacks are wired to room launching, statistics, following and event posts.
 * The @Subscribe handlers ask the fragment to retry pending tasks, and handleBackPress lets it
 * decide whether to show an exit guide.
 */
package com.sohu.qianfan.live.module.nguide;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfansdk.live.noviceguide.NoviceGuideFragment;
import com.sohu.qianfansdk.live.noviceguide.data.GiftInfo;

import kotlin.jvm.functions.Function0;


import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import app.liveroom.BaseLiveEventListener;

import app.event.Dispatcher;

import app.live2.EventKeys;
import app.live2.LiveChatController;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;

import app.live.control.FocusManager;
import app.live.control.LiveStatisticManager;

/**
 * 小白任务guide
 */
public class NoviceGuideView extends FrameLayout {

    /**
     * Assigned only by addFragment and cleared by releaseFragment. Every user null-checks it.
     */
    public NoviceGuideFragment guideFragment = null;
    /**
     * Created lazily by initListener. It is dropped either in its own onPkStarted or by
     * releaseFragment.
     */
    public BaseLiveEventListener listener;
    /**
     * Set true only in onPkStarted, and it gates the retry in onSoftKeyBoard. Nothing in this
     * class sets it back to false.
     */
    public boolean keyboardVisible = false;


    public final void removeFragment() {
        if (!(getContext() instanceof FragmentActivity)) return;
        FragmentActivity activity = (FragmentActivity) getContext();
        // The guide lives in the child manager of the chat fragment, so nothing happens without
        // that parent.
        Fragment parent = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
        if (parent == null) return;

        FragmentManager fm = parent.getChildFragmentManager();
        Fragment lastFragment = fm.findFragmentByTag("NoviceGuideFragment");

        new StringBuilder().append("initFragment-LastFragment:").append(lastFragment);
        FragmentTransaction transaction = fm.beginTransaction();
        // instanceof is also false for null, so a missing fragment skips the remove.
        if (lastFragment instanceof NoviceGuideFragment) {
            transaction.remove(lastFragment);
        }
        // Allowing state loss lets this commit go through even after the activity has saved its
        // state, where detach can happen.
        transaction.commitAllowingStateLoss();

        // Drops the listener and fragment reference after the transaction has been committed.
        releaseFragment();
    }

    public final void addFragment() {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }

        FragmentActivity activity = (FragmentActivity) getContext();
        Fragment parent = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
        if (parent == null) {
            return;
        }

        FragmentManager fm = parent.getChildFragmentManager();
        Fragment lastFragment = fm.findFragmentByTag("NoviceGuideFragment");

        new StringBuilder().append("initFragment-LastFragment:").append(lastFragment);

        FragmentTransaction transaction = fm.beginTransaction();

        // Removing the old guide in the same transaction as the add means a reattach replaces the
        // guide rather than stacking a second one.
        if (lastFragment instanceof NoviceGuideFragment) {
            transaction.remove(lastFragment);
        }

        String uid = getBaseData().getUid2();
        String roomId = getBaseData().getRoomId2();
        String anchorId = getBaseData().getAnchorUid();
        boolean living = getBaseData().isLiving();

        // All three ids must be non-empty. Otherwise only the removal is committed and
        // guideFragment keeps its previous value.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(anchorId)) {
            guideFragment = NoviceGuideFragment.Companion.newInstance(uid, roomId, anchorId);
            guideFragment.setLiving(living);
            // Passes three view ids from the host layout, in the order the fragment's setter takes
            // them.
            guideFragment.setGuideViewIds(com.sohu.qianfan.R.id.iv_pcshow_bottom_menu_msg,
                    com.sohu.qianfan.R.id.btn_show_top_menu_focus, com.sohu.qianfan.R.id.ll_gift_send);
            guideFragment.setGuideListener(new NoviceGuideFragment.GuideListener() {
                @Override
                public void onGuideAction(@NotNull String url) {
                    if (!TextUtils.isEmpty(url))
                        RoomLauncher.launchDefault(url, getContext());
                }

                @Override
                public void setMiniVisible(boolean visible) {
                    // Visible makes sure the listener exists. Hidden drops the listener and the
                    // fragment reference, but the fragment stays in the manager. Either way, the
                    // state is recorded on RoomInfoManager.
                    if (visible) {
                        initListener();
                    } else {
                        releaseFragment();
                    }
                    getBaseData().setNoviceGuideShown(visible);
                }

                @Override
                public void onStatistic(int actionType, int pos, @Nullable String noviceId) {
                    // reportCustom takes pos first and actionType second, the reverse of this
                    // callback's parameter order.
                    LiveStatisticManager.getInstance().reportCustom(pos, actionType, noviceId);
                }

                @Override
                public void onFocusDismiss() {
                    FocusManager.getInstance().toggleFollow(getContext());
                }

                @Override
                public void onToggleGift(boolean open) {
                    // Posts a MarkPointEvent carrying the open flag through Dispatcher on the
                    // default EventBus.
                    Dispatcher.getInstance(EventBus.getDefault())
                            .postMessage(new EventKeys.MarkPointEvent(null, open));
                }

                @Override
                public void onGiftConsumed(@NotNull GiftInfo giftInfo) {
                }

                @Override
                public void onInteractDone() {
                    // Posts a ChatSendEvent built with null, false, null and 0.
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(
                            new LiveChatController.ChatSendEvent(null, false, null, 0));
                }
            });
            // Uses the same tag that removeFragment and the next addFragment search for.
            transaction.add(com.sohu.qianfan.R.id.layout_novice_guide, guideFragment, "NoviceGuideFragment");

            // A plain commit throws if the activity has already saved its state, so this path must
            // run before that.
            transaction.commit();
            initListener();
        } else {
            transaction.commit();
        }

    }


    /**
     * Idempotent: a listener is created only when none exists. Its onPkStarted acts once the
     * guide's task status is 2, then unsubscribes and nulls itself so it acts at most once.
     */
    public final void initListener() {
        if (listener == null) {
            listener = new BaseLiveEventListener() {
                @Override
                public void onPkStarted(Object event) {
                    if (guideFragment != null && guideFragment.getTaskStatusOrDefault() == 2) {
                        keyboardVisible = true;
                        listener.unsubscribe();
                        listener = null;
                    }
                }
            };
        }
    }

    /**
     * Returns the fragment's answer and passes a callback that finishes the host activity. With no
     * added fragment, it returns false so the caller handles back.
     */
    public boolean handleBackPress() {
        if (guideFragment != null && guideFragment.isAdded()) {
            return guideFragment.tryShowExitGuide(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    ((Activity) getContext()).finish();
                    return null;
                }
            });
        } else {
            return false;
        }
    }

    public final void releaseFragment() {
        // Safe to call repeatedly. It clears both references but issues no fragment transaction.
        if (listener != null) {
            listener.unsubscribe();
        }
        listener = null;
        guideFragment = null;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The Dispatcher call comes before addFragment on attach, and postUpdate comes before
        // removeFragment on detach.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        addFragment();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        removeFragment();
    }

    @Subscribe
    public void onFocus(FocusManager.FocusCallbackImpl event) {
        // Retries only when RoomInfoManager says the anchor is followed.
        if (getBaseData().isFocusingAnchor() && guideFragment != null) {
            guideFragment.retryPendingTaskThree();
        }
    }


    @Subscribe
    public void onSoftKeyBoard(LiveChatController.ChatInputEvent event) {
        // Ignores private chat input and requires keyboardVisible from onPkStarted.
        if (!event.isPrivate && keyboardVisible && guideFragment != null) {
            guideFragment.retryPendingTaskTwo();
        }
    }

    private RoomInfoManager getBaseData() {
        // All room data in this view comes from the RoomInfoManager singleton.
        return RoomInfoManager.getInstance();
    }

    public NoviceGuideView(@NonNull Context context) {
        super(context);
    }

    public NoviceGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoviceGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoviceGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
