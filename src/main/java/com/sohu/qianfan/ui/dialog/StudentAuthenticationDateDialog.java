/*
 * Shows a full-screen popup with a wheel for picking a year, running from the current year down to
 * eight years before it, newest at the top. The constructor inflates the layout, wires the confirm
 * button to the caller's listener and installs YearWheelAdapter. A change listener keeps the
 * adapter's highlighted row in step with the wheel. The caller reads the choice with
 * getSelectedDate(), which turns the wheel position back into a year using the currentYear
 * captured at construction. A touch released above the view with id top closes the popup.
 */
package com.sohu.qianfan.ui.dialog;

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

import androidx.core.content.ContextCompat;

import com.kankan.widget.adapters.NumericWheelAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;

public class StudentAuthenticationDateDialog extends PopupWindow {

    public View contentView;

    public TextView sureView;

    public YearWheelAdapter yearAdapter;

    public WheelView yearWheel;

    public Context context;

    /**
     * How many years before currentYear are offered; the adapter's lower bound is currentYear
     * minus this value.
     */
    public static final int PAST_YEARS = 8;

    /**
     * Read once in the constructor. getSelectedDate() subtracts the wheel position from this same
     * value that the labels count down from, so the returned year always matches the label the
     * user saw.
     */
    public int currentYear;

    public StudentAuthenticationDateDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Assigned first because YearWheelAdapter, an inner class, reads this outer context field
        // for its colors and dimensions.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView=inflater.inflate(R.layout.dialog_student_authentication_year,null);
        sureView = (TextView) contentView.findViewById(R.id.tv_select_date_sure);
        yearWheel = (WheelView) contentView.findViewById(R.id.id_year);
        yearWheel.setVisibleItems(4);

        yearWheel.setDrawShadows(false);
        yearWheel.setWheelBackground(R.color.white_list_bg);
        // The confirm button only runs the caller's listener and the popup does not close itself
        // here, so that listener decides when to read getSelectedDate() and dismiss.
        sureView.setOnClickListener(onClickListener);

        // Copies the wheel's new position into the adapter so getItem() colors that row black and
        // every other row gray.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                WheelViewAdapter adapter = wheel.getViewAdapter();
                if (adapter != null && adapter instanceof YearWheelAdapter) {
                    YearWheelAdapter yearAdapter = (YearWheelAdapter) adapter;
                    // 更新日期列表
                    yearAdapter.setSelectedIndex(newValue);

                }

            }
        };
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.currentYear = currentYear;
        // The adapter gets bounds currentYear - PAST_YEARS and currentYear. The value shown at an
        // index is computed in getItemText(), so selection and getSelectedDate() both count down from the
        // top.
        yearAdapter = new YearWheelAdapter(context, currentYear - PAST_YEARS, currentYear, currentYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addChangingListener(listener);
        // The listener is registered before this call, so a change event it raises also moves the
        // highlight; item 1 is the year before currentYear.
        yearWheel.setCurrentItem(1);
        setContentView(contentView);

        // 设置日历View的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        // Translucent black backdrop; since the popup fills the screen, it dims the whole window
        // behind the content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        update();

        // Consumes every touch. On release, a y above the top edge of the view with id top,
        // measured in contentView coordinates, counts as a tap on the dimmed area and dismisses.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int top = contentView.findViewById(R.id.top).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Numeric adapter that labels rows in descending order and colors the row at selectedIndex
     * differently from the rest.
     */
    public class YearWheelAdapter extends NumericWheelAdapter {
        public int selectedIndex = -1;
        public int maxValue;

        public YearWheelAdapter(Context context, int minValue, int maxValue,int selectedIndex) {
            super(context, minValue, maxValue);
            this.maxValue = maxValue;
            setSelectedIndex(selectedIndex);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View v = super.getItem(index, convertView, parent);
            if (v != null && v instanceof TextView) {
                if (index == selectedIndex) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.authentication_text_black));
                } else {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.authentication_reason_gray));
                }
            }
            return v;
        }
        @Override
        public void configureTextView(TextView sw) {
            super.configureTextView(sw);
            sw.setTypeface(Typeface.DEFAULT);
            // The fixed text size and the px_12 vertical padding together set the row height seen
            // through the four visible items.
            sw.setTextSize(20
            );
            int padding = context.getResources().getDimensionPixelOffset(
                    R.dimen.px_12);
            sw.setPadding(0, padding, 0, padding);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Out-of-range indexes return null. In range, index 0 maps to maxValue, index 1 to
            // maxValue - 1, and so on.
            if (index >= 0 && index < getItemsCount()) {
                int value = maxValue - index;
                return Integer.toString(value);
            }
            return null;
        }

        /**
         * notifyDataChangedEvent() makes the wheel rebuild its rows, so the color change made in
         * getItem() becomes visible.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataChangedEvent();
        }
    }

    /**
     * 获取选中的日期
     */
    public String getSelectedDate() {
        // Index to year, matching getItemText(): with current year Y, item 0 gives Y, item 1 gives
        // Y - 1 and item 8 gives Y - 8.
        return String.valueOf((currentYear-yearWheel.getCurrentItem()));

    }

}
