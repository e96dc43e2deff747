/*
 * Shows a one-line broadcast banner that scrolls live-room messages from right to left, one at a
 * time. addMessage wraps each message in a BroadcastItem, appends it to a FIFO queue and posts
 * MSG_NEXT to the handler. showNext takes the head item, builds its coloured text and badge label,
 * and animates the child view with a duration scaled to its measured width. onItemFinished either
 * hides the banner and tells the listener the queue is empty, or schedules the next item after a
 * pause. Building an item's text also records the room id and anchor name that a tap while a
 * message is showing uses to offer a room switch or open the dig dialog.
 */
package com.sohu.qianfan.show.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import stats.report.StatParams;
import stats.report.StatReporter;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import app.dialog.MessageDialog;
import app.log.qf.Logger;

import java.util.LinkedList;

public class BroadcastShowLayout extends HorizontalScrollView {

    /**
     * Holds the scrolling message text; strokeView holds the short badge label shown beside it.
     */
    private TextView messageView;
    private TextView strokeView;

    /**
     * Pending items in arrival order; showNext on a visible banner removes the head before playing
     * it.
     */
    private LinkedList<BroadcastItem> queue = new LinkedList<BroadcastItem>();

    /**
     * prepareText recognises only these five values; any other non-negative type is queued but
     * gets no text or badge.
     */
    public static final int TYPE_BOOM = 0x10;
    public static final int TYPE_ENTER = 0x20;
    public static final int TYPE_DIG = 0x30;
    public static final int TYPE_SHOW = 0x40;
    public static final int TYPE_HEADLINE = 0x50;
    // Marker room id: a click opens the dig feature instead of another room
    private final String fakeRoomId = "FAKE_DIG_ROOMID";

    /**
     * A single instance reused for every item; showNext resets its duration and listener before
     * each start.
     */
    private Animation slideAnimation;

    public BroadcastShowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for onFinishInflate, which loads the animation and reads the screen width through
        // it.
        this.context = context;
    }

    public BroadcastShowLayout(Context context) {
        this(context, null);
    }

    public BroadcastShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.broadcast_msg);
        strokeView = (TextView) findViewById(R.id.stroke_text);

        // Fill-before keeps the animation's starting offset applied before it begins.
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_broadcast);
        if (slideAnimation != null) {
            slideAnimation.setFillEnabled(true);
            slideAnimation.setFillBefore(true);
        }
        // The layout must have a child view here, since its padding is set without a null check.
        contentView = getChildAt(0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The text starts just off the right edge of the screen
        contentView.setPadding(screenWidth, 0, 0, 0);
        // Scroll speed: one screen width per DISPLAY_DURATION milliseconds
        pixelsPerMs = screenWidth * 1.0f / DISPLAY_DURATION;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets children measure wider than the screen (up to (1<<29)-1 px), so a long message is
        // not cut to the visible width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Negative types and null messages are dropped.
     */
    public void addMessage(int type, UserMessage msgBean) {
        if (type < 0 || msgBean == null)
            return;
        Logger.e(TAG, "msg is " + msgBean.msg);
        BroadcastItem item = new BroadcastItem();
        item.message = msgBean;
        item.type = type;
        if (!item.isEmpty()) {
            queue.add(item);
            // MSG_NEXT is posted for every added item; showNext ignores calls while an item is
            // running, so extra posts start nothing.
            handler.sendEmptyMessage(MSG_NEXT);
            // The listener hears about a queued message only while nothing is playing.
            if (!running) {
                if (listener != null)
                    listener.onMessageQueued();
            }
        }
    }

    private int count = 30;

    private Context context;

    final void showNext() {
        if (queue.size() > 0 && !running && slideAnimation != null) {
            running = true;

            // On a hidden banner the head is only peeked, not removed, and the layout is made
            // visible; running stays true, so no item starts until running is cleared.
            if (getVisibility() != View.VISIBLE) {
                BroadcastItem currentItem = pollItem(false);
                currentItem.prepareText();
                setupMsgText(currentItem.text);
                setStrokeText(currentItem.strokeText);
                showLayout();
            } else {
                BroadcastItem currentItem = pollItem(true);
                currentItem.prepareText();
                setupMsgText(currentItem.text);
                setStrokeText(currentItem.strokeText);
                if (slideAnimation != null) {
                    // The duration grows with content width so every message scrolls at the same
                    // speed. With a 1080 px screen the speed is 0.216 px/ms, so a 2160 px child
                    // (1080 px of it padding) gets 10000 ms.
                    // Measure the child now so the width matches the text that was just set.
                    contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // mdr is truncated to whole milliseconds.
                    final int childWidth = contentView.getMeasuredWidth();
                    final int mdr = (int) (childWidth / pixelsPerMs);
                    Logger.d(TAG, "mchild width is " + childWidth
                            + ",time is " + mdr + ", speed is " + pixelsPerMs);
                    slideAnimation.setDuration(mdr);
                    // A new listener replaces the previous one, so only the current run reports
                    // its end.
                    bindAnimationListener(slideAnimation);
                    contentView.startAnimation(slideAnimation);
                }
            }
        }
    }

    /**
     * Last polled item; onClick reads its type to pick the stats event.
     */
    private BroadcastItem currentItem;

    /**
     * On an empty queue this returns the previously polled item unchanged, which is null before
     * the first poll.
     */
    public BroadcastItem pollItem(boolean removeFirst) {
        if (queue.size() > 0)
            currentItem = removeFirst ? queue.removeFirst() : queue.getFirst();
        return currentItem;
    }

    /**
     * Clears running first so the delayed MSG_NEXT can start the next item.
     */
    final void onItemFinished() {
        running = false;
        if (queue.size() <= 0) {
            setVisibility(INVISIBLE);

            if (listener != null)
                listener.onQueueEmpty();// notify queue is empty
        } else {
            // Leaves DELAY (1000 ms) between the end of one message and the start of the next.
            handler.sendEmptyMessageDelayed(MSG_NEXT, DELAY);
        }
    }

    private void showLayout() {
        setVisibility(VISIBLE);
        handler.sendEmptyMessage(MSG_SHOW);
    }

    private void bindAnimationListener(Animation slideAnimation) {
        slideAnimation.setAnimationListener(new BroadcastAnimationListener(this));
    }

    /**
     * An empty or null label hides the badge with GONE, so it takes no space; TYPE_ENTER items
     * always hide it.
     */
    private void setStrokeText(String strokeText) {
        if (strokeView != null) {
            if (TextUtils.isEmpty(strokeText))
                strokeView.setVisibility(View.GONE);
            else {
                strokeView.setText(strokeText);
                strokeView.setVisibility(VISIBLE);
            }
        }
    }

    private void setupMsgText(SpannableStringBuilder msgText) {
        if (null != messageView) {
            messageView.setText(msgText);
        }
    }

    private final int maxCount = 30;
    /**
     * Shared scroll speed in px/ms, fixed once in onFinishInflate from the screen width.
     */
    private float pixelsPerMs;
    private final int DISPLAY_DURATION = 5000;
    private final int MSG_NEXT = 100;
    private final int MSG_SHOW = 200;
    private static final int DELAY = 1000;
    private static final String TAG = BroadcastShowLayout.class.getSimpleName();

    /**
     * Receives MSG_NEXT and MSG_SHOW posts from this view.
     */
    Handler handler = new BroadcastHandler(this);

    private View contentView;

    /**
     * The message must be a BroadcastMessage, or the cast throws. Sets roomId and anchorName, so a
     * tap targets the room named in the text.
     */
    private SpannableStringBuilder buildEnterText(UserMessage userMessage) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        BroadcastMessage message = (BroadcastMessage) userMessage;
        appendNameText(userMessage.userName, sb);
        sb.append(" 在 ");
        appendNameText(message.arName, sb);
        sb.append(" 的房间说： ");
        if (!TextUtils.isEmpty(message.msg)) {
            sb.append(TextSpanUtil.buildSpannable(getContext(), message.msg, false));
        }
        appendActionText("   进入>", sb);
        // Build methods overwrite the click target as a side effect, so it always follows the most
        // recently prepared item.
        roomId = message.rid;
        anchorName = message.arName;
        return sb;
    }

    private SpannableStringBuilder buildGiftText(UserMessage userMessage) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // TYPE_DIG messages must be DigMessage instances.
        DigMessage message = (DigMessage) userMessage;
        sb.append(" 恭喜 ");
        appendNameText(message.nickName, sb);
        sb.append(" 获得 ");
        String giftText = "";
        // giftType picks the prize wording; a value not listed (such as 6) leaves giftText empty,
        // and appendText then adds nothing.
        switch (message.giftType) {
            case 0:
                giftText = "普通飞屏x" + message.num + "个";
                break;
            case 1:
                giftText = "炫彩飞屏x" + message.num + "个,价值 " + message.total + "帆币";
                break;
            case 2:
                giftText = "全站广播x" + message.num + "个,价值 " + message.total + "帆币";
                break;
            case 3:
                giftText = "vip x" + message.timelevel + "天,价值 " + message.total + "帆币";
                break;
            case 4:
                giftText = message.giftName + "x" + message.timelevel + "天,价值 " + message.total + "帆币";
                break;
            case 5:
                giftText = message.total + "帆币";
                break;
            case 7:
                giftText = message.giftName + "x" + message.num + "个,价值 " + message.total + "帆币";
                break;
        }
        appendText(giftText, sb);
        appendActionText("   去挖宝>", sb);
        // Sets only roomId, to the marker, so anchorName keeps the previous item's value.
        roomId = fakeRoomId;
        return sb;
    }

    private SpannableStringBuilder buildDemandText(UserMessage msg) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        CustomRoomBroadcastMessage.DemandOrderBroadcast message = (CustomRoomBroadcastMessage.DemandOrderBroadcast) msg;
        sb.append("  ");
        appendNameText(message.anchorName, sb);
        String title = message.title;
        // showType 1 wraps the title in book-title marks, 2 appends it as is, and any other value
        // adds no title.
        if (message.showType == 1) {
            sb.append(" 准备演唱歌曲 ");
            title = "《" + message.title + "》";
            appendText(title, sb);
        } else if (message.showType == 2) {
            sb.append(" 准备表演才艺 - ");
            appendText(title, sb);
        }
        appendActionText("   去围观>", sb);
        roomId = message.roomId;
        anchorName = message.anchorName;
        return sb;
    }

    private SpannableStringBuilder buildHeadlineText(UserMessage userMessage) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        HeadLineMessage message = (HeadLineMessage) userMessage;
        appendNameText(message.fuserName, sb);
        sb.append(" 送给 ");
        appendNameText(message.tUserName, sb);

        // The leading space separates the gift name from the receiver's name; a null name adds
        // nothing.
        String giftText = message.giftName == null ? "" : " " + message.giftName;
        appendText(giftText, sb);
        int pos = sb.length();
        if (message.giftId != -100 && GiftMessage.isSpecialGiftId(message.giftId)) {// special gifts are not shown as an image
        } else {
            // The '*' is a placeholder that the image span covers at pos..pos+1; the following
            // space stays as text.
            sb.append("* ");
            sb.setSpan(new ImageSpan(TextSpanUtil.createEmojiDrawable(getResources(), message.giftId)), pos, pos + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The amount suffix appears only when there is a gift name and more than one gift, e.g.
        // amount 3 gives " x3".
        if (!TextUtils.isEmpty(giftText) && message.amount > 1) {
            appendText(" x" + message.amount, sb);
        }
        roomId = message.roomId;
        anchorName = message.tUserName;
        return sb;
    }

    /**
     * Unlike the other builders it appends no action text.
     */
    private SpannableStringBuilder buildBoomText(UserMessage msg) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        HeadLineMessage message = (HeadLineMessage) msg;
        sb.append(" 恭喜 ");
        appendNameText(message.tUserName, sb);
        sb.append(" 的房间爆灯成功 ");
        roomId = message.roomId;
        anchorName = message.tUserName;
        return sb;
    }

    private void appendText(String s, SpannableStringBuilder sb) {
        appendColoredText(s, 0xff46dcde, sb);
    }

    private void appendNameText(String userName, SpannableStringBuilder sb) {
        appendColoredText(userName, 0xccfeb14a, sb);
    }

    private void appendActionText(String s, SpannableStringBuilder sb) {
        appendColoredText(s, Color.RED, sb);
    }

    /**
     * Null or empty strings are skipped. The span covers just the appended characters: with sb
     * "ab", appending "cd" colours 2..4, and EXCLUSIVE_EXCLUSIVE keeps later appends from taking
     * the colour.
     */
    private void appendColoredText(String name, int color, SpannableStringBuilder sb) {
        if (!TextUtils.isEmpty(name)) {
            int pos = sb.length();
            sb.append(name);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            sb.setSpan(foregroundColorSpan, pos, pos + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tap counts only on ACTION_UP while a message is playing; the event still goes to the
        // scroll view afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (running) onClick();
        }
        return super.onTouchEvent(ev);
    }

    private void onClick() {
        if (currentItem != null && currentItem.type == TYPE_HEADLINE) {
            StatReporter.reportEvent("room|pHeadline", StatParams.getInstance());
        } else {
            StatReporter.reportEvent("room|pBroadcast", StatParams.getInstance());
        }

        if (!TextUtils.isEmpty(roomId)) {
            // The marker room id opens the dig dialog, and only when hosted by ShowActivity.
            if (TextUtils.equals(roomId, fakeRoomId)) {
                if (getContext() instanceof ShowActivity) {
                    ((ShowActivity) getContext()).showDigDialog();
                }
            } else {
                // Copied to finals so the dialog listener keeps these values even if a later item
                // changes the fields.
                final String skipRoomId = roomId;
                final String anchor = anchorName;
                String rid = null;
                if (getContext() instanceof PhoneLiveActivity) {
                    PhoneLiveActivity activity = (PhoneLiveActivity) getContext();
                    // A locked room switch suppresses the dialog entirely.
                    if (activity.getRoomInfo().isRoomSwitchLocked())
                        return;
                    // rid is the room the user is in now; it stays null unless the host is one of
                    // the two activity types.
                    rid = activity.getRoomInfo().getRoomId();
                }
                if (getContext() instanceof ShowActivity) {
                    rid = ((ShowActivity) getContext()).liveDataManager.getRoomId();
                }

                // This block only logs; the decision follows below.
                if (TextUtils.isEmpty(skipRoomId) || TextUtils.isEmpty(rid)) {
                    if (TextUtils.isEmpty(skipRoomId))
                        Logger.e(TAG, "skipRoomId is empty");
                    if (TextUtils.isEmpty(rid))
                        Logger.e(TAG, "rid is empty");
                } else {
                    Logger.e(TAG, "skipRoomId is " + skipRoomId + ",rid is " + rid);
                }
                // Offer to switch only when the broadcast points to another room
                if (!TextUtils.isEmpty(skipRoomId) &&
                        !TextUtils.equals(skipRoomId, rid)) {
                    final MessageDialog dialog = new MessageDialog(getContext(),
                            "进入 " + anchor + " 的房间", R.string.cancel, R.string.confirm);
                    // The listener receives the captured room id and anchor, not the live fields.
                    dialog.setListener(new EnterRoomClickListener(this, dialog, skipRoomId, anchor));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Set by the build methods and read by onClick to choose where a tap leads.
     */
    private String roomId;
    private String anchorName;

    public void setmBroadcastListner(BroadcastListener listner) {
        this.listener = listner;
    }

    private BroadcastListener listener;
    /**
     * True from the start of showNext until onItemFinished; it gates both new items and tap
     * handling.
     */
    boolean running = false;

    /**
     * An inner class so prepareText can call the outer build methods, which also update the outer
     * click target.
     */
    private class BroadcastItem {

        public int type;
        UserMessage message;
        SpannableStringBuilder text;
        String strokeText;

        boolean isEmpty() {
            return message == null;
        }

        /**
         * Must run before the text is shown, since text and strokeText stay null until it does.
         */
        void prepareText() {
            switch (type) {
                case TYPE_BOOM:
                    text = buildBoomText(message);
                    strokeText = "BOOM！";
                    break;
                case TYPE_DIG:
                    text = buildGiftText(message);
                    strokeText = "挖宝赢豪礼";
                    break;
                case TYPE_ENTER:
                    text = buildEnterText(message);
                    strokeText = "";
                    break;
                case TYPE_SHOW:
                    text = buildDemandText(message);
                    strokeText = "主播才艺秀";
                    break;
                case TYPE_HEADLINE:
                    text = buildHeadlineText(message);
                    strokeText = "NEW！";
                    break;
            }
        }
    }

    /**
     * onMessageQueued fires when an item is added while idle, onQueueEmpty when the last item
     * finishes.
     */
    public interface BroadcastListener {

        public void onQueueEmpty();

        public void onMessageQueued();
    }
}
