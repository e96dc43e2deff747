/*
 * A banner view that shows one audience member's gift: avatar, nickname, action text, gift icon
 * and a two-size label. showHit fills the views and slides the banner in from the left, handing
 * this view to GiftsHitAnimationListener. slideInGiftIcon slides the icon separately.
 * updateHitCount rewrites only the label for repeated gifts. animateOut slides the banner up while
 * fading it and passes the caller's AnimationEndListener to GiftHitAnimationListener; isShowing
 * returns the package-visible showing flag.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.GiftImageCache;
import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ImageLoaderHelper;

public class GiftsHitShowView extends LinearLayout {

    private SvgImageView avatarView;
    private TextView nicknameView;
    private TextView giftNameView;
    /**
     * These are package-visible, unlike the fields above, so other classes in this package can use
     * them directly.
     */
    StrokeTextView hitCountView;
    ImageView giftIconView;
    boolean showing;

    public GiftsHitShowView(Context context) {
        this(context, null);
    }

    public GiftsHitShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as its root and turns off child and padding clipping, so
     * animated children stay visible outside the view's bounds.
     */
    public GiftsHitShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.gift_sequence_hit_show_layout, this);
        setClipChildren(false);
        setClipToPadding(false);

    }

    /**
     * Child references are bound here, once inflation from XML completes, rather than in the
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SvgImageView) findViewById(R.id.iv_gift_audience_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_gift_audience_nickname);
        giftNameView = (TextView) findViewById(R.id.tv_gift_audience_giftname);
        giftIconView = (ImageView) findViewById(R.id.iv_gift_audience_gifticon);
        hitCountView = (StrokeTextView) findViewById(R.id.tv_gift_sequence_hit_count);

    }

    public void showHit(String avatar, String nickname, String action, int giftIcon, String giftName, int count) {

        setVisibility(View.VISIBLE);

        ImageLoaderHelper.getInstance().displayImage2(avatar, avatarView);
        nicknameView.setText(nickname);
        // A count above one is appended to the action, e.g. action "sent" with count 3 shows "sent
        // x3".
        if (count > 1) {
            giftNameView.setText(action + " x" + count);
        } else {
            giftNameView.setText(action);
        }

        // For repeat gifts the label has two lines: the fixed prefix at 19 dip, then "x" followed
        // by giftName at 24 dip. The true flag makes each size dip, and the exclusive spans keep
        // appended text from inheriting either size.
        if (count > 1) {
            SpannableStringBuilder ss = new SpannableStringBuilder("");

            int start = ss.length();
            ss.append("连送");
            ss.setSpan(new AbsoluteSizeSpan(19, true), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = ss.length();
            ss.append("\nx" + giftName);
            ss.setSpan(new AbsoluteSizeSpan(24, true), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hitCountView.setText(ss);
        } else {
            hitCountView.setText("x" + giftName);
        }

        // An icon id of zero or below skips the update, so whatever icon was set before stays in
        // place.
        if (giftIcon > 0) {
            giftIconView.setImageDrawable(createIconDrawable(giftIcon));
        }

        // Moves from one own width to the left into its resting position over 300 ms; only X
        // changes.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new GiftsHitAnimationListener(this));

        startAnimation(animation);

    }

    /**
     * The start offset is one parent width to the left, measured against the parent, so the icon
     * travels farther than the banner's own-width slide.
     */
    final void slideInGiftIcon() {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        giftIconView.startAnimation(animation);
    }

    /**
     * Builds the label the same way as showHit, without changing the other views or starting any
     * animation.
     */
    public void updateHitCount(String giftname, int count) {
        if (count > 1) {
            SpannableStringBuilder ss = new SpannableStringBuilder("");

            int start = ss.length();
            ss.append("连送");
            ss.setSpan(new AbsoluteSizeSpan(19, true), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = ss.length();
            ss.append("\nx" + giftname);
            ss.setSpan(new AbsoluteSizeSpan(24, true), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hitCountView.setText(ss);
        } else {
            hitCountView.setText("x" + giftname);
        }
    }

    /**
     * Wrapping the cached bitmap with this view's Resources lets the drawable take the screen
     * density into account.
     */
    private Drawable createIconDrawable(int gift_resource) {
        Bitmap iconBmp = GiftImageCache.INSTANCE.getBitmap2(gift_resource, true);
        return new BitmapDrawable(getResources(), iconBmp);
    }

    public boolean isShowing() {
        return showing;
    }

    public void animateOut(final AnimationEndListener listener) {
        // With true, both animations share one interpolator, and the set's 300 ms duration applies
        // to the upward slide of one own height and to the fade from 1 to 0.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(300);
        animationSet.setAnimationListener(new GiftHitAnimationListener(this, listener));
        startAnimation(animationSet);
    }

    /**
     * Handed through animateOut to GiftHitAnimationListener, which decides when onAnimationEnd is
     * called.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
