/*
 * Adds, checks and removes a single burst-light layer, found in the activity's fragment manager
 * under TAG. The layer's fragment builds a full-size frame holding a centred countdown. When the
 * countdown's animation ends, the frame posts a self-repeating task that drops one coin at a
 * random horizontal offset. Each coin is removed after COIN_LIFETIME. Destroying the view cancels
 * the repeating task and nulls the frame, which stops every later callback from touching it.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.view.BurstLightCoinView;
import com.sohu.qianfan.view.BurstLightCountDownImageView;

import java.util.Random;

/**
 * The older room's burst light (爆灯) layer: a countdown, then coins falling over the room that the
 * viewer taps to grab (view/BurstLightCountDownImageView, view/BurstLightCoinView), until the room
 * hides the layer.
 */
public final class BurstFragmentHelper {

    public static final String TAG = "BurstFragment";

    private BurstFragmentHelper() {
    }

    public static void show(FragmentActivity activity, int containerId) {
        // A second show while a layer is already registered under TAG is ignored, so the room
        // never stacks two layers.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        // commitAllowingStateLoss lets this run even after the activity saved its state; the add
        // is then lost if the activity is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, new BurstFragment(), TAG).commitAllowingStateLoss();
    }

    public static boolean isShowing(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // isVisible needs the fragment added, not hidden and its view attached and visible, so a
        // found but hidden layer counts as not showing.
        return fragment != null && fragment.isVisible();
    }

    public static void hide(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** The layer itself: countdown, then a coin every COIN_INTERVAL ms while it is shown. */
    public static class BurstFragment extends Fragment implements BurstLightCountDownImageView.AnimEndListener {

        static final int COIN_INTERVAL = 300;
        /** A coin falls for three to four seconds (BurstLightCoinView); it is taken away after that. */
        static final int COIN_LIFETIME = 4500;

        FrameLayout layer;
        final Random random = new Random();
        final Runnable dropCoin = new Runnable() {
            @Override
            public void run() {
                // The task can still run after onDestroyView or detach; both checks turn such a
                // late run into a no-op.
                if (layer == null || getActivity() == null) {
                    return;
                }
                final BurstLightCoinView coin = new BurstLightCoinView(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // nextInt throws on 0, so a frame not yet laid out puts the coin at the left edge;
                // with width 720 the offset is 0 to 719 px.
                params.leftMargin = layer.getWidth() > 0 ? random.nextInt(layer.getWidth()) : 0;
                layer.addView(coin, params);
                // Removals are not cancelled in onDestroyView, so a late one finds layer null and
                // does nothing.
                layer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layer != null) {
                            layer.removeView(coin);
                        }
                    }
                }, COIN_LIFETIME);
                // Reposting itself makes a coin every 300 ms; with a 4500 ms lifetime about 15
                // coins are on screen at once.
                layer.postDelayed(this, COIN_INTERVAL);
            }
        };

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            layer = new FrameLayout(inflater.getContext());
            BurstLightCountDownImageView countDown = new BurstLightCountDownImageView(inflater.getContext());
            countDown.setAnimEndListener(this);
            layer.addView(countDown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Coins start only from onAnimEnd, once this countdown finishes.
            countDown.startCountDown();
            return layer;
        }

        @Override
        public void onAnimEnd() {
            if (layer != null) {
                layer.post(dropCoin);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (layer != null) {
                // Only the repeating task is cancelled here; nulling layer stops the pending
                // removals from acting.
                layer.removeCallbacks(dropCoin);
                layer = null;
            }
        }
    }
}
