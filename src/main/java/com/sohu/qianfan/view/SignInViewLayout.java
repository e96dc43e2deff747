/*
 * One sign-in day item. The constructor reads the gift name, the time text, the icon resource and
 * the signed-in flag from XML attributes, and onFinishInflate applies them once the item layout is
 * inflated. setIsSignInComplete later updates the check mark and the time colour.
 * playCompleteAnimation pops the check mark in over 1.5 seconds and reports to an optional
 * listener.
 */
package com.sohu.qianfan.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class SignInViewLayout extends LinearLayout {
    private Boolean signedIn;
    private String giftNameText;
    private String timeText;
    private int giftIconRes;

    private ImageView giftIcon;
    private ImageView completeIcon;
    private TextView timeView;
    private TextView giftNameView;

    public SignInViewLayout(Context context) {
        this(context, null);
    }

    public SignInViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 is the gift name, 1 the time, 2 the icon and 3 the
        // signed-in flag. Missing attributes give null strings, resource 0 and false.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SignInViewLayout);
        giftNameText = t.getString(0);
        timeText = t.getString(1);
        signedIn = t.getBoolean(3, false);
        giftIconRes = t.getResourceId(2, 0);
        t.recycle();
    }

    /**
     * The views exist only after inflation, so this must not be called earlier. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public void setIsSignInComplete(Boolean isSignInComplete) {
        this.signedIn = isSignInComplete;
        completeIcon.setVisibility(isSignInComplete ? VISIBLE : GONE);
        timeView.setTextColor(isSignInComplete ? Color.parseColor("#3c3c3c") : Color.parseColor("#999999"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_in_item, this);
        // Turning off clipping lets the check mark draw beyond the item's bounds while it scales
        // down from 2x.
        setClipChildren(false);
        setClipToPadding(false);
        giftIcon = (ImageView) findViewById(R.id.iv_sign_in_gift_icon);
        completeIcon = (ImageView) findViewById(R.id.iv_sign_in_complete_icon);
        timeView = (TextView) findViewById(R.id.tv_sign_in_time_text);
        giftNameView = (TextView) findViewById(R.id.tv_sign_in_gift_name);

        giftIcon.setImageResource(giftIconRes);
        // Applies the flag read from XML; setIsSignInComplete can change it later.
        completeIcon.setVisibility(signedIn ? VISIBLE : GONE);
        giftNameView.setText(giftNameText);
        timeView.setText(timeText);
    }

    public void playCompleteAnimation(Animator.AnimatorListener complete) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(completeIcon, "scaleX", 2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(completeIcon, "scaleY", 2f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(completeIcon, "alpha", 0f, 1f);

        // Scale goes from 2 to 1 while alpha goes from 0 to 1, so the check mark shrinks into
        // place as it fades in.
        set.playTogether(scaleX, scaleY, alpha);
        if (complete != null) {
            // The listener receives the set's start and end events, so callers can chain work
            // after the check mark settles.
            set.addListener(complete);
        }
        // setDuration on the set applies 1500 ms to each of the three animators.
        set.setDuration(1500).start();
    }

}
