/*
 * Full-screen popup with three wheels for picking a date: a calendar-type wheel with two entries,
 * a month wheel from 1 to 12 and a day wheel from 1 to 31. The constructor inflates and configures
 * the views first, then creates one adapter per wheel. All wheels share one change listener, which
 * pushes the new item index into that wheel's adapter. The adapter redraws so the selected row
 * appears in dark text and the rest in gray. Lifting a finger in the dimmed area above the content
 * closes the popup.
 */
package com.sohu.qianfan.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import com.kankan.widget.OnWheelChangedListener;

import androidx.core.content.ContextCompat;

import com.sohu.qianfan.live.module.turntable.view.wheel.adapters.NumericWheelAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
@SuppressLint("ClickableViewAccessibility")
public class BirthdayPartySetDateDialog extends PopupWindow implements View.OnClickListener {

    public static final int ITEM_OFFSET = 8;
    public static final int WHEEL_YEAR = 1;
    public static final int WHEEL_MONTH = 2;
    public static final int WHEEL_DAY = 3;
    public Context context;
    public View contentView;
    public View okButton;
    public View cancelButton;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelDateAdapter yearAdapter;
    public WheelDateAdapter dayAdapter;
    public WheelDateAdapter monthAdapter;
    public int currentYear;

    public BirthdayPartySetDateDialog(Context context) {
        super(context);
        this.context = context;
        // initViews must run first, because initWheels attaches adapters to the wheel views that
        // initViews looks up.
        initViews();
        initWheels();
    }

    public final void initWheels() {
        OnWheelChangedListener changeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only WheelDateAdapter instances track a selection; other adapters are left
                // untouched.
                WheelViewAdapter wheelViewAdapter = wheel.getViewAdapter();
                if (wheelViewAdapter != null && wheelViewAdapter instanceof WheelDateAdapter) {
                    WheelDateAdapter currentAdapter = (WheelDateAdapter) wheelViewAdapter;
                    // newValue is stored as the selected index, which getItem compares each row
                    // index against.
                    currentAdapter.setSelectedValue(newValue);
                }
            }
        };
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // The year wheel holds indices 0 and 1, which getItemText labels as calendar types rather
        // than years. Index 0 starts highlighted.
        yearAdapter = new WheelDateAdapter(context, 0, 1, 0, WHEEL_YEAR);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addChangingListener(changeListener);

        // Highlight index 5 is the sixth row, which shows month 6.
        monthAdapter = new WheelDateAdapter(context, 1, 12, 5, WHEEL_MONTH);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addChangingListener(changeListener);

        // Highlight index 12 is the thirteenth row, which shows day 13.
        dayAdapter = new WheelDateAdapter(context, 1, 31, 12, WHEEL_DAY);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(changeListener);
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_birthday_party_set_date, null);
        okButton = contentView.findViewById(R.id.ok);
        cancelButton = contentView.findViewById(R.id.cancel);
        yearWheel = contentView.findViewById(R.id.year_list_view);
        monthWheel = contentView.findViewById(R.id.month_list_view);
        dayWheel = contentView.findViewById(R.id.day_list_view);

        // All three wheels get the same setup: four visible rows, no edge shadows and the same
        // list background.
        yearWheel.setVisibleItems(4);
        yearWheel.setDrawShadows(false);
        yearWheel.setWheelBackground(R.color.white_list_bg);

        monthWheel.setVisibleItems(4);
        monthWheel.setDrawShadows(false);
        monthWheel.setWheelBackground(R.color.white_list_bg);

        dayWheel.setVisibleItems(4);
        dayWheel.setDrawShadows(false);
        dayWheel.setWheelBackground(R.color.white_list_bg);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        // Semi-transparent black fills the popup area around the content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        // update() applies the size, focus and background settings if the popup is already
        // showing.
        update();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the top view marks where the content starts, so a finger lifted
                // above it dismisses the popup. Returning true consumes every touch on the root
                // view, including down and move events.
                View top = contentView.findViewById(R.id.top);
                int height = top.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 绘制列表的adapter
     */
    public class WheelDateAdapter extends NumericWheelAdapter {
        /**
         * Holds a row index, not the displayed value. The default -1 matches no row until it is
         * set.
         */
        public int selectedValue = -1;
        public int dateType = -1;
        /**
         * Kept because getItemText adds it to the row index to build each label.
         */
        public int minValue;

        public WheelDateAdapter(Context context, int minValue, int maxValue, int selectedValue, int type) {
            super(context, minValue, maxValue);
            this.minValue = minValue;
            setSelectedValue(selectedValue);
            this.dateType = type;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            if (view != null && view instanceof TextView) {
                // The comparison uses the row index, so the first month row is index 0 even though
                // it shows month 1.
                if (index == selectedValue) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.authentication_text_black));
                } else {
                    ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.authentication_reason_gray));
                }
            }
            return view;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.DEFAULT);
            // setTextSize with a single argument is in scaled pixels, so 20 follows the user's
            // font scale.
            view.setTextSize(20);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.px_12);
            view.setPadding(0, padding, 0, padding);
        }

        @Override
        public CharSequence getItemText(int index) {
            switch (dateType) {
                // For the year type, index 0 returns the Gregorian calendar label and index 1 the
                // lunar calendar label. Other indices fall through to the break and return null.
                case WHEEL_YEAR: {
                    if (index == 0) {
                        return "新历";
                    }
                    if (index == 1) {
                        return "农历";
                    }
                }
                break;
                case WHEEL_DAY: {
                    if (index >= 0 && index < getItemsCount()) {
                        // The int addition happens before the string concatenation; for example,
                        // minValue 1 and index 12 give 13 and then "13日".
                        return minValue + index + "日";
                    }
                }
                break;
                case WHEEL_MONTH: {
                    if (index >= 0 && index < getItemsCount()) {
                        return minValue + index + "月";
                    }
                }
                break;
            }
            // Unknown types and out-of-range indices return null.
            return null;
        }

        public void setSelectedValue(int selectedValue) {
            this.selectedValue = selectedValue;
            // Notifies the wheel so it redraws and the colour rule in getItem is applied again.
            notifyDataChangedEvent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Source-only annotation listing the allowed dateType constants for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WHEEL_YEAR, WHEEL_MONTH, WHEEL_DAY})
    public @interface WheelType {
    }
}
