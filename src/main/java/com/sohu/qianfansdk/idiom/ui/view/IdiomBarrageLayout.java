/*
 * Shows a "N人通关" announcement and feeds the announced users one by one into an IdiomBarrageView,
 * then fades out and removes itself. showAnnounce starts two timers on the view's message queue.
 * dispatchTask hands over one user and reposts itself every 400 ms while users remain. dismissTask
 * fires after 10 s, cancels further dispatching and starts an 800 ms fade whose end detaches the
 * layout from its parent.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.idiom.bean.IdiomAnnounceRs;

import java.util.List;

import com.sohu.qianfan.R;

public class IdiomBarrageLayout extends RelativeLayout {

    private TextView titleView;
    private IdiomBarrageView barrageView;

    /**
     * Holds the announce object's own list, so each dispatch removes entries from the caller's
     * list.
     */
    private List<IdiomAnnounceRs.User> pendingUsers;

    public IdiomBarrageLayout(Context context) {
        this(context, null);
    }

    public IdiomBarrageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdiomBarrageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.barrage_title);
        barrageView = (IdiomBarrageView) findViewById(R.id.barrage_layout);
    }

    public void showAnnounce(IdiomAnnounceRs announce) {
        // With no users, no title is set and neither timer starts, so the layout stays as it is.
        if (announce == null || announce.users == null || announce.users.size() <= 0) {
            return;
        }
        Log.e("million", "通关 " + announce);
        titleView.setText(buildTitle(announce.winNum + ""));
        pendingUsers = announce.users;
        // The first user goes out on the next message loop, then one every 400 ms. Before
        // dismissTask stops the chain at 10 s, about 26 users can be dispatched, and any left are
        // dropped.
        post(dispatchTask);
        postDelayed(dismissTask, 10000);
    }


    public Runnable dispatchTask = new Runnable() {

        @Override
        public void run() {
            // Once detached, the chain ends here without reposting.
            if (!ViewCompat.isAttachedToWindow(IdiomBarrageLayout.this)) {
                return;
            }

            if (pendingUsers != null && pendingUsers.size() > 0) {
                IdiomAnnounceRs.User user = pendingUsers.remove(0);
                barrageView.enqueueUser(user);
                postDelayed(this, 400);
            }
        }
    };

    public Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            // Dispatching is cancelled before the fade so no new items are added while the layout
            // disappears.
            removeCallbacks(dispatchTask);
            fadeOut();
        }
    };

    /**
     * For "12", the text is "12人通关" and the 17dp span covers [2,6), the suffix. The number keeps
     * the TextView's own size.
     */
    @NonNull
    private CharSequence buildTitle(String number) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int numberLen = number.length();
        builder.append(number);
        builder.append("人通关");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);
        builder.setSpan(span, numberLen, builder.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    private void fadeOut() {
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(800);
        alphaAnim.setRepeatCount(0);
        // fillAfter keeps the view at alpha 0 until it is removed at the end of the animation.
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(IdiomBarrageLayout.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(alphaAnim);
    }
}
