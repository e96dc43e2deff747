/*
 * Builds a full-screen, dimmed popup with year, month and day wheels for picking a date, starting
 * from a checked date string. The constructor parses that string into wheel indexes, sets the
 * month and year wheels, then builds the day wheel from them. Later changes on any wheel go
 * through DateChangeListener, which calls updateDayWheel to resize the day range and rewrite
 * selectedDate, and getSelectedDate hands that string to the caller. Cancel and taps above the
 * panel dismiss the popup, and DateWheelAdapter colours the highlighted row of each wheel.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.widget.WheelView;
import com.kankan.widget.OnWheelChangedListener;
import com.sohu.qianfan.R;

import java.util.Calendar;

import com.kankan.widget.adapters.NumericWheelAdapter;
import app.util2.AppUtils;

/**
 * 日期选择 popup
 */

public class DatePopupWindow extends PopupWindow {

    View contentView;
    private View cancelButton;
    private View sureButton;
    WheelView yearWheel;       //年pop
    WheelView monthWheel;
    WheelView dayWheel;

    /**
     * Fallback wheel indexes, replaced in the constructor whenever selectedDate contains a dash.
     */
    private int yearIndex = 80;
    private int monthIndex = 5;
    private int dayIndex = 14;
    /**
     * Rewritten by updateDayWheel on each wheel change; setSelectedDate replaces it without moving
     * the wheels.
     */
    private String selectedDate;//选取的日期：2017-11-8
    private final int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * Unit labels from R.array.date; entries 0, 1 and 2 label the year, month and day wheels.
     */
    private String[] dateUnits;
    private Context context;

    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;
    private DateWheelAdapter dayAdapter;

    /**
     * itemClick is attached to the confirm button only; selectedDate passes through
     * setSelectedDate before it is parsed.
     */
    public DatePopupWindow(Activity context, View.OnClickListener itemClick, String selectedDate) {
        super(context);
        this.context = context;
        setSelectedDate(selectedDate);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_date_type, null);

        cancelButton = contentView.findViewById(R.id.tv_select_date_cancel);
        sureButton = contentView.findViewById(R.id.tv_select_date_sure);
        yearWheel = contentView.findViewById(R.id.id_year);
        monthWheel = contentView.findViewById(R.id.id_month);
        dayWheel = contentView.findViewById(R.id.id_day);

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        sureButton.setOnClickListener(itemClick);

        Calendar calendar = Calendar.getInstance();
        OnWheelChangedListener changeListener = new DateChangeListener(this);
        int year = calendar.get(Calendar.YEAR);
        // A string with a dash is split into year, month and day, so it needs three numeric parts
        // for the parsing below.
        if (this.selectedDate != null && this.selectedDate.contains("-")) {
            String[] date = this.selectedDate.split("-");
            // The year index counts from year - 81, the year wheel's first value: for current year
            // 2024 and input 1993, 81 - 31 = 50, and 2024 - 81 + 50 = 1993.
            yearIndex = 81 - (year - Integer.parseInt(date[0]));
            // Month and day are one-based in the string but zero-based wheel indexes, so May 14
            // becomes indexes 4 and 13.
            monthIndex = Integer.parseInt(date[1]) - 1;
            dayIndex = Integer.parseInt(date[2]) - 1;
        }

        //月
        dateUnits = this.context.getResources().getStringArray(R.array.date);
        monthAdapter = new DateWheelAdapter(context, 1, 12, monthIndex);
        monthAdapter.setLabel(dateUnits[1]);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addChangingListener(changeListener);
        monthWheel.setCurrentItem(monthIndex);

        //年
        yearAdapter = new DateWheelAdapter(context, year - 81, year, year);
        yearAdapter.setLabel(dateUnits[0]);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addChangingListener(changeListener);
        yearWheel.setCurrentItem(yearIndex);

        //日
        updateDayWheel(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(changeListener);
        // Set only after updateDayWheel has installed a day adapter sized for the chosen month.
        dayWheel.setCurrentItem(dayIndex);


        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        // 设置当窗口弹出时，键盘的显示状态
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 激活
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 更新popupwindow的状态
        this.update();
        // The content fills the screen, so this listener sees taps on the dimmed area above the
        // panel.
        contentView.setOnTouchListener(new DatePopupTouchListener(this));
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    final void updateDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        Calendar calendar = Calendar.getInstance();
        // Year item 0 maps to the current year - 81, matching the year adapter's range.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem() - 81);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // Day 1 is set before asking for the maximum so a current day such as the 31st cannot roll
        // a short month like February into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Number of days in the chosen month, e.g. 29 for February 2020 and 28 for February 2021.
        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // A new adapter on each update sizes the day wheel to 1..maxDate.
        dayAdapter = new DateWheelAdapter(context, 1, maxDate, dayWheel.getCurrentItem());
        dayAdapter.setLabel(dateUnits[2]);
        dayWheel.setViewAdapter(dayAdapter);

        // Keeps the day inside the new month: at the 31st (index 30), switching to February 2021
        // gives min(28, 31) = 28, so index 27.
        int curDay = Math.min(maxDate, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(curDay - 1, true);

        // Month and day are written without zero padding, so 1 May 1993 gives 1993-5-1.
        selectedDate = calendar.get(Calendar.YEAR) + "-" + (monthWheel.getCurrentItem() + 1) + "-" + (dayWheel.getCurrentItem() + 1);
    }

    /**
     * Keeps the input only if AppUtils.isValidDate accepts it; the fallback has the year-month-day
     * form the constructor parses.
     */
    public void setSelectedDate(String selectedDate) {
        if (AppUtils.isValidDate(selectedDate)) {
            this.selectedDate = selectedDate;
        } else {
            // Fallback when the input fails AppUtils.isValidDate.
            this.selectedDate = "1993-05-01";
        }
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Numeric wheel adapter that draws the row at selectedIndex in selectedColor and every other
     * row in normalColor, using size-20 sans-serif text.
     */
    public class DateWheelAdapter extends NumericWheelAdapter {
        private final int selectedColor = 0xffcb9c64;
        private final int normalColor = 0xff343434;
        /**
         * -1 matches no row, so nothing is highlighted until an index is set.
         */
        private int selectedIndex = -1;

        public DateWheelAdapter(Context context, int minValue, int maxValue, int currentItem) {
            super(context, minValue, maxValue);
            setTextSize(20);
            setSelectedIndex(currentItem);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View v = super.getItem(index, convertView, parent);
            if (v != null && v instanceof TextView) {
                // Both branches set a colour because convertView may be a recycled row still
                // tinted from an earlier index.
                if (index == selectedIndex) {
                    ((TextView) v).setTextColor(selectedColor);
                } else {
                    ((TextView) v).setTextColor(normalColor);
                }
            }
            return v;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        /**
         * notifyDataChangedEvent makes the wheel rebuild its rows so the new highlight shows.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataChangedEvent();
        }
    }

}
