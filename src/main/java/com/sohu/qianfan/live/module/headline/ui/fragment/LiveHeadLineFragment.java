/*
 * Shows a headline-anchor rank badge inside the child container of the fragment tagged
 * "CommonChatFragment". A number switcher shows the anchor's current rank, and an animated detail
 * text carries progress, countdown and winner messages. Static helpers look up the chat fragment
 * by tag, then add, update or remove this fragment, or pass broadcast messages on to
 * handleMessage. A CountDownTimer built from the bean's remind seconds keeps remainingMillis
 * current, and the rank text and the broadcast handling both read it. When a detail animation ends
 * with remainingMillis at -1, a new headline is fetched, which leads back into showHeadLine.
 */
package com.sohu.qianfan.live.module.headline.ui.fragment;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.headline.bean.HeadLineBean;
import com.sohu.qianfan.live.module.headline.ui.view.AutoVerticalScrollTextView;
import com.sohu.qianfan.live.module.headline.ui.view.HeadLineTextView;

import app.util.UserPrefs;

import app.util2.DeviceUtils;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.ResourceUtils;

import org.json.JSONObject;

import app.runtime.SwitchConfig;

import app.net.ResponseCallback;

import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

import app.live.control.LiveStatisticManager;

import app.log.qf.Logger;

public class LiveHeadLineFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "LiveHeadLineFragment";

    /**
     * Passed to animateText as the display time for rank-progress text.
     */
    public static final long DISPLAY_DURATION_MS = 8000L;
    /**
     * Remaining-time threshold below which buildText appends the seconds suffix. It is also the
     * display time of the winner message.
     */
    public static final long COUNTDOWN_WARNING_MS = 60000L;

    /**
     * Alternated by startFlashing through flashCount % 2. Index 1 holds the same drawable in both
     * arrays.
     */
    public static final int[] NORMAL_BACKGROUNDS = new int[]{R.drawable.shape_rectangle_100radius_ff1f52,
            R.drawable.shape_rectangle_100radius_fab10a};

    public static final int[] SPECIAL_BACKGROUNDS = new int[]{R.drawable.shape_top_anchor_special_bg,
            R.drawable.shape_rectangle_100radius_fab10a};

    public View rootView;
    public Context context;
    public LinearLayout headLineLayout;
    public AutoVerticalScrollTextView topNumView;
    public HeadLineTextView detailView;
    public CountDownTimer countDownTimer;
    /**
     * Holds the timer's latest remaining milliseconds. At -1, handleMessage ignores rank messages,
     * and the end of a detail animation triggers a new request.
     */
    public long remainingMillis = -1;
    public HeadLineBean headLine;
    /**
     * Counts background flips in the current flash run and goes back to 0 after the fourth.
     */
    public int flashCount = 0;

    /**
     * Winner nickname already shown, so a repeated winner message with the same nickname is
     * dropped.
     */
    public String lastNickname;
    /**
     * Value sent with the click statistic. It is set to "1" to "5" by the timer, message and
     * animation paths below.
     */
    public String trackState = "1";

    /**
     * Adds a new fragment only when the chat fragment's view has the container. Otherwise it hands
     * the bean to the existing instance. The card frame is stored even if the container is
     * missing. The chat fragment must exist, or getChildFragmentManager is called on null.
     */
    public static void showHeadLine(FragmentActivity activity, HeadLineBean headLine) {
        Fragment chatFragment = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
        FragmentManager fragmentManager = chatFragment.getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("LiveHeadLineFragment");
        if (null == fragment) {
            if (chatFragment.getView() != null && chatFragment.getView().findViewById(R.id.live_fragment_id) != null) {
                fragmentManager.beginTransaction()
                        .add(R.id.live_fragment_id, LiveHeadLineFragment.newInstance(headLine), "LiveHeadLineFragment")
                        .commitAllowingStateLoss();
            }
            RoomInfoManager.getInstance().setHeadLineFrame2(headLine.getCardFrame());
        } else {
            ((LiveHeadLineFragment) fragment).updateHeadLine(headLine);
        }
    }

    public static void requestHeadLine(@NonNull final FragmentActivity activity) {
        // Only success is handled here, and it goes to showHeadLine for the current anchor.
        QianfanApi.fetchHeadline(RoomInfoManager.getInstance().getAnchorUid(), new ResponseCallback<HeadLineBean>() {
            @Override
            public void onSuccess(@NonNull HeadLineBean bean) {
                LiveHeadLineFragment.showHeadLine(activity, bean);
            }
        });
    }

    /**
     * The bean travels in the arguments under "headline", and onCreate reads it back.
     */
    public static LiveHeadLineFragment newInstance(HeadLineBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("headline", bean);
        LiveHeadLineFragment headLineFragment = new LiveHeadLineFragment();
        headLineFragment.setArguments(bundle);
        return headLineFragment;
    }

    public static void refreshHeadLine(FragmentActivity activity) {
        // Removal comes before the checks, so the badge stays gone when the room is not live, is a
        // test room, or the switch is off.
        removeFragment(activity);
        RoomInfoManager roomInfo = RoomInfoManager.getInstance();
        if (roomInfo.isLiving() && !roomInfo.isTestRoom() && SwitchConfig.topAnchor) {
            LiveHeadLineFragment.requestHeadLine(activity);
        }
    }

    public static void removeFragment(FragmentActivity activity) {
        // This expects the chat fragment to be present.
        FragmentManager fragmentManager = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment").getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("LiveHeadLineFragment");
        if (null != fragment) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Any throwable, including a missing chat fragment, is logged instead of being thrown.
     * Contexts that are not a FragmentActivity are ignored.
     */
    public static void dispatchBroadcast(@NonNull Context context, int type, @NonNull JSONObject data) {
        try {
            if (!(context instanceof FragmentActivity)) return;
            FragmentActivity activity = (FragmentActivity) context;
            Fragment chatFragment = activity.getSupportFragmentManager().findFragmentByTag("CommonChatFragment");
            FragmentManager fragmentManager = chatFragment.getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("LiveHeadLineFragment");

            if (null != fragment) ((LiveHeadLineFragment) fragment).handleMessage(type, data);

        } catch (Throwable e) {
            Logger.e("LiveHeadLineFragment", "processHeadLineBC error", e);
        }
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the view and orientation checks, so any click from a
        // logged-out user opens login.
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(getContext());
            return;
        }
        if (v.getId() != headLineLayout.getId() || OrientationManager.getInstance().isLandscape())
            return;

        LiveStatisticManager.getInstance().reportCustom(111124, 111, trackState);
        if (null != getActivity())
            LiveHeadLineDialog.show(getActivity(), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (null != getArguments()) {
            headLine = (HeadLineBean) getArguments().getSerializable("headline");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle state) {
        // Returns the cached view without running initViews or startCountDown again. The timer
        // cancelled by onDestroyView is therefore not restarted here.
        if (null != rootView) return rootView;
        rootView = inflater.inflate(R.layout.fragment_live_headline, container, false);

        // initViews must run first because the following calls use topNumView and headLineLayout.
        initViews();
        topNumView.setCurrentText(countText());
        startCountDown();
        updateBackground();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
    }

    /**
     * Code 106 updates the rank and code 31 announces a winner. Other codes do nothing.
     */
    public final void handleMessage(int code, JSONObject data) {
        switch (code) {
            case 106:
                int curr = data.optInt("curr");
                int need = data.optInt("need");
                // The previous rank is read before setCurr so the change can be detected. The -1
                // check returns before the bean is updated.
                int lastCurr = headLine.getCurr();
                int isTop = data.optInt("type");
                if (remainingMillis == -1) return;
                headLine.setCurr(curr);
                headLine.setNeed(need);
                // Ranks above 30 only show "30+" on the current view, with no animation.
                if (curr <= 30) {
                    // In the final minute only the detail text is refreshed, and the rank switch
                    // animation is skipped.
                    if (remainingMillis <= COUNTDOWN_WARNING_MS) {
                        detailView.updateText(buildText());
                        return;
                    }

                    // Example: lastCurr 5 and curr 3 gives the up arrow and up animations with no
                    // flash. Curr 7 gives the down arrow, down animations and a flash.
                    if (curr != lastCurr) {
                        trackState = "2";
                        topNumView.setVisibility(View.VISIBLE);
                        ((TextView) topNumView.getNextView()).setText(String.valueOf(curr));
                        ((TextView) topNumView.getNextView()).setCompoundDrawablePadding(
                                context.getResources().getDimensionPixelOffset(R.dimen.px_10));
                        ((TextView) topNumView.getNextView()).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                curr < lastCurr ? R.drawable.ic_up : R.drawable.ic_down,
                                0);
                        if (curr > lastCurr) {
                            topNumView.useDownAnimations();
                            startFlashing();
                        } else {
                            topNumView.useUpAnimations();
                        }
                        // When the incoming view's animation ends, the listener set in initViews
                        // animates the detail text.
                        topNumView.showNext();
                    } else {
                        // With an unchanged rank and type 2, the detail text is shown, and the
                        // number view is hidden and its arrow cleared.
                        if (isTop == 2) {
                            trackState = "3";
                            detailView.animateText(buildText(), DISPLAY_DURATION_MS);
                            topNumView.setVisibility(View.GONE);
                            ((TextView) topNumView.getCurrentView()).setText(String.valueOf(curr));
                            ((TextView) topNumView.getCurrentView()).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    0, 0);
                        }
                    }

                } else {
                    ((TextView) topNumView.getCurrentView()).setText("30+");
                }
                break;
            case 31:
                String nickname = data.optString("nickname");

                // TextUtils.equals also matches two nulls, so duplicate messages return early.
                if (TextUtils.equals(nickname, lastNickname)) return;
                lastNickname = nickname;
                cancelTimer();
                // Setting -1 blocks later rank messages, and the end of the winner animation then
                // triggers requestHeadLine.
                remainingMillis = -1;
                trackState = "5";
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append("恭喜 ");
                int len = sb.length();
                sb.append(nickname);
                // The span covers only the nickname. "恭喜 " is 3 chars, so a 4-char nickname is
                // colored over range 3 to 7.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE889")), len, len + nickname.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" 成为头条主播 ");
                detailView.animateText(sb, COUNTDOWN_WARNING_MS);
                topNumView.setVisibility(View.GONE);
                updateBackground();
                break;
        }
    }

    /**
     * A rank of 1 selects the format that takes only need; other ranks also pass curr. Building
     * the text also refreshes the background as a side effect.
     */
    public final SpannableStringBuilder buildText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String textWithNumber1 = String.format(context.getString(R.string.live_headline_top1_change), headLine.getNeed());
        String textWithOutNumber1 = String.format(context.getString(R.string.live_headline_top_change), headLine.getCurr(), headLine.getNeed());
        builder.append(headLine.getCurr() == 1 ? textWithNumber1 : textWithOutNumber1);

        // Example: remainingMillis 42500 appends " (42s)" in the highlight color, because integer
        // division drops the fraction.
        if (remainingMillis > 0 && remainingMillis <= COUNTDOWN_WARNING_MS) {
            int len = builder.length();
            builder.append(" (");
            builder.append(String.valueOf(remainingMillis / 1000));
            builder.append("s)");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE889")), len, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        updateBackground();

        return builder;
    }

    /**
     * Returns an empty string without a bean. Ranks of 30 or more read "30+", while handleMessage
     * only switches to "30+" above 30.
     */
    public final String countText() {
        return null == headLine ? "" : headLine.getCurr() >= 30 ? "30+" : String.valueOf(headLine.getCurr());
    }

    public final void initViews() {
        headLineLayout = rootView.findViewById(R.id.live_headline_layout);
        headLineLayout.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headLineLayout.getLayoutParams();
        boolean isLandscape = OrientationManager.getInstance().isLandscape();
        // Portrait adds the status bar height to the offset. Landscape uses a fixed size.
        int defaultTopMargin = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_194) + DeviceUtils.getStatusBarHeight();
        layoutParams.topMargin = isLandscape ?
                ResourceUtils.getDimensionPixelSize2(R.dimen.px_148) : defaultTopMargin;

        topNumView = rootView.findViewById(R.id.live_headline_top_num);
        // The factory builds both switcher children, so current and next views share this style.
        topNumView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                t.setTextColor(Color.parseColor("#FFFFFF"));
                t.setIncludeFontPadding(false);
                return t;
            }
        });

        // Each showNext ends by animating the detail text with fresh content.
        topNumView.setInAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailView.animateText(buildText(), DISPLAY_DURATION_MS);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        detailView = rootView.findViewById(R.id.live_headline_top_detail);
        detailView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                detailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the animation restores the number view with the bean's current rank.
                trackState = "1";
                detailView.setVisibility(View.GONE);
                topNumView.setCurrentText(countText());
                topNumView.setVisibility(View.VISIBLE);

                if (remainingMillis == -1) {
                    // This cast assumes the context stored in onAttach is a FragmentActivity.
                    requestHeadLine((FragmentActivity) context);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Safe to call repeatedly, because it nulls the field after cancelling.
     */
    public final void cancelTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void updateBackground() {
        if (null == headLine) return;
        // Rank 1 gets the special background, and every other rank gets the normal one.
        if (headLine.getCurr() == 1) {
            headLineLayout.setBackgroundResource(R.drawable.shape_top_anchor_special_bg);
        } else {
            headLineLayout.setBackgroundResource(R.drawable.shape_rectangle_100radius_ff1f52);
        }
    }

    public final void startCountDown() {
        // The previous timer is cancelled first so only one timer ticks at a time.
        cancelTimer();
        remainingMillis = headLine.getRemindSeconds();
        // Runs for the remind value times 1000 ms and ticks every second.
        countDownTimer = new CountDownTimer(remainingMillis * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored before the isAdded() check, so remainingMillis stays current even when the
                // rest of the tick is skipped.
                remainingMillis = millisUntilFinished;

                if (!isAdded())
                    return;

                // In the final minute, with a rank of 30 or below, a visible detail text is
                // updated in place. Otherwise it starts a detail animation lasting the remaining
                // time.
                if (millisUntilFinished <= COUNTDOWN_WARNING_MS &&
                        headLine.getCurr() <= 30) {
                    trackState = "4";
                    if (null != detailView && detailView.getVisibility() == View.VISIBLE) {
                        detailView.updateText(buildText());
                    } else {
                        topNumView.setVisibility(View.GONE);
                        detailView.animateText(buildText(), millisUntilFinished);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Only trackState is reset. remainingMillis keeps its last tick value and is not
                // set to -1.
                trackState = "1";
            }
        };
        countDownTimer.start();
    }

    /**
     * The first flip runs on the next frame and later ones every 200 ms. Flips 1 to 4 use indices
     * 1, 0, 1, 0, so the run ends on index 0 after about 600 ms.
     */
    public final void startFlashing() {
        headLineLayout.post(new Runnable() {
            @Override
            public void run() {
                flashCount++;
                if (headLine != null && headLine.getCurr() == 1) {
                    headLineLayout.setBackgroundResource(SPECIAL_BACKGROUNDS[flashCount % 2]);
                } else {
                    headLineLayout.setBackgroundResource(NORMAL_BACKGROUNDS[flashCount % 2]);
                }

                if (flashCount == 4) {
                    flashCount = 0;
                    return;
                }
                headLineLayout.postDelayed(this, 200);
            }
        });
    }

    /**
     * Replaces the bean, resets the number and clears its arrow, then restarts the countdown from
     * the new remind value. topNumView must already exist, so this expects the view to have been
     * created.
     */
    public void updateHeadLine(@NonNull HeadLineBean headLine) {
        this.headLine = headLine;
        topNumView.setCurrentText(countText());
        ((TextView) topNumView.getCurrentView()).setCompoundDrawablesWithIntrinsicBounds(0,
                0, 0, 0);
        startCountDown();
        updateBackground();
    }
}
