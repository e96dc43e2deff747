/*
 * Queues selected live-room broadcast messages and plays them one at a time as a marquee banner,
 * each kind with its own background, text color, margins and text builder. addMessage filters by
 * numeric type and by fields of the concrete message class, then wraps each message that passes in
 * a MessageHolder and hands it to the inherited enqueue. showNextBroadcast takes the last element
 * of the inherited pendingQueue, styles the banner for its type and passes the built text to
 * broadcastView. When the queue is empty, or the item fails a second check, it fades the banner
 * out through setVisible.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im.bean.AlchemyMessage;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.Gift;
import com.sohu.qianfan.im.bean.LuckyGiftMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.StoreGameMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.ChatData;

import app.chat.span.BroadcastSpanBuilder;
import app.chat.span.BroadcastFormatter;

import app.util2.DensityUtil;

public class LiveShowVipBroadcastLayout extends LiveShowBottomBroadcastLayout {


    public LiveShowVipBroadcastLayout(Context context)
    {
        this(context, null);
    }

    public LiveShowVipBroadcastLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LiveShowVipBroadcastLayout(Context context, AttributeSet attrs,
                                      int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    public void addMessage(int type, UserMessage userMessage)
    {
        // Only types 294, 296 and 304 to 308 pass, plus type 32 when msgType is "7". For example,
        // type 32 with msgType "1" is dropped here, and any other type is dropped whatever its
        // msgType.
        if (type != 294 && type != 304 && type != 305 && type != 306 && type != 307 && type != 296 && type != 308)
        {
            if (type != 32 || !TextUtils.equals(userMessage.msgType, "7"))
            {
                return;
            }
        }
        // Each instanceof block adds a check for one message class. A message of another class
        // skips the block, so only the type check above applies to it.
        if (userMessage instanceof AlchemyMessage)
        {
            AlchemyMessage message = (AlchemyMessage) userMessage;
            Gift gift = message.getGift();
            // Alchemy messages are dropped when either the gift or the message itself has bcType
            // 2.
            if (gift != null && gift.getBcType() == 2)
            {
                return;
            }
            if (message.getBcType() == 2)
            {
                return;
            }
        }
        if (userMessage instanceof MonsterComingMessage)
        {
            MonsterComingMessage message = (MonsterComingMessage) userMessage;
            // Monster messages need msgType "3" and a non-null first gift, because the 306 branch
            // below builds its text from that gift.
            if (!TextUtils.equals(userMessage.msgType, "3"))
            {
                return;
            }
            if (message.getGift1() == null)
            {
                return;
            }
        }
        if (userMessage instanceof StoreGameMessage)
        {
            StoreGameMessage message = (StoreGameMessage) userMessage;
            if (message.isSuper() != 1)
            {
                return;
            }
        }
        if (userMessage instanceof LuckyGiftMessage)
        {
            LuckyGiftMessage message = (LuckyGiftMessage) userMessage;
            if (message.type != 4)
            {
                return;
            }
        }
        // Display order and timing are left to enqueue and the inherited queue.
        BroadcastSpanBuilder.MessageHolder pendingHolder = new BroadcastSpanBuilder.MessageHolder();
        pendingHolder.type = type;
        pendingHolder.message = userMessage;
        enqueue(pendingHolder);
    }

    @Override
    public void showNextBroadcast()
    {
        // With an empty queue this clears isShowing, stops the marquee and fades out, so the next
        // call starts from a hidden banner.
        if (pendingQueue.size() <= 0)
        {
            isShowing = false;
            broadcastView.stopMarquee();
            setVisible(false);
            return;
        }
        setVisible(true);
        isShowing = true;
        // removeLast takes the element at the tail of pendingQueue. The holder stays in
        // currentItem while it is displayed.
        currentItem = pendingQueue.removeLast();
        // The margins go on the layout params of broadcastView's parent, so each branch moves the
        // container rather than the text view itself.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((ViewGroup) broadcastView.getParent()).getLayoutParams();
        switch (currentItem.type)
        {
            case 294: // 挖宝
            {
                setBackgroundResource(R.drawable.bg_wabao_broadcast);
                broadcastView.setTextColor(0xffffffff);
                // Type 294 alone uses 10/78/10 dp margins; every other branch below uses 70/19/15
                // dp.
                lp.setMargins(DensityUtil.dp2px(10), DensityUtil.dp2px(78), DensityUtil.dp2px(10), 0);
                currentText = BroadcastSpanBuilder.buildMessageText(currentItem);
                break;
            }

            case 296: // 盲盒
            {
                setBackgroundResource(R.drawable.bg_manghe_broadcast);
                broadcastView.setTextColor(0xffffffff);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                currentText = BroadcastSpanBuilder.buildMessageText(currentItem);
                break;
            }

            case 304: // 炼金
            {
                setBackgroundResource(R.drawable.bg_alchemy_broadcast);
                broadcastView.setTextColor(0xffffffff);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                currentText = BroadcastFormatter.buildAlchemyText(currentItem.message);
                // The call-to-action suffix is appended after the built alchemy text, so
                // buildAlchemyText must return a mutable builder.
                currentText.append("【马上去炼化】");
                break;
            }
            case 305: // 密境
            {
                UserMessage m = currentItem.message;
                // Types 305, 307 and 308 check a message field here (type 2, isSuper 1, type 4).
                // On failure the banner is hidden and the method returns without taking another
                // item, so anything still queued waits for a later call.
                if (m.type != 2)
                {
                    isShowing = false;
                    broadcastView.stopMarquee();
                    setVisible(false);
                    return;
                }
                setBackgroundResource(R.drawable.bg_secretland_broadcast);
                broadcastView.setTextColor(0xffffffff);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                currentText = BroadcastFormatter.buildSecretLandText(currentItem.message);
                break;
            }
            case 306: // 怪兽
            {
                MonsterComingMessage message = (MonsterComingMessage) currentItem.message;
                // addMessage already drops monster messages without a first gift, so this branch
                // normally styles the banner. If gift1 were null, currentText and the background
                // would keep their previous values.
                if (message.getGift1() != null)
                {
                    setBackgroundResource(R.drawable.bg_monster_broadcast);
                    broadcastView.setTextColor(0xffffffff);
                    lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                    currentText = BroadcastFormatter.buildMonsterText(message.getNickname(), message.getGift1());
                }
                break;
            }
            case 307: // 商店游戏
            {
                StoreGameMessage m = (StoreGameMessage) currentItem.message;
                if (m.isSuper() != 1)
                {
                    isShowing = false;
                    broadcastView.stopMarquee();
                    setVisible(false);
                    return;
                }
                setBackgroundResource(R.drawable.bg_storegame_boardcast);
                broadcastView.setTextColor(0xffffffff);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                currentText = BroadcastFormatter.buildStoreGameText(m.getNickname(), m.getGiftList());
                break;
            }
            case 308: // 幸运礼物
            {
                LuckyGiftMessage m = (LuckyGiftMessage) currentItem.message;
                if (m.type != 4)
                {
                    isShowing = false;
                    broadcastView.stopMarquee();
                    setVisible(false);
                    return;
                }
                setBackgroundResource(R.drawable.bg_lucky_gift_boardcast);
                broadcastView.setTextColor(0xffffffff);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                currentText = BroadcastFormatter.buildLuckyGiftText(m.getNickname(), m.getMulti(), m.getGiftList());
                break;
            }
            default:
            {
                setBackgroundResource(R.drawable.bg_vip_broadcast);
                broadcastView.setTextColor(0xFFFBFF00);
                lp.setMargins(DensityUtil.dp2px(70), DensityUtil.dp2px(19), DensityUtil.dp2px(15), 0);
                // Anything not matched above, including the type-32 case that addMessage admits,
                // is cast to BroadcastMessage, so the queued message for those types must be that
                // class.
                BroadcastMessage message = (BroadcastMessage) currentItem.message;
                currentText = new SpannableStringBuilder();
                currentText.append(message.userName + ": ");
                if (!TextUtils.isEmpty(message.msg))
                {
                    currentText.append(ChatData.getEmojiSmileyBuilder(BaseApplication.getAppContext(), message.msg, false));
                }
                // Example: userName "A", msg "hi" and arName "R" give "A: hi", so begin is 5. Only
                // the appended room suffix gets the white span, while the name and message keep
                // the view's text color.
                int begin = currentText.length();
                currentText.append("（来自" + message.arName + "直播间）");
                currentText.setSpan(new ForegroundColorSpan(0xffffffff), begin, currentText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        // Every path that leaves the switch normally ends here; the early returns never touch the
        // marquee text.
        broadcastView.setMarqueeText(currentText);
    }

    public void setVisible(final boolean visible)
    {
        // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The view is made visible at the start, so a fade-out also plays on a banner that
                // was invisible.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (!visible)
                {
                    // INVISIBLE rather than GONE keeps the banner's space in the layout after
                    // hiding. Showing leaves the view VISIBLE.
                    setVisibility(INVISIBLE);
                }
            }
        });
        startAnimation(anim);
    }
}
