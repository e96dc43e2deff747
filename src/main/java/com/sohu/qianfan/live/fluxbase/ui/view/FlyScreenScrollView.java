/*
 * Plays queued fly-screen banners one at a time. enqueue adds an item and starts playback when
 * nothing is playing. showNext fills the avatar, text, background and icons for one item and
 * starts the flight animation. The animation's end listener hides the view, clears the playing
 * flag and, one second later, shows the next pending item. The child views and the animation are
 * looked up in onFinishInflate, and showNext uses them, so items can only be shown after
 * inflation.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.im.smily.SmileyParser;

import app.util.ImageUtils;

import app.image.ConfigHolder;

import java.util.LinkedList;
import java.util.Random;

/**
 * 飞屏
 */
public class FlyScreenScrollView extends HorizontalScrollView {
    public Context context;
    public ImageView starView, endIconView, avatarView, vipCrownView;
    public Animation flyAnimation;
    public TextView contentView;

    public Random random;

    /**
     * Items waiting to fly. showNext takes from the tail, so the most recently enqueued item plays
     * first.
     */
    public LinkedList<FlyScreenAnimBean> pendingQueue = new LinkedList<>();

    /**
     * True from showNext until the animation ends; stops enqueue from starting a second banner
     * over a running one.
     */
    public boolean playing = false;

    public FlyScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        random = new Random();
    }

    public FlyScreenScrollView(Context context) {
        this(context, null);
    }

    public FlyScreenScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_show_fly_screen_content);
        avatarView = (ImageView) findViewById(R.id.iv_show_fly_screen_avater);
        starView = (ImageView) findViewById(R.id.iv_show_fly_screen_star);
        endIconView = (ImageView) findViewById(R.id.iv_show_fly_screen_end_icon);
        vipCrownView = (ImageView) findViewById(R.id.iv_show_fly_screen_vip_crown);

        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_fly_screen);
        // The listener can only be attached once the animation is loaded, and it is what chains
        // the queue.
        setupAnimationListener();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the content with a near-unbounded AT_MOST width, so the whole text is laid out
        // on one row, wider than the screen if needed. Integer.MAX_VALUE >> 2 fits within the size
        // bits a MeasureSpec can hold.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    public void enqueue(FlyScreenAnimBean showFlyScreenBean) {
        pendingQueue.add(showFlyScreenBean);
        if (!playing) {
            showNext();
        }
    }

    public void showNext() {
        // An empty queue returns before playing is set, leaving the flag unchanged.
        if (pendingQueue.size() <= 0) {
            return;
        }
        playing = true;

        FlyScreenAnimBean flyScreenBean = pendingQueue.removeLast();
        String userNickname = flyScreenBean.getNickname();
        String content = flyScreenBean.getContent();

        // Type "5" gets a left compound drawable; every other type clears all compound drawables,
        // so a reused view doesn't keep it.
        if (TextUtils.equals("5", flyScreenBean.getType())) {
            ImageUtils.setCompoundDrawableIds(contentView, R.drawable.ic_mark_pcg_fan, null, null, null);
        } else {
            contentView.setCompoundDrawables(null, null, null, null);
        }

        if (TextUtils.equals("6", flyScreenBean.getType())) {
            vipCrownView.setVisibility(View.VISIBLE);
            starView.setVisibility(View.GONE);
            //vip 只有一种背景色
            contentView.setBackgroundResource(R.drawable.bg_fly_screen_vip);
        } else {
            // Other types show the star and pick one of two backgrounds with nextInt(2).
            vipCrownView.setVisibility(View.GONE);
            starView.setVisibility(View.VISIBLE);
            // 随机选取背景
            contentView.setBackgroundResource(random.nextInt(2) == 1 ? R.drawable.shape_bg_fly_screen1 : R.drawable.shape_bg_fly_screen2);
        }

        // Type "7" builds a line with both nicknames highlighted, and its background replaces the
        // one set above. It is the only type that shows the end icon.
        if (TextUtils.equals("7", flyScreenBean.getType())) {
            SpannableStringBuilder sb = new SpannableStringBuilder("恭喜 ");
            int startIndex = sb.length();
            sb.append(userNickname);
            sb.setSpan(new ForegroundColorSpan(0xffffd900), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" 对 ");
            startIndex = sb.length();
            sb.append(flyScreenBean.getAnchorNickname());
            sb.setSpan(new ForegroundColorSpan(0xffffd900), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(" " + "告白成功，" + content);
            contentView.setText(sb);

            contentView.setBackgroundResource(R.drawable.shape_bg_fly_screen3);
            endIconView.setImageResource(R.drawable.ic_love_2021_gaobai);
            endIconView.setVisibility(View.VISIBLE);
        } else {
            // All other types show the highlighted nickname followed by the content, with
            // emoticons parsed into a spannable.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userNickname + " ");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffffd900), 0, userNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(new SmileyParser(context, content, 4097).toSpannable(false, false));
            contentView.setText(spannableStringBuilder);

            endIconView.setVisibility(View.GONE);
        }

        // The avatar falls back to the default header image when loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(flyScreenBean.getAvatar(), avatarView);
        setVisibility(View.VISIBLE);
        startAnimation(flyAnimation);
    }

    public final void setupAnimationListener() {
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's space in the layout while it is hidden.
                setVisibility(INVISIBLE);
                playing = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecks playing, because an enqueue during the one-second gap may
                        // already have started the next banner.
                        if (!playing && pendingQueue.size() > 0) {
                            showNext();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
