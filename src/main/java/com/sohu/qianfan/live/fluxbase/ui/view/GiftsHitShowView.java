/*
 * Shows one combo gift row: the sender's avatar and nickname, the gift's name and icon, and an
 * animated hit count. bindGift fills the row for a new gift and slides it in from the left; once
 * the slide ends, it plays the impact effect and the hit-count bounce. showCombo later updates the
 * count with a bounce. playFadeOut slides the row up while fading it and reports the end through
 * OnHitEndListener. updateCombo, setHitText and playHitScale are the shared steps behind these
 * calls, and the animating and scaling flags track the fade-out and the bounce.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;
import com.sohu.qianfan.live.ui.views.combo.ImpactRelativeLayout;
import com.sohu.qianfanwidget.StrokeTextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import app.chat.GiftImageCache;

import com.facebook.drawee.interfaces.DraweeController;

/**
 * 礼物连击
 */
public class GiftsHitShowView extends LinearLayout {

    /**
     * Built by the first playHitScale call and reused for every later bounce.
     */
    public AnimatorSet scaleAnimator;

    public SimpleDraweeView avatarView;
    public SimpleDraweeView giftIconView;

    /**
     * Set by bindGift and null until then, which makes an avatar click do nothing.
     */
    public RoomGuardsBean audienceInfo;

    public StrokeTextView hitCountView;
    /**
     * True only while playFadeOut's animation runs; the entry slide doesn't set it.
     */
    public boolean animating;
    /**
     * True while the hit-count bounce runs; cleared on its end.
     */
    public boolean scaling = false;

    public TextView nicknameView;
    public TextView giftNameView;

    public ImpactRelativeLayout comboLayout;
    public TextView comboDescribeView;

    public GiftsHitShowView(Context context) {
        this(context, null);
    }

    public GiftsHitShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftsHitShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the row into this view itself. Clipping is turned off so the scaled hit count
        // and the impact effect can draw past the bounds.
        inflate(context, R.layout.gift_sequence_hit_show_layout, this);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_gift_audience_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_gift_audience_nickname);
        giftNameView = (TextView) findViewById(R.id.tv_gift_audience_giftname);

        giftIconView = (SimpleDraweeView) findViewById(R.id.iv_gift_audience_gifticon);
        hitCountView = (StrokeTextView) findViewById(R.id.tv_gift_sequence_hit_count);
        comboDescribeView = (TextView) findViewById(R.id.tv_combo_send_describe);
        comboLayout = (ImpactRelativeLayout) findViewById(R.id.combo_impact);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audienceInfo != null){
                    LiveShowOperateUserDialog2.newInstance(getContext(),audienceInfo,null);
                }
            }
        });
    }

    public boolean isAnimating() {
        return animating;
    }

    //礼物数量更新时 要执行的动画
    public final void updateCombo(String giftHitCount, int giftCount, boolean withHitScaleAnim, int endingClickCount) {
        // A count above one triggers the impact effect and shows the describe text; a single gift
        // only updates the background and the count text.
        if (giftCount > 1) {
            comboLayout.startImpact();
        }

        // The background depends on endingClickCount, which bindGift passes as giftHitType.
        comboLayout.setBackgroundBySection(endingClickCount);
        comboDescribeView.setVisibility(giftCount > 1 ? View.VISIBLE : View.GONE);
        setHitText(" x" + giftHitCount, withHitScaleAnim);
    }

    /**
     * 设置连击测数目
     *
     * @param scale     是否执行缩放动画
     */
    public final void setHitText(CharSequence countText, boolean scale) {
        hitCountView.setText(countText);
        if (scale) playHitScale(hitCountView);
    }

    /**
     * n gift hit count Animator
     */
    public final void playHitScale(final View v) {
        // The first call builds the set around the view given then. Later calls cancel and restart
        // that same set, so they keep animating the first view whatever v they pass.
        if (scaleAnimator == null) {
            scaleAnimator = new AnimatorSet();
            // The scale keyframes overshoot and settle, 2.3, 0.3, 1.5, 0.6, ending at normal size
            // 1 within 500 ms.
            ObjectAnimator xScale = ObjectAnimator.ofFloat(v, "scaleX", 2.3f, 0.3f, 1.5F, 0.6f, 1F);
            ObjectAnimator yScale = ObjectAnimator.ofFloat(v, "scaleY", 2.3f, 0.3f, 1.5F, 0.6f, 1F);
            scaleAnimator.playTogether(xScale, yScale);
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
            scaleAnimator.setDuration(500);
            //监听动画状态
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    scaling = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scaling = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Cancelling a running set resets the scale to 1 and also fires onAnimationEnd, which
            // clears scaling; start sets it again.
            scaleAnimator.cancel();
        }
        scaleAnimator.start();
    }

    /**
     * bind initial Gift data
     */
    public void bindGift(String user_id, String avatarUrl, String nickname, GifPlayBean giftIcon, String dateDesc, int giftCount, int giftHitType) {
        // Stored for the dialog opened by an avatar click.
        audienceInfo = new RoomGuardsBean(user_id, null, nickname, avatarUrl);

        setVisibility(View.VISIBLE);
        avatarView.setImageURI(avatarUrl);
        nicknameView.setText(nickname);

        // For example, giftCount 3 shows the gift name followed by " x3".
        if (giftCount > 1) {
            giftNameView.setText(giftIcon.name + " x" + giftCount);
        } else {
            giftNameView.setText(giftIcon.name);
        }

        // No bounce here: it is deferred until the slide-in ends.
        updateCombo(dateDesc, giftCount, false, giftHitType);
        // The icon is replaced only for a positive gift id; otherwise the previous icon stays.
        if (giftIcon.id > 0) {
            GenericDraweeHierarchy holder = giftIconView.getHierarchy();
            // With an animated WebP address, the cached bitmap for the id serves as placeholder
            // and failure image while Fresco loads and autoplays the animation.
            if (!TextUtils.isEmpty(giftIcon.preWebpUrl)) {
                //替换为占位图
                BitmapDrawable drawable = new BitmapDrawable(getResources(),
                        GiftImageCache.INSTANCE.getBitmap2(giftIcon.id, true));
                holder.setPlaceholderImage(drawable);
                holder.setFailureImage(drawable);

                Uri uri = Uri.parse(giftIcon.preWebpUrl);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setOldController(giftIconView.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                giftIconView.setController(controller);
            } else {
                //获取本地占位图
                Bitmap bitmap = GiftImageCache.INSTANCE.getBitmap2(giftIcon.id, false);

                String iconUrl;
                if (bitmap != null) {
                    //替换为占位图
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    holder.setPlaceholderImage(drawable);
                    holder.setFailureImage(drawable);
                    // A local bitmap is enough: with an empty URI nothing is fetched, and the
                    // placeholder stays on screen.
                    iconUrl = "";
                } else {
                    //保底bitmap为null
                    iconUrl = giftIcon.img;

                    holder.setPlaceholderImage(R.drawable.ic_gift_default);
                    holder.setFailureImage(R.drawable.ic_gift_default);
                }

                // setOldController lets Fresco reuse the existing controller instead of building a
                // new one.
                giftIconView.setController(Fresco.newDraweeControllerBuilder().setOldController(
                        giftIconView.getController()).setUri(iconUrl).build());
            }
        }
        // Slides the row in from one full width to the left of its place, over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // giftCount is captured from this call, so the impact after the slide follows the
                // count bound here.
                if (giftCount > 1) {
                    comboLayout.startImpact();
                }

                playHitScale(hitCountView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

     /**
     * update combo count with scale animation
     */
    public void showCombo(String hitSequence, int hits, int endingClickCount) {
        updateCombo(hitSequence, hits, true, endingClickCount);
    }

    /**
     * 播放上移淡出的退场动画
     *
     * @param listener 动画结束回调
     */
    public void playFadeOut(final OnHitEndListener listener) {
        AnimationSet set = new AnimationSet(true);

        // Despite its name, this moves the row up by its own height; the alpha fade runs with it
        // over the same 300 ms.
        Animation left2right = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);

        AlphaAnimation alpha = new AlphaAnimation(1, 0F);
        set.addAnimation(left2right);
        set.addAnimation(alpha);
        set.setDuration(300);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is hidden before the callback, and animating is cleared only after it,
                // so the listener still sees the row as animating.
                setVisibility(INVISIBLE);
                if (listener != null) listener.onHitEnd();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(set);
    }

    /**
     * Callback for the end of playFadeOut; the row is already invisible when it fires.
     */
    public interface OnHitEndListener {
        void onHitEnd();
    }
}
