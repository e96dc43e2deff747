/*
 * Shows lucky-user results from a room broadcast one at a time, as colored two-line text with a
 * horizontal animation. showBroadcast makes the view visible and queues each winner that is
 * present. enqueue starts showNext at once when no animation is running, and showNext takes the
 * last queued user, renders it as HTML and starts the marquee animation.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;
import com.sohu.qianfan.ui.activity.ShowActivity;

import java.util.LinkedList;

/**
 * 以横向动画依次显示中奖用户的文本控件
 */
public class MarqueeAnimTextView extends TextView {

    ShowActivity activity;
    /**
     * Winners waiting to be shown; animating tells enqueue whether showNext has to be started now.
     */
    LinkedList<CustomRoomBroadcastMessage.LuckyUser> pendingUsers = new LinkedList<>();
    boolean animating = false;

    private CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast;
    private Animation marqueeAnim;

    public MarqueeAnimTextView(Context context) {
        this(context, null);
    }

    public MarqueeAnimTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (ShowActivity) context;
        init();
    }

    private void init() {
        this.setVisibility(View.GONE);
        setTextColor(Color.parseColor("#ffffff"));
        marqueeAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_marquee_text);
    }

    private void enqueue(CustomRoomBroadcastMessage.LuckyUser luckyUser) {
        pendingUsers.add(luckyUser);
        if (!animating) {
            showNext();
        }
    }

    /**
     * The first line is the reward name in dark text. The second reads 恭喜, the user name, 获得, then
     * the coin, with name and coin in yellow; Html.fromHtml turns the font tags into spans.
     */
    private String buildMessage(CustomRoomBroadcastMessage.LuckyUser luckyUser) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"#04050a\">")
                .append(luckyUser.rewardName)
                .append("</font><br>")
                .append("恭喜")
                .append("<font color=\"#feef00\">")
                .append(luckyUser.userName)
                .append("</font>").append("获得").append("<font color=\"#feef00\">")
                .append(luckyUser.coin)
                .append("</font>");
        return builder.toString();
    }

    final void showNext() {
        if (pendingUsers.size() > 0) {
            animating = true;
            // Users are taken from the end of the queue. With all four winners and nothing
            // animating, richMan shows at once, and luckyMan, the last one queued, comes next.
            CustomRoomBroadcastMessage.LuckyUser next = pendingUsers.removeLast();
            setText(Html.fromHtml(buildMessage(next)));
            startAnimation(marqueeAnim);
            marqueeAnim.setAnimationListener(new MarqueeAnimationListener(this));
        }
    }

    /**
     * Winners are queued in the fixed order richMan, superMan, lastMan, luckyMan, and null ones
     * are skipped.
     */
    public void showBroadcast(CustomRoomBroadcastMessage.BrokenLightBroadcast data) {
        this.setVisibility(View.VISIBLE);
        if (data.richMan != null) {
            enqueue(data.richMan);
        }
        if (data.superMan != null) {
            enqueue(data.superMan);
        }
        if (data.lastMan != null) {
            enqueue(data.lastMan);
        }
        if (data.luckyMan != null) {
            enqueue(data.luckyMan);
        }
    }


}
