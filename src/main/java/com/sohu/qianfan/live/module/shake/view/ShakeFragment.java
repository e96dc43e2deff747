/*
 * Runs the room's shake game panel. The one-argument showShake asks the server for the game and,
 * when draws are left, the three-argument showShake either hands the game to the panel already
 * shown or adds a new panel with the game in its arguments. Once the view exists, onViewCreated
 * creates the shake detector and calls start, which sets the draw count and countdown, starts the
 * one-second tick and begins listening. Each shake sends one draw and stops listening until a
 * result dialog calls resumeShake. drawsLeft, secondsLeft and drawing are the shared state between
 * the tick, the shake handler and resume.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.live.module.shake.bean.ShakeBean;
import com.sohu.qianfan.live.module.shake.bean.ShakeResultBean;
import com.sohu.qianfan.utils.ShakeUtils;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;

/**
 * The room's shake game: a panel over the room with the event's picture and a countdown. While it
 * shows, shaking the phone draws once (num draws in all); the result opens the win or the miss
 * dialog, and shaking goes on when that dialog closes (resumeShake, onDialogDismissed). The panel
 * goes when the countdown ends or no draw is left.
 */
public class ShakeFragment extends Fragment implements ShakeUtils.ShakeListener {

    public static final String TAG = "ShakeFragment";

    private static final String URL_INFO = "http://api.example/event/yaoyao/v1/info.android";
    private static final String URL_SHAKE = "http://api.example/event/yaoyao/v1/shake.android";

    /**
     * Argument keys under which the game and room id travel, so a rebuilt view can start from
     * them.
     */
    private static final String KEY_BEAN = "shake_bean";
    private static final String KEY_ROOM = "room_id";

    private ShakeBean shakeBean;
    private String roomId;
    private ShakeUtils shakeUtils;
    private TextView countdownView;
    private ImageView imageView;
    /**
     * Seconds left on the countdown; the tick closes the panel when it reaches 0.
     */
    private int secondsLeft;
    /**
     * Draws the user may still make; set from the game's num and lowered on each shake.
     */
    private int drawsLeft;
    /**
     * True from a shake until resume, so shake readings in between are ignored.
     */
    private boolean drawing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With secondsLeft = 10, the ninth tick shows 1s and the tenth brings it to 0 and
            // closes, so the panel lasts about ten seconds.
            secondsLeft--;
            if (secondsLeft <= 0) {
                close();
                return;
            }
            showCountdown();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * When the room goes live: asks the server whether the room has a shake game, and opens it.
     */
    public static void show(Activity activity, String roomId) {
        // Only delegates to the server lookup in showShake.
        showShake(activity, roomId);
    }

    /**
     * Asks the server for the room's shake game, and opens it when draws are left.
     */
    public static void showShake(final Activity activity, final String roomId) {
        // Without an activity or a room id no request is made.
        if (activity == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        HttpRequest.get(URL_INFO, params).enqueue(new ResponseCallback<ShakeBean>() {
            @Override
            public void onSuccess(@NonNull ShakeBean bean) throws Exception {
                // A game with num 0 or less opens nothing.
                if (bean.num > 0) {
                    showShake(activity, bean, roomId);
                }
            }
        });
    }

    /**
     * Opens the panel for this game, or gives the open one the new game.
     */
    public static void showShake(Activity activity, ShakeBean bean, String roomId) {
        // A finishing activity gets no panel, since a fragment added to it would be torn down at
        // once.
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment current = manager.findFragmentByTag(TAG);
        // An open panel is reused: its arguments get the new game so a rebuilt view starts from
        // it, and start resets the counters and countdown.
        if (current instanceof ShakeFragment) {
            ShakeFragment shown = (ShakeFragment) current;
            Bundle shownArgs = shown.getArguments();
            if (shownArgs != null) {
                shownArgs.putSerializable(KEY_BEAN, bean);
                shownArgs.putString(KEY_ROOM, roomId);
            }
            // The picture is reloaded only when the view exists and the new game has an image URL;
            // otherwise the old picture stays.
            if (shown.imageView != null && !TextUtils.isEmpty(bean.shakeImgUrl)) {
                Glide.with(shown).load(bean.shakeImgUrl).into(shown.imageView);
            }
            shown.start(bean, roomId);
            return;
        }
        ShakeFragment fragment = new ShakeFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BEAN, bean);
        args.putString(KEY_ROOM, roomId);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the add being lost if that state is restored.
        manager.beginTransaction().add(android.R.id.content, fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * After a miss, or a claim that was given up: shaking goes on.
     */
    public static void resumeShake(Activity activity) {
        // Does nothing when no shake panel is shown.
        ShakeFragment fragment = find(activity);
        if (fragment != null) {
            fragment.resume();
        }
    }

    /**
     * A result dialog has closed: shaking goes on while draws are left.
     */
    public static void onDialogDismissed(Activity activity) {
        resumeShake(activity);
    }

    private static ShakeFragment find(Activity activity) {
        if (activity == null) {
            return null;
        }
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof ShakeFragment ? (ShakeFragment) fragment : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0x99000000);
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView = image;
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        countdownView = new TextView(inflater.getContext());
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(18);
        root.addView(countdownView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        // The image view is not clickable, so a tap anywhere on the panel reaches the root and
        // closes it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        Bundle args = getArguments();
        ShakeBean bean = args == null ? null : (ShakeBean) args.getSerializable(KEY_BEAN);
        if (bean != null && !TextUtils.isEmpty(bean.shakeImgUrl)) {
            Glide.with(this).load(bean.shakeImgUrl).into(image);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detector is created here, after the view exists, so start's resume can begin
        // listening; on the reuse path in showShake it already exists.
        shakeUtils = new ShakeUtils(getActivity());
        shakeUtils.setShakeListener(this);
        Bundle args = getArguments();
        if (args != null) {
            start((ShakeBean) args.getSerializable(KEY_BEAN), args.getString(KEY_ROOM));
        }
    }

    private void start(ShakeBean bean, String roomId) {
        if (bean == null) {
            return;
        }
        this.shakeBean = bean;
        this.roomId = roomId;
        drawsLeft = bean.num;
        // A countdown of 0 or less from the server falls back to 10 seconds.
        secondsLeft = bean.countdownSeconds > 0 ? bean.countdownSeconds : 10;
        showCountdown();
        // Removing the pending tick first keeps a restarted game from running two countdowns at
        // once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        resume();
    }

    private void showCountdown() {
        if (countdownView != null) {
            // The game's content, when present, goes before the seconds: content X with 7 seconds
            // left shows X 7s; without content only 7s shows.
            String content = shakeBean == null || TextUtils.isEmpty(shakeBean.content) ? "" : shakeBean.content + " ";
            countdownView.setText(content + secondsLeft + "s");
        }
    }

    private void resume() {
        // With no draw left the panel closes instead of listening again, which is how the last
        // result dialog's dismissal ends the game.
        if (drawsLeft <= 0) {
            close();
            return;
        }
        // Clearing drawing lets the next shake draw again.
        drawing = false;
        if (shakeUtils != null) {
            shakeUtils.startListening();
        }
    }

    @Override
    public void onShake() {
        // One shake gives several readings past the threshold: only the first one draws.
        if (drawing) {
            return;
        }
        drawing = true;
        // Listening stops until a result dialog's dismissal calls resumeShake.
        shakeUtils.stopListening();
        // The draw is counted before the request, so a failed request still uses it up.
        drawsLeft--;
        TreeMap<String, String> params = new TreeMap<>();
        // A null room id is sent as an empty string.
        params.put("roomId", roomId == null ? "" : roomId);
        HttpRequest.post(URL_SHAKE, params).enqueue(new ResponseCallback<ShakeResultBean>() {
            @Override
            public void onSuccess(@NonNull ShakeResultBean result) throws Exception {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Only status 1 counts as a win; any other status opens the miss dialog.
                if (result.status == 1) {
                    new ShakeResultSuccessDialog(activity, result).show();
                } else {
                    new ShakeResultFailDialog(activity).show();
                }
            }

            @Override
            public void onErrorOrFail() {
                // An error or failed request also opens the miss dialog, so its dismissal resumes
                // shaking as a miss would.
                Activity activity = getActivity();
                if (activity != null) {
                    new ShakeResultFailDialog(activity).show();
                }
            }
        });
    }

    private void close() {
        handler.removeCallbacks(tick);
        if (shakeUtils != null) {
            shakeUtils.stopListening();
        }
        // Removes itself only while added, since getFragmentManager would be null otherwise.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and the detector when the view goes, so neither keeps running while
        // the fragment has no view.
        handler.removeCallbacks(tick);
        if (shakeUtils != null) {
            shakeUtils.stopListening();
        }
        super.onDestroyView();
    }
}
