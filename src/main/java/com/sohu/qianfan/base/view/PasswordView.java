/*
 * Collects a four-digit numeric code drawn as a row of rounded boxes. Digits arrive either as
 * hardware key events through onKeyDown or from the soft keyboard through the input connection's
 * commitText and deleteSurroundingText, and both paths end in add and delete. Those two edit the
 * shared password buffer and call notifyChanged, which redraws and reports the code to the
 * listener; add also reports completion when the fourth digit lands. A tap focuses the view and
 * asks for the soft keyboard, and onCreateInputConnection requests a numeric password keyboard.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * A row of digit boxes for a short numeric code (a teenager-mode password, an SMS code). It takes
 * digits from the number keyboard and the delete key, shows a dot in each filled box, and tells
 * its listener of every change and, once every box is filled, of the whole code.
 */
public class PasswordView extends View {

    public interface PasswordListener {
        /**
         * The code after each digit typed or deleted.
         */
        void passwordChangeListener(String pwd);

        /**
         * The code after each change, and whether every box is now filled.
         */
        void passwordInputListener(String pwd, boolean inputFinish);

        /**
         * 输入完毕的回调，可在此处上传数据
         */
        void passwordCompleteListener(String pwd);
    }

    /**
     * The number of boxes: it caps the buffer in add, decides when the completion callbacks fire,
     * and divides the width in onDraw.
     */
    private static final int PASSWORD_LENGTH = 4;

    /**
     * Holds only the characters 0 to 9 and never more than PASSWORD_LENGTH of them, because add is
     * the only method that appends and it checks both.
     */
    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every box in onDraw, so drawing allocates no rectangles per frame.
     */
    private final RectF box = new RectF();
    private PasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        // A stroke of one density unit is a 1dp outline, for example 3 pixels on a density-3
        // screen.
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        // Focusable in touch mode so that requestFocus in onTouchEvent succeeds and key events
        // then reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password.toString();
    }

    /**
     * Empties every box, for a new try; the listener is told of the empty code.
     */
    public void clearPassword() {
        password.setLength(0);
        notifyChanged();
    }

    private void add(char digit) {
        // A digit past the fourth is dropped with no callbacks, so the complete callback fires
        // once each time the code reaches four digits.
        if (password.length() >= PASSWORD_LENGTH) return;
        password.append(digit);
        notifyChanged();
        // Runs after notifyChanged, so the listener sees inputFinish true before
        // passwordCompleteListener is called.
        if (password.length() == PASSWORD_LENGTH && listener != null) {
            listener.passwordCompleteListener(password.toString());
        }
    }

    private void delete() {
        // Deleting from an empty code changes nothing and tells no one.
        if (password.length() == 0) return;
        password.deleteCharAt(password.length() - 1);
        notifyChanged();
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            String pwd = password.toString();
            listener.passwordChangeListener(pwd);
            listener.passwordInputListener(pwd, pwd.length() == PASSWORD_LENGTH);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // The key codes for 0 to 9 are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7 and
            // gives the character '7'.
            add((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts; returning true for every action keeps the gesture's
        // later events coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Marks the view as a text editor so the soft keyboard can attach through
        // onCreateInputConnection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // With fullEditor false the connection keeps no editable text; only the two overrides
        // below change the code.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Characters other than digits are skipped: committing "12a3" adds 1, 2 and 3, and
                // anything past four digits is dropped by add.
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c >= '0' && c <= '9') add(c);
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A before-length of 0 still deletes one digit; a length of 3 deletes three.
                for (int i = 0; i < Math.max(1, beforeLength); i++) delete();
                return true;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given in any mode; the height is 48dp unless the parent fixes it
        // exactly.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (48 * density);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The side is the smaller of the height less 2dp and a quarter of the width less 2dp,
        // minus 8dp. With width 1080, height 144 and density 3: min(138, 244.5) is 138.
        float side = Math.min(getHeight() - 2 * density, (getWidth() - 2 * density) / PASSWORD_LENGTH - 8 * density);
        // Five equal gaps, before, between and after the boxes, centre the row: (1080 − 552) / 5
        // is 105.6, and top is (144 − 138) / 2, which is 3.
        float gap = (getWidth() - side * PASSWORD_LENGTH) / (PASSWORD_LENGTH + 1);
        float top = (getHeight() - side) / 2;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float left = gap + i * (side + gap);
            box.set(left, top, left + side, top + side);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            // Each box before password.length() gets a dot of radius side / 8; the digits
            // themselves are never drawn.
            if (i < password.length()) {
                canvas.drawCircle(box.centerX(), box.centerY(), side / 8, dotPaint);
            }
        }
    }
}
