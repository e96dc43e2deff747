/*
 * A TextSwitcher that cycles through a list of items, showing one entry at a time as formatted by
 * the subclass's formatText. setData resets to the first item, shows it and, when the list has
 * more than one item, posts a delayed message to a main-thread handler. Each message advances
 * currentIndex, wraps it into currentPosition by the list size, and reposts itself while the list
 * has more than one item. startScroll sets a target position at which the handler stops, or passes
 * once when paused is set. makeView builds both child TextViews from the style fields read in
 * applyAttributes, and the style setters push later changes to those children.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sohu.qianfan.R;

import java.util.List;


public abstract class BaseScrollTextView<T extends CharSequence> extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position, CharSequence text);
    }

    public List<T> items;

    public int currentIndex = 0;
    public int currentPosition = 0;

    public int targetPosition;
    public boolean paused;

    public OnItemClickListener onItemClickListener;

    public int delayTime = 2000;
    public final int startOffset = 0;

    public int direction = 0;

    public boolean running;
    public Handler scrollHandler;

    private static final int WHAT_UPDATE = 0;

    /**
     * 文字颜色
     */
    public int textColor;

    /**
     * 文本大小
     */
    public int textSize;

    public final int DIRECTION_DOWN = 1;
    public final int DIRECTION_LEFT = 2;
    public final int DIRECTION_UP = 0;

    public final int DIRECTION_DOWN_ALT = 1;
    public final int DIRECTION_LEFT_ALT = 2;
    public final int DIRECTION_RIGHT = 3;

    public Context context;
    public boolean singleLine = false;

    public TruncateAt ellipsize = TruncateAt.START;

    public int gravity = Gravity.LEFT | Gravity.CENTER;

    public BaseScrollTextView(Context context) {
        this(context, null);
    }

    /**
     * 从xml中加载的时候使用此构造
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public BaseScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        // The handler is bound to the main looper, so setText and view access run on the UI thread
        // even when startScroll or setData post from elsewhere.
        scrollHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_UPDATE) {
                    // With no items the loop blanks the text and does not repost, so ticking stays
                    // stopped until setData or startScroll posts again.
                    if (items == null || items.isEmpty()) {
                        running = false;
                        setText("");
                        return;
                    } else if (targetPosition == currentPosition) {
                        // target reached: stop here, unless asked to pass it once
                        if (paused) {
                            paused = false;
                        } else {
                            // Positions are never negative, so -1 means no later tick can match
                            // the target until startScroll sets a new one.
                            targetPosition = -1;
                            CharSequence currentText = ((TextView) getCurrentView()).getText();
                            // setText on a TextSwitcher swaps views and plays the in and out
                            // animations, so the text is only reset when the shown text differs.
                            if (!TextUtils.equals(currentText, formatText(items, currentPosition))) {
                                setText(formatText(items, currentPosition));
                            }
                            running = false;
                            return;

                        }
                    }
                    // currentIndex keeps growing and the modulo maps it into the list; with 3
                    // items, index 4 gives position 1. The size is read on every tick, so a list
                    // that shrank still yields a valid position.
                    currentIndex++;
                    currentPosition = currentIndex % items.size();
                    setText(formatText(items, currentPosition));

                    // With a single item the text is shown once and no further tick is posted.
                    if (items.size() > 1) {
                        running = true;
                        sendEmptyMessageDelayed(WHAT_UPDATE, delayTime);
                    }
                }
            }
        };
        // context must be stored before applyAttributes, because setFactory there calls makeView,
        // which builds the TextViews from this field.
        this.context = context;

        applyAttributes(attrs, defStyle);
    }

    public final void applyAttributes(AttributeSet attrs, int defStyle) {
        // Attributes are read by index from the BaseScrollTextView styleable. The defaults keep
        // the 2000 ms delay, use 14 px for size, and use black for color.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseScrollTextView, defStyle, 0);
        singleLine = a.getBoolean(4, false);
        delayTime = a.getInteger(0, delayTime);
        textSize = a.getDimensionPixelSize(6, 14);
        textColor = a.getColor(5, Color.BLACK);

        // Only the values 0 to 3 change ellipsize; any other value keeps TruncateAt.START.
        switch (a.getInt(2, 0)) {
            case 0:
                ellipsize = TruncateAt.START;
                break;
            case 1:
                ellipsize = TruncateAt.MIDDLE;
                break;
            case 2:
                ellipsize = TruncateAt.END;
                break;
            case 3:
                ellipsize = TruncateAt.MARQUEE;
                break;
            default:
                break;
        }

        // The current gravity field is the default read, and any value other than 1 or 2 keeps
        // left with center.
        switch (a.getInt(3, gravity)) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            default:
                break;
        }

        direction = a.getInt(1, DIRECTION_UP);
        a.recycle();

        // setFactory calls makeView immediately for both children, so every style field above must
        // already be set.
        setFactory(this);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener gets the raw item rather than the formatted text; with an empty
                    // list it gets position 0 and an empty string.
                    CharSequence text = items == null || items.isEmpty() ? "" : items.get(currentPosition);
                    onItemClickListener.onItemClick(currentPosition, text);
                }
            }
        });

        // Animations are chosen only here, from the direction read above; setDirection later
        // stores the field without touching them. Values outside 0 to 3 leave no animation.
        switch (direction) {
            case DIRECTION_DOWN:
                setOutAnimation(context, R.anim.scroll_push_down_out);
                setInAnimation(context, R.anim.scroll_push_down_in);
                break;

            case DIRECTION_UP:
                setOutAnimation(context, R.anim.scroll_push_up_out);
                setInAnimation(context, R.anim.scroll_push_up_in);
                break;

            case DIRECTION_LEFT:
                setOutAnimation(context, R.anim.scroll_push_left_out);
                setInAnimation(context, R.anim.scroll_push_left_in);
                break;
            case DIRECTION_RIGHT:
                setOutAnimation(context, R.anim.scroll_push_right_out);
                setInAnimation(context, R.anim.scroll_push_right_in);
                break;

            default:
                break;
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(gravity);
        t.setTextColor(textColor);
        // textSize is taken as pixels, matching getDimensionPixelSize and setTextSize.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        t.setSingleLine(singleLine);
        t.setEllipsize(ellipsize);
        return t;
    }

    /***
     * 文字填充完毕后，需要指定文字在view中的显示方式
     */
    public abstract CharSequence formatText(List<T> items, int index);

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isRunning() {
        return running;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Any pending tick is dropped so only one loop runs, and the next tick comes after a full
     * delayTime. The handler then scrolls until currentPosition equals position.
     */
    public void startScroll(int position, boolean paused) {
        targetPosition = position;
        this.paused = paused;

        scrollHandler.removeMessages(WHAT_UPDATE);
        scrollHandler.sendEmptyMessageDelayed(WHAT_UPDATE, delayTime);
        running = true;
    }

    /**
     * Only the children that exist now are changed. A TextView's marquee runs only while it is
     * selected, hence setSelected; -1 repeats it without limit.
     */
    public void enableMarquee() {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setMarqueeRepeatLimit(-1);
                ((TextView) child).setEllipsize(TruncateAt.MARQUEE);
                ((TextView) child).setHorizontallyScrolling(true);
                child.setSelected(true);
            }
        }
    }

    public void setData(List<T> list) {
        currentIndex = 0;
        currentPosition = 0;
        items = list;
        // The old loop's pending tick is removed first, so it cannot advance with the new list.
        scrollHandler.removeMessages(WHAT_UPDATE);
        if (list == null || list.isEmpty()) {
            setText("");
            return;
        }

        // currentIndex was just reset, so this is always position 0.
        currentPosition = currentIndex % list.size();
        setText(formatText(list, currentPosition));
        if (list.size() > 1) {
            running = true;
            scrollHandler.sendEmptyMessageDelayed(WHAT_UPDATE, delayTime);
        }
    }

    public void setDirection(int direction) {
        // Only the field changes; the animations set in applyAttributes stay as they were.
        this.direction = direction;
    }

    public void setEllipsize(TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        // Both children were created by setFactory, so updating the existing ones covers every
        // view the switcher shows; the same holds for the setters below.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setEllipsize(this.ellipsize);
            }
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setGravity(this.gravity);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setSingleLine(this.singleLine);
            }
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setTextColor(this.textColor);
            }
        }
    }

    /**
     * The size is applied in pixels, not scaled units.
     */
    public void setTextSize(int sizeInPixs) {
        this.textSize = sizeInPixs;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scrollHandler != null) {
            running = false;
            // Passing null removes every pending tick, so nothing updates a detached view. After
            // reattaching, scrolling resumes only through setData or startScroll.
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }
}
