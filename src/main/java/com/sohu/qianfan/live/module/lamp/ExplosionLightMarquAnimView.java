/*
 * A text line that announces a broken light's prize winners one at a time. show waits 8 s, then
 * setTextData makes the text and the parent's marquee background visible and queues each prize
 * that is present. Each queued winner becomes styled HTML played with the translate_marquee_text
 * animation, with a 1 s pause between winners. Once the queue is empty, both the text and the
 * background are hidden.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

import java.util.LinkedList;

public class ExplosionLightMarquAnimView extends TextView {
    /**
     * Entries are taken from the tail, so after the first winner the rest play newest first.
     */
    LinkedList<CustomRoomBroadcastMessage.LuckyUser> luckyUserQueue = new LinkedList<>();
    /**
     * True while an entry's animation runs; it is cleared at the animation's end, before the 1 s
     * pause.
     */
    boolean animating = false;
    private Animation marqueeAnimation;
    private Context context;

    public ExplosionLightMarquAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ExplosionLightMarquAnimView(Context context) {
        this(context, null);
    }

    public ExplosionLightMarquAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setVisibility(GONE);
        setTextColor(Color.parseColor("#ffffff"));
        marqueeAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_marquee_text);
    }

    private void enqueueLuckyUser(CustomRoomBroadcastMessage.LuckyUser luckyUser) {
        luckyUserQueue.add(luckyUser);
        if (!animating) {
            showNextLuckyUser();
        }
    }

    private String buildHtml(CustomRoomBroadcastMessage.LuckyUser user) {
        // The reward name appears in dark text on its own line, followed by the congratulation
        // line with the user name and coin in yellow.
        return new StringBuilder("<font color=\"#04050a\">")
                .append(user.rewardName)
                .append("</font><br>")
                .append("恭喜")
                .append("<font color=\"#feef00\">")
                .append(user.userName)
                .append("</font>")
                .append("获得")
                .append("<font color=\"#feef00\">")
                .append(user.coin)
                .append("</font>")
                .toString();
    }

    /**
     * 展示跑马灯
     */
    void showNextLuckyUser() {
        if (luckyUserQueue.size() <= 0) {
            return;
        }
        animating = true;
        // With all four prizes set, richMan starts at once as the only entry, and the rest play in
        // the order luckyMan, lastMan, superMan.
        String s = buildHtml(luckyUserQueue.removeLast());
        setText(Html.fromHtml(s));
        startAnimation(marqueeAnimation);
        // The listener is set on the shared animation each time. It calls back into this method
        // while entries remain, so one start drains the whole queue.
        marqueeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (luckyUserQueue.size() > 0) {
                            showNextLuckyUser();
                        } else {
                            setVisibility(GONE);
                            // setMarqueeVisibility also hides the parent's background when the
                            // parent is an ExplosionLightLayout.
                            setMarqueeVisibility(GONE);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    void setMarqueeVisibility(int visibility) {
        setVisibility(visibility);
        if (getParent() instanceof ExplosionLightLayout) {
            ((ExplosionLightLayout)getParent()).setMarqueeVisibility(visibility);
        }
    }

    void setTextData(CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        // The text is made visible before queueing so that it shows when the first entry starts.
        setMarqueeVisibility(VISIBLE);
        if (broadcast.richMan != null) {
            enqueueLuckyUser(broadcast.richMan);
        }
        if (broadcast.superMan != null) {
            enqueueLuckyUser(broadcast.superMan);
        }
        if(broadcast.lastMan != null) {
            enqueueLuckyUser(broadcast.lastMan);
        }
        if (broadcast.luckyMan != null) {
            enqueueLuckyUser(broadcast.luckyMan);
        }
    }

    public void show(final CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        // The text is filled 8 s after ExplosionLightLayout.showBrokenLight calls this method.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setTextData(broadcast);
            }
        }, 1000 * 8);
    }
}
