/*
 * Shows a full-screen popup of year, month, day, hour and minute wheels, and passes the chosen
 * value as text to a DateSelectListener when confirm is tapped. The constructor fixes the year
 * range and builds every wheel once. After that, one shared change listener rebuilds the wheels
 * below the one that moved, and each update method swaps in a new adapter. Unless mode is
 * MODE_NONE, a wheel is capped at the current clock value unless some wheel above it is set
 * earlier than now, so later times cannot be picked. After each change the wheels are copied into
 * selectedYear to selectedMinute, which getFormattedDate turns into text.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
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

import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;

import java.util.Calendar;

import com.kankan.widget.OnWheelChangedListener;

import com.kankan.widget.adapters.NumericWheelAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
/**
 * 日期时间选择弹窗
 */
public class SelectDatePopupWindow extends PopupWindow {
    /**
     * Receives the text from getFormattedDate when confirm is tapped, just before the popup
     * dismisses.
     */
    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    /**
     * Only MODE_NONE is treated as unrestricted by isDateTimeMode; MODE_DATE and MODE_DATE_TIME
     * both keep the cap on times later than now.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DATE = 1;
    public static final int MODE_DATE_TIME = 2;

    public Context context;
    /**
     * Decides whether hour and minute are read back from their wheels and added to the output; it
     * starts true, so the output has a time part until setTimeVisible(false) is called.
     */
    public boolean showTime = true;
    public View contentView;
    /**
     * Read at construction and on every wheel change; changing it later alters how changes cascade
     * but does not rebuild wheels already shown.
     */
    public int mode = MODE_DATE;

    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    /**
     * Holds the adapter from the latest updateDayWheel call; each rebuild replaces it.
     */
    public DateWheelAdapter dayAdapter;

    /**
     * Read at indices 0 to 4 for the year, month, day, hour and minute wheels, so the date string
     * array needs at least five entries.
     */
    public String[] unitLabels;
    /**
     * These starting values are replaced in the constructor from now; afterwards they hold the
     * last wheel readout, month and day 1-based, and the update methods clamp them to each new
     * cap.
     */
    public int selectedYear = 2017;
    public int selectedMonth = 5;
    public int selectedDay = 14;
    public int selectedHour;
    public int selectedMinute;
    /**
     * The value at year wheel index 0, so everywhere year = index + minYear.
     */
    public final int minYear;

    /**
     * The reference time; the constructor may move it to the given milliseconds, and onChanged
     * copies it into selectedCalendar as the base for each change.
     */
    public final Calendar now = Calendar.getInstance();
    /**
     * These field initializers run before the constructor body can move now, so they hold the
     * device clock at creation and serve as the caps for restricted wheels.
     */
    public final int currentYear = now.get(Calendar.YEAR);
    public final int currentMonth = now.get(Calendar.MONTH) + 1;
    public final int currentDay = now.get(Calendar.DAY_OF_MONTH);
    public final int currentHour = now.get(Calendar.HOUR_OF_DAY);
    public final int currentMinute = now.get(Calendar.MINUTE);

    /**
     * Scratch calendar reset on every change and passed to updateDayWheel to get the chosen
     * month's length.
     */
    public Calendar selectedCalendar = (Calendar) now.clone();

    /**
     * One instance is shared by all five wheels, told apart by reference comparison.
     */
    public OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // Moves the highlight to the new index; adapters of other types are left alone.
            WheelViewAdapter wheelViewAdapter = wheel.getViewAdapter();
            if (null != wheelViewAdapter && wheelViewAdapter instanceof DateWheelAdapter) {
                ((DateWheelAdapter) wheelViewAdapter).setSelectedIndex(newValue);
            }

            // Start again from now, so fields this branch does not set take now's values rather
            // than those of an earlier change. Day 1 keeps today's day (e.g. 31) from rolling a
            // short month over into the next.
            selectedCalendar.setTimeInMillis(now.getTimeInMillis());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);

            // In MODE_NONE only the day count depends on other wheels, so only a year or month
            // change rebuilds the day wheel, always with the whole month.
            if (isDateTimeMode()) {
                if (wheel == yearWheel || wheel == monthWheel) {
                    selectedCalendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
                    selectedCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                    updateDayWheel(selectedCalendar, true);
                }
            } else {
                // Restricted modes cascade down to every lower wheel; flag is true when the
                // selection lies before now in this wheel or one above it, which lifts the cap on
                // the wheels below.
                if (wheel == yearWheel) {
                    selectedCalendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);

                    // Example: with minYear two below the current year, newValue 1 gives a year
                    // before the current one, so flag is true and the month wheel gets all twelve
                    // months.
                    boolean flag = newValue + minYear < currentYear;

                    // The month wheel is rebuilt first so its possibly clamped item is the month
                    // used for the day count.
                    updateMonthWheel(flag);
                    selectedCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                    updateDayWheel(selectedCalendar, flag);
                    updateHourWheel(flag);
                    updateMinuteWheel(flag);
                } else if (wheel == monthWheel) {
                    // Example: current month 6, picking index 3 gives 4 < 6, so flag is true and
                    // the day wheel gets all 30 days of April; index 5 in the current year gives
                    // false, capping days at today.
                    boolean flag = newValue + 1 < currentMonth || yearWheel.getCurrentItem() + minYear < currentYear;

                    selectedCalendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
                    selectedCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                    updateDayWheel(selectedCalendar, flag);
                    updateHourWheel(flag);
                    updateMinuteWheel(flag);
                } else if (wheel == dayWheel) {
                    boolean flag = newValue + 1 < currentDay
                            || monthWheel.getCurrentItem() + 1 < currentMonth
                            || yearWheel.getCurrentItem() + minYear < currentYear;

                    selectedCalendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
                    selectedCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
                    updateHourWheel(flag);
                    updateMinuteWheel(flag);
                } else if (wheel == hourWheel) {
                    boolean flag = newValue < currentHour
                            || dayWheel.getCurrentItem() + 1 < currentDay
                            || monthWheel.getCurrentItem() + 1 < currentMonth
                            || yearWheel.getCurrentItem() + minYear < currentYear;

                    selectedCalendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
                    selectedCalendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
                    updateMinuteWheel(flag);
                }
            }

            // Month and day wheels are 0-based, so 1 is added; the year wheel is offset by
            // minYear.
            selectedYear = yearWheel.getCurrentItem() + minYear;
            selectedMonth = monthWheel.getCurrentItem() + 1;
            selectedDay = dayWheel.getCurrentItem() + 1;

            // With time hidden, selectedHour and selectedMinute keep the values set in the
            // constructor.
            if (showTime) {
                selectedHour = hourWheel.getCurrentItem();
                selectedMinute = minuteWheel.getCurrentItem();
            }
        }
    };

    /**
     * Passes no fixed time (-1), a yearLength of 2 (the value of MODE_DATE_TIME) and mode
     * MODE_DATE, so the year wheel holds the starting year and the two before it.
     */
    public SelectDatePopupWindow(Activity context, final DateSelectListener listener) {
        this(context, listener, -1, MODE_DATE_TIME, MODE_DATE);
    }

    public SelectDatePopupWindow(Activity context, final DateSelectListener listener, int yearLength, final int modeType) {
        // -1 keeps now at the device clock, since only positive milliseconds move it.
        this(context, listener, -1, yearLength, modeType);
    }

    public SelectDatePopupWindow(Activity context, final DateSelectListener listener, long milliseconds, int yearLength, final int modeType) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every id looked up below is dereferenced in this constructor or its touch handler, so
        // the layout must contain them all.
        contentView = inflater.inflate(R.layout.select_date_type, null);

        View cancelTv = contentView.findViewById(R.id.tv_select_date_cancel);
        View confirmTv = contentView.findViewById(R.id.tv_select_date_sure);

        yearWheel = (WheelView) contentView.findViewById(R.id.id_year);
        monthWheel = (WheelView) contentView.findViewById(R.id.id_month);
        dayWheel = (WheelView) contentView.findViewById(R.id.id_day);
        hourWheel = (WheelView) contentView.findViewById(R.id.id_hour);
        minuteWheel = (WheelView) contentView.findViewById(R.id.id_minute);

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);
        minuteWheel.setVisibleItems(7);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSelected(getFormattedDate());
                dismiss();
            }
        });

        // Set before the wheels are built, since isDateTimeMode decides their first caps.
        setMode(modeType);

        // The current* fields already hold the device clock and are not changed by this.
        if (milliseconds > 0) {
            now.setTimeInMillis(milliseconds);
        }

        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        // Example: yearLength 2 and starting year Y give minYear Y-2, three items on the year
        // wheel, starting on the last.
        minYear = selectedYear - yearLength;
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);

        unitLabels = this.context.getResources().getStringArray(R.array.date);

        // The maximum is the starting year, so no later year can be picked.
        DateWheelAdapter yearAdapter = new DateWheelAdapter(context, minYear, selectedYear, selectedYear - minYear);
        yearAdapter.setLabel(unitLabels[0]);

        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(selectedYear - minYear);
        // The year wheel's listener is added only here; the other wheels get theirs in their
        // update methods.
        yearWheel.addChangingListener(wheelChangedListener);

        // Outside MODE_NONE the first build caps every wheel at now, so the wheels start at or
        // before the current time.
        boolean flag = isDateTimeMode();

        updateMonthWheel(flag);
        // now is passed directly, so the day count is that of the starting month.
        updateDayWheel(now, flag);
        updateHourWheel(flag);
        updateMinuteWheel(flag);

        setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.update();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top of date_pop_window, on the dimmed area, dismisses;
                // returning true consumes every touch reaching the root.
                int height = contentView.findViewById(R.id.date_pop_window).getTop();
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

    // 为 true 时不限制选择晚于当前的时间
    public final boolean isDateTimeMode() {
        return mode == MODE_NONE;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void updateMonthWheel(boolean flag) {
        // Calendar.DECEMBER + 1 is 12. Example: flag false, current month 6, selectedMonth 9 gives
        // six items with index 5 selected.
        int maxMonth = flag ? Calendar.DECEMBER + 1 : currentMonth;
        DateWheelAdapter monthAdapter = new DateWheelAdapter(context, 1, maxMonth, Math.min(maxMonth, selectedMonth) - 1);
        monthAdapter.setLabel(unitLabels[1]);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(Math.min(maxMonth, selectedMonth) - 1);
        // Removing first keeps repeated rebuilds from registering the listener more than once; the
        // day, hour and minute wheels do the same.
        monthWheel.removeChangingListener(wheelChangedListener);
        monthWheel.addChangingListener(wheelChangedListener);
    }

    public final void updateDayWheel(Calendar calendar, boolean flag) {
        // Example: a 29-day February with flag false and today the 20th leaves 20 days.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (!flag) {
            maxDays = Math.min(maxDays, currentDay);
        }

        // The day wheel always starts on its last item, not on the day chosen before.
        int currentItem = maxDays - 1;
        dayAdapter = new DateWheelAdapter(context, 1, maxDays, currentItem);
        dayAdapter.setLabel(unitLabels[2]);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(currentItem);
        dayWheel.removeChangingListener(wheelChangedListener);
        dayWheel.addChangingListener(wheelChangedListener);
    }

    public final void updateHourWheel(boolean flag) {
        // The hour wheel shows 0 to maxHour.
        int maxHour = 23;
        if (!flag) {
            maxHour = currentHour;
        }

        // The wheel starts at 0, so an hour value is also its index. Example: currentHour 14,
        // selectedHour 18, flag false gives 0 to 14 with item 14 selected.
        DateWheelAdapter hourAdapter = new DateWheelAdapter(context, 0, maxHour, Math.min(maxHour, selectedHour));
        hourAdapter.setLabel(unitLabels[3]);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(Math.min(maxHour, selectedHour));
        hourWheel.removeChangingListener(wheelChangedListener);
        hourWheel.addChangingListener(wheelChangedListener);
    }

    public final void updateMinuteWheel(boolean flag) {
        int maxMinute = 59;
        if (!flag) {
            maxMinute = currentMinute;
        }

        // Same clamping as the hour wheel, on a 0 to 59 range.
        DateWheelAdapter minuteAdapter = new DateWheelAdapter(context, 0, maxMinute, Math.min(maxMinute, selectedMinute));
        minuteAdapter.setLabel(unitLabels[4]);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(Math.min(maxMinute, selectedMinute));
        minuteWheel.removeChangingListener(wheelChangedListener);
        minuteWheel.addChangingListener(wheelChangedListener);
    }

    /**
     * Passing true only sets the flag; wheels hidden earlier stay hidden.
     */
    public void setTimeVisible(boolean show) {
        this.showTime = show;
        if (!show) {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Pads 0 to 9 to two digits: 7 gives "07", 12 stays "12".
     */
    public final String formatTwoDigits(int i) {
        if (i >= 10) {
            return i + "";
        }
        return "0" + i;
    }

    /**
     * Example: month 3, day 7, 9:05 gives "year-03-07 09:05:00" with time shown, seconds always
     * 00, or "year-03-07" without.
     */
    public String getFormattedDate() {
        if (showTime) {
            return selectedYear + "-" + formatTwoDigits(selectedMonth) + "-"
                    + formatTwoDigits(selectedDay) + " " + formatTwoDigits(selectedHour) + ":"
                    + formatTwoDigits(selectedMinute) + ":00";
        }

        return selectedYear + "-" + formatTwoDigits(selectedMonth) + "-"
                + formatTwoDigits(selectedDay);
    }

    /**
     * Number adapter that gives one item index its own color and redraws when that index moves.
     */
    public class DateWheelAdapter extends NumericWheelAdapter {

        /**
         * The item at selectedIndex is drawn in normalColor, every other item in highlightColor.
         */
        public final int normalColor = 0xffcb9c64;
        public final int highlightColor = 0xff343434;
        /**
         * An item index, not a value: for the year wheel index 0 is minYear. -1 marks none, but
         * the constructor replaces it at once.
         */
        public int selectedIndex = -1;

        /**
         * currentValue is taken as an item index; every caller in this class passes one.
         */
        public DateWheelAdapter(Context context, int minValue, int maxValue, int currentValue) {
            super(context, minValue, maxValue);
            setTextSize(20);
            setSelectedIndex(currentValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            if (null != view && view instanceof TextView) {
                if (index == selectedIndex) {
                    ((TextView) view).setTextColor(normalColor);
                } else {
                    ((TextView) view).setTextColor(highlightColor);
                }
            }

            return view;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Makes the wheel redraw so the color follows the selection.
            notifyDataChangedEvent();
        }
    }
}
