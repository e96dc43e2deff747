/*
 * Shows queued broadcast banners one at a time as a line of styled text that scrolls across the
 * screen, and lets a tap open the room or dig dialog the banner points to. addMessage wraps each
 * message in a BroadcastItem and posts MSG_SHOW_NEXT to the handler. showNextBroadcast builds the
 * item's spannable text through the build* methods and starts the scroll animation. The
 * animation's end runs onShowFinished, which schedules the next item a second later or hides the
 * view and reports idle. The playing flag lets only one item animate at a time, and the build*
 * methods also set roomId and anchorName, which the touch path reads to decide where a click goes.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.GameRoomBroadcast;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.module.digger.DiggerBoxDialog1;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.util2.UserBadgeBuilder;

import java.util.LinkedList;

import app.log.qf.Logger;

/**
 * 直播间Banner广播
 */
public class LiveShowBroadcastLayout extends HorizontalScrollView {
    /**
     * Message type codes passed to addMessage; buildContent picks the text builder and the stroke
     * label by this value, and any other non-negative value is queued but builds no text.
     */
    public static final int TYPE_BOOM = 16;
    public static final int TYPE_ENTER = 32;
    public static final int TYPE_DIG = 48;
    public static final int TYPE_DEMAND_ORDER = 64;
    public static final int TYPE_HEADLINE_GIFT = 80;
    public static final int TYPE_SHAKE_GIFT = 96;
    public static final int TYPE_LUCKY_GIFT = 112;
    public static final int TYPE_GAME_WIN = 128;
    public static final int TYPE_EGG = 144;
    private TextView messageText;
    private TextView strokeText;
    /**
     * FIFO of items not yet scrolled; the head is peeked on the first show and removed only when
     * its scroll animation starts.
     */
    private LinkedList<BroadcastItem> broadcastQueue;
    /**
     * Item most recently taken from the queue; onClick reads its type to pick the statistic to
     * report, and it stays set after the queue empties.
     */
    private BroadcastItem currentItem;
    /**
     * Click target of the banner last built: a room id, FAKE_DIG_ROOMID for dig banners, or null
     * when the banner has no target.
     */
    private String roomId;
    private Context context;
    private BroadcastListener broadcastListener;
    /**
     * Sentinel stored in roomId by buildDigText so onClick opens the digger dialog instead of
     * switching rooms.
     */
    private final String FAKE_DIG_ROOMID = "FAKE_DIG_ROOMID";
    /**
     * Set when showNextBroadcast starts an item and cleared by MSG_FINISH or the animation end;
     * while set, showNextBroadcast does nothing and taps are handled.
     */
    boolean playing = false;
    /**
     * Set through setDisplayDismiss; while true the show path never makes the banner visible.
     */
    private boolean displayDismissed;
    private final int initialSpeed = 30;
    private int currentSpeed = initialSpeed;
    private String anchorName;

    public LiveShowBroadcastLayout(Context context) {
        this(context, null);
    }

    public LiveShowBroadcastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowBroadcastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        broadcastQueue = new LinkedList<>();
        this.context = context;
    }

    private Animation scrollAnimation;
    private View contentView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageText = (TextView) findViewById(R.id.broadcast_msg);
        strokeText = (TextView) findViewById(R.id.stroke_text);
        // The scroll animation is loaded once and reused for every item; while it is null
        // showNextBroadcast does nothing at all.
        scrollAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_broadcast);
        if (scrollAnimation != null) {
            // Fill-before applies the animation's start transformation before it begins, so the
            // text is placed at its start offset from the outset.
            scrollAnimation.setFillEnabled(true);
            scrollAnimation.setFillBefore(true);
        }
        contentView = getChildAt(0);
        // Left padding of one screen width puts the text just past the right edge of a full-width
        // banner at rest, so the translate animation carries it in from off-screen.
        int padding = DeviceInfo.getInstance().getScreenWidth();
        contentView.setPadding(padding, 0, 0, 0);
    }

    /**
     * Scroll pace in pixels per millisecond, used to turn the measured content width into an
     * animation duration.
     */
    private float speed = 0.15f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with a very wide AT_MOST width so the child can report its full text width
        // instead of being clipped to the screen; a quarter of Integer.MAX_VALUE keeps the size
        // within the bits MeasureSpec reserves for it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    /**
     * @param type 消息类型
     * @param msg  要显示的消息
     */
    public void addMessage(int type, UserMessage msg) {
        // Negative types and null messages are dropped without queuing.
        if (type < 0 || msg == null) return;
        Logger.error("BroadcastShowLayout", "msg is " + msg.msg);
        BroadcastItem newItem = new BroadcastItem();
        newItem.message = msg;
        newItem.type = type;
        if (!newItem.isInvalid()) {
            broadcastQueue.add(newItem);
            // Posting rather than calling directly keeps every show step on the handler's thread;
            // if an item is already playing, showNextBroadcast returns at once and the new item
            // waits for onShowFinished.
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
            // onQueued fires only while nothing is playing, that is when this message may wake an
            // idle banner.
            if (!playing && broadcastListener != null) {
                broadcastListener.onQueued();
            }
        }
    }

    void showNextBroadcast() {
        if (broadcastQueue.size() > 0 && !playing && scrollAnimation != null) {
            playing = true;
            // While the banner is not visible the head item is only peeked and its text set;
            // showBroadcastView then posts MSG_FINISH, which clears playing and posts
            // MSG_SHOW_NEXT, so the next pass, with the view now visible, pops that same item and
            // scrolls it.
            if (getVisibility() != VISIBLE) {
                BroadcastItem item = takeItem(false);
                item.buildContent();
                setupMsgText(item.text);
                setStrokeText(item.strokeText);
                showBroadcastView();
            } else {
                // The visible path removes the head item, so each item is scrolled here once.
                BroadcastItem topItem = takeItem(true);
                topItem.buildContent();
                setupMsgText(topItem.text);
                setStrokeText(topItem.strokeText);
                if (scrollAnimation != null) {
                    // Duration is width divided by speed, e.g. 600 px / 0.15 = 4000 ms. Longer
                    // messages scroll for longer at the same pace.
                    // Measure the child now so the width matches the text that was just set.
                    contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    final int childWidth = contentView.getMeasuredWidth();
                    int time = (int) (childWidth / speed);
                    Logger.debug("BroadcastShowLayout", "mchild width is " + childWidth
                            + ",time is " + time + ", speed is " + speed);
                    scrollAnimation.setDuration(time);
                    // The listener is set again on each start; its end callback runs
                    // onShowFinished, which is what releases playing for the next item.
                    setAnimationEndListener(scrollAnimation);
                    contentView.startAnimation(scrollAnimation);
                }
            }
        }
    }

    /**
     * Returns the head item, removing it only when isPop is true; on an empty queue it returns the
     * previous currentItem, which can be null.
     */
    public BroadcastItem takeItem(boolean isPop) {
        if (broadcastQueue.size() > 0) {
            currentItem = isPop ? broadcastQueue.removeFirst() : broadcastQueue.getFirst();
        }
        return currentItem;
    }

    /**
     * Called when a scroll animation ends. With items left it waits 1000 ms before the next one;
     * with none it hides the view (INVISIBLE keeps its layout space) and tells the listener it is
     * idle.
     */
    void onShowFinished() {
        playing = false;
        if (broadcastQueue.size() <= 0) {
            setVisibility(INVISIBLE);
            if (broadcastListener != null) {
                broadcastListener.onIdle();
            }
        } else {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 1000);
        }
    }


    /**
     * Makes the banner visible unless dismissed, then posts MSG_FINISH so the item peeked by
     * showNextBroadcast is popped and animated on the following pass.
     */
    private void showBroadcastView() {
        if (!displayDismissed) {
            setVisibility(VISIBLE);
        }
        handler.sendEmptyMessage(MSG_FINISH);
    }

    private void setAnimationEndListener(Animation scrollAnimation) {
        scrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShowFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A null or empty label hides the stroke text entirely with GONE; otherwise it shows the label
     * chosen in buildContent.
     */
    private void setStrokeText(String text) {
        if (strokeText != null) {
            if (TextUtils.isEmpty(text)) {
                strokeText.setVisibility(GONE);
            } else {
                strokeText.setText(text);
                strokeText.setVisibility(VISIBLE);
            }
        }
    }


    private final int MSG_SHOW_NEXT = 100;
    private final int MSG_FINISH = 200;
    /**
     * Handler bound to the constructing thread's looper, which serialises the show steps with the
     * posts from addMessage. MSG_FINISH clears playing without touching the queue, and
     * MSG_SHOW_NEXT runs showNextBroadcast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NEXT:
                    showNextBroadcast();
                    break;
                case MSG_FINISH:
                    playing = false;
                    handler.sendEmptyMessage(MSG_SHOW_NEXT);
                    break;
                default:
                    break;
            }
        }
    };

    private void setupMsgText(SpannableStringBuilder text) {
        if (messageText != null) {
            messageText.setText(text);
        }
    }


    /**
     * Builds the user, the anchor's room, the spoken message and the red enter prompt, with the
     * message body styled by TextSpanUtil.buildSpannable. Sets roomId and anchorName from the
     * broadcast, making the banner a room link.
     */
    private SpannableStringBuilder buildEnterText(UserMessage msg) {
        SpannableStringBuilder enterBuilder = new SpannableStringBuilder();
        BroadcastMessage broadcastMsg = (BroadcastMessage) msg;
        appendNameText(msg.userName, enterBuilder);
        enterBuilder.append(" 在 ");
        appendNameText(broadcastMsg.arName, enterBuilder);
        enterBuilder.append(" 的房间说： ");
        if (!TextUtils.isEmpty(broadcastMsg.msg)) {
            enterBuilder.append(TextSpanUtil.buildSpannable(getContext(), broadcastMsg.msg, false));
        }
        appendAlertText("   进入>", enterBuilder);
        roomId = broadcastMsg.rid;
        anchorName = broadcastMsg.arName;
        return enterBuilder;
    }

    /**
     * Prize wording depends on giftType, e.g. giftType 1 with num 2 and total 500 gives 炫彩飞屏x2个,价值
     * 500帆币. A giftType not listed, such as 6, leaves giftInfo empty, which appendText skips.
     * roomId becomes the dig sentinel while anchorName keeps its previous value.
     */
    private SpannableStringBuilder buildDigText(UserMessage msg) {
        SpannableStringBuilder digBuilder = new SpannableStringBuilder();
        DigMessage digMessage = (DigMessage) msg;
        digBuilder.append(" 恭喜 ");
        appendNameText(digMessage.nickName, digBuilder);
        digBuilder.append(" 获得 ");
        String giftInfo = "";
        switch (digMessage.giftType) {
            case 0:
                giftInfo = "普通飞屏x" + digMessage.num + "个";
                break;
            case 1:
                giftInfo = "炫彩飞屏x" + digMessage.num + "个" + ",价值 " + digMessage.total + "帆币";
                break;
            case 2:
                giftInfo = "全站广播x" + digMessage.num + "个" + ",价值 " + digMessage.total + "帆币";
                break;
            case 3:
                giftInfo = "vip x" + digMessage.timelevel + "天" + ",价值 " + digMessage.total + "帆币";
                break;
            case 4:
                giftInfo = digMessage.giftName + "x" + digMessage.timelevel + "天" + ",价值 " + digMessage.total + "帆币";
                break;
            case 5:
                giftInfo = digMessage.total + "帆币";
                break;
            case 7:
                giftInfo = digMessage.giftName + "x" + digMessage.num + "个"
                        + ",价值 " + digMessage.total + "帆币";
                break;
            default:
                break;
        }
        appendText(giftInfo, digBuilder);
        appendAlertText("   去挖宝>", digBuilder);
        roomId = FAKE_DIG_ROOMID;
        return digBuilder;
    }

    /**
     * The shake banner has no click target: roomId and anchorName are cleared so a tap only
     * reports the statistic.
     */
    private SpannableStringBuilder buildShakeText(UserMessage msg) {
        SpannableStringBuilder shakeBuilder = new SpannableStringBuilder();
        CustomBroadcastMessage.ShakeGetBigGiftBroadcast bcast =
                (CustomBroadcastMessage.ShakeGetBigGiftBroadcast) msg;
        shakeBuilder.append(" 恭喜 ");
        appendNameText(bcast.nickname, shakeBuilder);
        shakeBuilder.append(" 获得 ");
        appendText(bcast.name + "x" + bcast.num + "个,价值 " + bcast.coin + "帆币", shakeBuilder);
        roomId = null;
        anchorName = null;
        return shakeBuilder;
    }

    /**
     * The game title line clears the click target the same way as the shake banner.
     */
    private SpannableStringBuilder buildGameText(UserMessage msg) {
        GameRoomBroadcast bcast = (GameRoomBroadcast) msg;
        SpannableStringBuilder gameBuilder = new SpannableStringBuilder();
        gameBuilder.append(" 恭喜 ");
        appendColoredText(bcast.userName, 0xffffe889, gameBuilder);
        gameBuilder.append(" 荣获 ");
        appendColoredText(bcast.activeName, 0xff7de5ff, gameBuilder);
        gameBuilder.append("称号");
        roomId = null;
        anchorName = null;
        return gameBuilder;
    }

    private SpannableStringBuilder buildEggText(UserMessage msg) {
        CustomBroadcastMessage.ColoursEggBc bcast = (CustomBroadcastMessage.ColoursEggBc) msg;
        SpannableStringBuilder eggBuilder = new SpannableStringBuilder();
        appendColoredText(bcast.nickName, 0xffffe889, eggBuilder);
        eggBuilder.append(" 悄悄发射了一个 ");
        appendColoredText("彩蛋红包", 0xff7de5ff, eggBuilder);

        // The '*' placeholder is covered by an ImageSpan of the egg icon, and the trailing space
        // keeps the next text off the image.
        int start = eggBuilder.length();
        eggBuilder.append("* ");
        eggBuilder.setSpan(new ImageSpan(getEggDrawable(bcast.type)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        appendColoredText("我也要抢>> ", 0xff7de5ff, eggBuilder);
        roomId = bcast.roomId;
        anchorName = bcast.anchorName;
        return eggBuilder;
    }

    /**
     * Type 1 gets the gold egg artwork and every other type the other artwork; bounds are set to
     * the square icon width UserBadgeBuilder uses, since an ImageSpan draws the drawable at its
     * bounds.
     */
    private Drawable getEggDrawable(int type) {
        int bg = type == 1 ? R.drawable.bg_ce_gold_normal : R.drawable.bg_ce_cheap_normal;
        Drawable eggDrawable = getResources().getDrawable(bg);
        int size = UserBadgeBuilder.getInstance().getIconWidth();
        eggDrawable.setBounds(0, 0, size, size);
        return eggDrawable;
    }

    private SpannableStringBuilder buildLuckyGiftText(UserMessage msg) {
        CustomBroadcastMessage.LuckyGiftBc bcast = (CustomBroadcastMessage.LuckyGiftBc) msg;
        SpannableStringBuilder luckyGiftBuilder = new SpannableStringBuilder();
        luckyGiftBuilder.append(" 恭喜 ");
        appendColoredText(bcast.nickName, 0xffffe889, luckyGiftBuilder);
        luckyGiftBuilder.append(" 送出 ");
        appendColoredText(bcast.giftName, 0xff7de5ff, luckyGiftBuilder);

        int start = luckyGiftBuilder.length();
        luckyGiftBuilder.append("* ");
        // giftId is parsed as an int for the emoji drawable; a null or non-numeric value throws
        // NumberFormatException out of buildContent.
        ImageSpan imageSpan = new ImageSpan(TextSpanUtil.createEmojiDrawable(getResources(), Integer.parseInt(bcast.giftId)));
        luckyGiftBuilder.setSpan(imageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        luckyGiftBuilder.append("，中得 ");
        appendColoredText(bcast.awardName + " ", 0xffffe889, luckyGiftBuilder);
        roomId = bcast.roomId;
        anchorName = bcast.anchorName;
        return luckyGiftBuilder;
    }

    /**
     * showType 1 quotes the title in 《》 as a song, showType 2 shows it as a performance, and any
     * other showType leaves only the anchor name and the prompt.
     */
    private SpannableStringBuilder buildDemandOrderText(UserMessage msg) {
        SpannableStringBuilder flowerBuilder = new SpannableStringBuilder();
        CustomRoomBroadcastMessage.DemandOrderBroadcast bcast = (CustomRoomBroadcastMessage.DemandOrderBroadcast) msg;
        flowerBuilder.append("  ");
        appendNameText(bcast.anchorName, flowerBuilder);
        String title = bcast.title;
        if (bcast.showType == 1)//1普通歌曲2民间达人
        {
            flowerBuilder.append(" 准备演唱歌曲 ");
            appendText("《" + bcast.title + "》", flowerBuilder);
        } else if (bcast.showType == 2) {
            flowerBuilder.append(" 准备表演才艺 - ");
            appendText(title, flowerBuilder);
        }

        appendAlertText("   去围观>", flowerBuilder);
        roomId = bcast.roomId;
        anchorName = bcast.anchorName;
        return flowerBuilder;
    }

    private SpannableStringBuilder buildHeadLineGiftText(UserMessage msg) {
        SpannableStringBuilder headlineBuilder = new SpannableStringBuilder();
        HeadLineMessage headlineMsg = (HeadLineMessage) msg;
        appendNameText(headlineMsg.fuserName, headlineBuilder);
        headlineBuilder.append(" 送给 ");
        appendNameText(headlineMsg.tUserName, headlineBuilder);
        // A null giftName becomes empty, which also suppresses the amount suffix below; otherwise
        // a leading space separates it from the recipient.
        String giftName = headlineMsg.giftName == null ? "" : " " + headlineMsg.giftName;
        appendText(giftName, headlineBuilder);

        // 除 -100 外的特殊礼物不加ImageSpan
        int giftStart = headlineBuilder.length();
        // Ids for which isSpecialGiftId is true get no icon, except -100, which is always given
        // one.
        if (headlineMsg.giftId == -100 || !GiftMessage.isSpecialGiftId(headlineMsg.giftId)) {
            headlineBuilder.append("* ");
            ImageSpan imageSpan = new ImageSpan(TextSpanUtil.createEmojiDrawable(getResources(), headlineMsg.giftId));
            headlineBuilder.setSpan(imageSpan, giftStart, giftStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The amount suffix needs a gift name and more than one item: giftName Rose with amount 3
        // gives " Rose", the icon, then " x3".
        if (!TextUtils.isEmpty(giftName) && headlineMsg.amount > 1)
            appendText(" x" + headlineMsg.amount, headlineBuilder);

        roomId = headlineMsg.roomId;
        // The recipient is taken as the anchor whose room a tap opens; the boom banner below
        // targets it the same way.
        anchorName = headlineMsg.tUserName;
        return headlineBuilder;
    }

    private SpannableStringBuilder buildHeadLineBoomText(UserMessage msg) {
        SpannableStringBuilder boomBuilder = new SpannableStringBuilder();
        HeadLineMessage headlineMsg = (HeadLineMessage) msg;
        boomBuilder.append(" 恭喜 ");
        appendNameText(headlineMsg.tUserName, boomBuilder);
        boomBuilder.append(" 的房间爆灯成功 ");
        roomId = headlineMsg.roomId;
        anchorName = headlineMsg.tUserName;
        return boomBuilder;
    }

    /**
     * The three helpers differ only in colour: the accent for content, the name colour for people,
     * and opaque red for prompts.
     */
    private void appendText(String text, SpannableStringBuilder spannableStringBuilder) {
        appendColoredText(text, 0xff7de5ff, spannableStringBuilder);
    }

    private void appendNameText(String text, SpannableStringBuilder spannableStringBuilder) {
        appendColoredText(text, 0xffffe889, spannableStringBuilder);
    }

    private void appendAlertText(String text, SpannableStringBuilder spannableStringBuilder) {
        appendColoredText(text, 0xffff0000, spannableStringBuilder);
    }

    /**
     * Null or empty text appends nothing and adds no span; otherwise the span covers exactly the
     * appended characters, and EXCLUSIVE_EXCLUSIVE keeps later appends from taking on the colour.
     */
    private void appendColoredText(String text, int color, SpannableStringBuilder spannableStringBuilder) {
        if (!TextUtils.isEmpty(text)) {
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(text);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(color);
            spannableStringBuilder.setSpan(nameSpan, start, text.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * One queued banner: the raw message and type, plus the text and stroke label that
     * buildContent fills in when the item is shown.
     */
    private class BroadcastItem {
        public int type;
        UserMessage message;
        SpannableStringBuilder text;
        String strokeText;

        boolean isInvalid() {
            return message == null;
        }

        /**
         * Each builder casts message to its own class, so the type must match the message class or
         * a ClassCastException is thrown; builders also overwrite the layout's roomId and
         * anchorName as a side effect.
         */
        void buildContent() {
            switch (type) {
                case TYPE_BOOM:
                    text = buildHeadLineBoomText(message);
                    strokeText = "BOOM！";
                    break;
                case TYPE_ENTER:
                    text = buildEnterText(message);
                    strokeText = "";
                    break;
                case TYPE_DIG:
                    text = buildDigText(message);
                    strokeText = "挖宝赢豪礼";
                    break;
                case TYPE_HEADLINE_GIFT:
                    text = buildHeadLineGiftText(message);
                    strokeText = "NEW！";
                    break;
                case TYPE_DEMAND_ORDER:
                    text = buildDemandOrderText(message);
                    strokeText = "主播才艺秀";
                    break;
                case TYPE_SHAKE_GIFT:
                    text = buildShakeText(message);
                    strokeText = "APP摇一摇抽奖";
                    break;
                case TYPE_LUCKY_GIFT:
                    text = buildLuckyGiftText(message);
                    strokeText = "";
                    break;
                case TYPE_GAME_WIN:
                    text = buildGameText(message);
                    strokeText = "";
                    break;
                case TYPE_EGG:
                    text = buildEggText(message);
                    strokeText = "";
                    break;
            }
        }
    }

    /**
     * onQueued reports a message added while idle; onIdle reports that the queue drained and the
     * banner was hidden.
     */
    public interface BroadcastListener {
        void onQueued();

        void onIdle();
    }

    public void setmBroadcastListner(BroadcastListener broadcastListner) {
        this.broadcastListener = broadcastListner;
    }

    private void openDiggerBox() {
        new DiggerBoxDialog1(context).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tap counts on ACTION_UP only while an item is playing; the event still goes to
        // HorizontalScrollView so its normal touch handling is kept.
        if (ev.getAction() == MotionEvent.ACTION_UP && playing) onClick();
        return super.onTouchEvent(ev);
    }

    /**
     * Reports the headline statistic for headline-gift items and the general one otherwise, then
     * routes by roomId: the dig sentinel opens the digger dialog, any other non-empty id asks to
     * switch rooms, and an empty id does nothing more.
     */
    private void onClick() {
        if (currentItem != null && currentItem.type == TYPE_HEADLINE_GIFT) {
            LiveStatisticManager.getInstance().reportPHeadline();
        } else {
            LiveStatisticManager.getInstance().reportPBroadcast();
        }

        if (!TextUtils.isEmpty(roomId)) {
            if (TextUtils.equals(roomId, FAKE_DIG_ROOMID)) {
                openDiggerBox();
            } else {
                jumpToRoom();
            }
        }
    }

    private void jumpToRoom() {
        // Leaving is refused while a PK or lottery is running, and targets that are empty or equal
        // to the room id held by LiveDataManager are ignored below.
        if (LiveDataManager.getInstance().isPkRunning()) return;
        if (LiveDataManager.getInstance().isLotteryRunning()) return;
        // The target is copied into finals so the dialog keeps the banner that was tapped, even if
        // later builds overwrite roomId and anchorName before the user confirms.
        final String skipRoomId = roomId;
        final String hostName = anchorName;
        final String rid = LiveDataManager.getInstance().getRoomId();

        if (TextUtils.isEmpty(skipRoomId) || TextUtils.isEmpty(rid)) {
            if (TextUtils.isEmpty(skipRoomId))
                Logger.error("BroadcastShowLayout", "skipRoomId is empty");
            if (TextUtils.isEmpty(rid)) Logger.error("BroadcastShowLayout", "rid is empty");
        } else {
            Logger.error("BroadcastShowLayout", "skipRoomId is " + skipRoomId + ",rid is " + rid);
        }

        if (TextUtils.isEmpty(skipRoomId) || TextUtils.equals(skipRoomId, rid)) return;

        final ConfirmDialog dialog = new ConfirmDialog(getContext(), "进入 " + hostName + " 的房间", R.string.cancel, R.string.confirm);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {
                dialog.dismiss();
            }

            @Override
            public void onRightClickListener() {
                // Confirming dispatches the enter_other_show event with the target room id;
                // cancelling only closes the dialog.
                EventCenter.getInstance().dispatchGlobal("enter_other_show", skipRoomId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dismissing hides the banner at once; undismissing shows it again only while an item is
     * playing, otherwise the next show makes it visible.
     */
    public void setDisplayDismiss(boolean displayDismiss) {
        displayDismissed = displayDismiss;
        if (displayDismiss) {
            setVisibility(INVISIBLE);
        } else if (playing) {
            setVisibility(VISIBLE);
        }
    }

}
