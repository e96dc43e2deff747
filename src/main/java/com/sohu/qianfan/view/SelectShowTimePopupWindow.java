/*
 * A full-screen popup lets the user pick the next live-show time on three wheels and sends it to
 * the server. The wheels are a date wheel with 100 items, an hour wheel (00–23) and a minute wheel
 * (00–59). The constructor builds the wheels and registers this class for clicks and wheel
 * changes. It then preselects either the given "yyyy-MM-dd HH:mm" text or the current time. Each
 * wheel change pushes the new index into that wheel's adapter. submitTime joins the adapters'
 * selected texts into one date string and rejects past times; submitNewTime posts that string, or
 * an empty one to delete, reports to the owning activity and dismisses.
 */
package com.sohu.qianfan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.setting.LiveSetitingActivity;

import app.log.qf.Logger;
import app.util.ToastUtils;
import app.util2.AccountHelper;
import app.util2.QianfanApi;
import app.net.ResponseCallback;
import com.kankan.widget.OnWheelChangedListener;

import com.kankan.widget.adapters.AbstractWheelTextAdapter;
import adapters.MonthWheelAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Description : 选择开播时间
 */

public class SelectShowTimePopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Set by casting the constructor's Activity, so any Activity that is not a
     * LiveSetitingActivity throws ClassCastException; after a successful submit it receives
     * showNextShowTime.
     */
    public LiveSetitingActivity activity;
    public View popupView;
    public View cancelView;
    public View sureView;
    public Button deleteButton;
    public WheelView monthWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    /**
     * Number of items handed to the date wheel's adapter.
     */
    public final int monthCount = 100;
    public MonthWheelAdapter monthAdapter;
    public WheelNumberAdapter hourAdapter;
    public final int hourCount = 24;
    public final int minuteCount = 60;
    public WheelNumberAdapter minuteAdapter;

    public SelectShowTimePopupWindow(Activity context, String showTimeText) {
        super(context);
        activity = (LiveSetitingActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.select_show_time_type, null);
        cancelView = popupView.findViewById(R.id.tv_select_show_time_cancel);
        sureView = popupView.findViewById(R.id.tv_select_show_time_sure);
        deleteButton = popupView.findViewById(R.id.tv_delete_show_time);
        monthWheel = popupView.findViewById(R.id.lv_time_month);
        hourWheel = popupView.findViewById(R.id.lv_time_hour);
        minuteWheel = popupView.findViewById(R.id.lv_time_min);

        // Each wheel shows seven rows at once.
        minuteWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);

        // 取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // From here cancel, confirm and delete clicks all go through onClick below, which picks
        // the action by view id.
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        monthAdapter = new MonthWheelAdapter(activity, monthCount);
        hourAdapter = new WheelNumberAdapter(activity, hourCount);
        minuteAdapter = new WheelNumberAdapter(activity, minuteCount);
        monthWheel.setViewAdapter(monthAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);
        // 监听滚轮选中变化
        monthWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);
        // 设置弹出窗体的View
        this.setContentView(popupView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the window resize when a soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体必须调用setBackgroundDrawable方法
        this.setBackgroundDrawable(dw);
        // Applies the size, focus and background settings made above to the window.
        this.update();
        // 点击弹出框上方的区域时关闭
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // popupView fills the screen, so its area above the date_pop_window panel is the
                // dimmed backdrop; a touch there counts as outside.
                int height = popupView.findViewById(R.id.date_pop_window).getTop();
                int y = (int) event.getY();
                // Acts only on finger-up; returning true for every event keeps the whole touch
                // sequence coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The wheels are positioned before the button label is chosen; the label is later compared
        // literally in onClick.
        setSelectedTime(showTimeText);
        // No existing time means the button offers to skip and only dismisses; an existing time
        // makes it a delete button that sends an empty time.
        String text = TextUtils.isEmpty(showTimeText) ? "暂不设置" : "删除时间";
        deleteButton.setText(text);
    }

    /**
     * Positions the three wheels. Empty text moves the date wheel one item forward from its
     * current item and takes hour and minute from now. Otherwise the text is parsed with the same
     * pattern submitTime writes, and AccountHelper.getMonthIndex picks the date wheel item. If
     * parsing fails, the exception is logged, the date wheel is left alone and hour and minute
     * stay 0, so the wheels show 00:00.
     */
    public final void setSelectedTime(String showTimeText) {
        int hour = 0, minute = 0;
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(showTimeText)) {
            int monthIndex = monthWheel.getCurrentItem();
            monthWheel.setCurrentItem(monthIndex + 1);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                Date shiowDate = dateFormat.parse(showTimeText);
                int monthIndex = AccountHelper.getMonthIndex(shiowDate);
                monthWheel.setCurrentItem(monthIndex);
                calendar.setTime(shiowDate);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Wheel index equals the value because item i is drawn as formatNumber(i); a time ending
        // 21:07 selects hour item 21 ("21") and minute item 7 ("07").
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    // 小时、分钟的数字适配器
    public class WheelNumberAdapter extends AbstractWheelTextAdapter {
        /**
         * Rows are drawn in normalColor, and the row at selectedIndex in selectedColor.
         */
        public final int normalColor = 0xFF343434;
        public final int selectedColor = 0xFFCB9C64;
        // 默认选中的
        public int selectedIndex = 0;
        /**
         * Items run from 0 to itemCount - 1; the popup uses 24 for hours and 60 for minutes.
         */
        public int itemCount;
        /**
         * Written only in getItem when the selected row is drawn, so it stays null until the wheel
         * has rendered that row; submitTime reads it.
         */
        public String selectedText;

        public WheelNumberAdapter(Context context, int count) {
            this(context, count, 0);
        }

        public WheelNumberAdapter(Context context, int count, int selIndex) {
            super(context);
            // 设置条目文字的大小
            setTextSize(18);
            itemCount = count;
            // notifyDataChangedEvent makes the wheel redraw, which recolours rows and refreshes
            // selectedText.
            setSelectedIndex(selIndex);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            // instanceof is false for null, so only real TextViews are coloured.
            if (view != null && view instanceof TextView) {
                if (index == selectedIndex) {
                    selectedText = formatNumber(index);
                    ((TextView) view).setTextColor(selectedColor);
                } else {
                    ((TextView) view).setTextColor(normalColor);
                }
            }
            return view;
        }

        @Override
        public void configureTextView(TextView textView) {
            super.configureTextView(textView);
            textView.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public int getItemsCount() {
            return itemCount;
        }

        @Override
        public CharSequence getItemText(int index) {
            // Indexes outside 0..itemCount-1 give null instead of text.
            if (index >= 0 && index < getItemsCount()) {
                return formatNumber(index);
            }
            return null;
        }

        /**
         * Pads 0–9 with a leading zero so the result fits "HH:mm": 7 gives "07", 15 gives "15";
         * negative numbers are not padded.
         */
        public final String formatNumber(int number) {
            String numberString;
            if (number >= 0 && number < 10) {
                numberString = "0" + number;
            } else {
                numberString = number + "";
            }
            return numberString;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataChangedEvent();
        }

        public String getSelectedText() {
            return selectedText;
        }
    }

    // 更新选中的
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        WheelViewAdapter adapter = wheel.getViewAdapter();
        // The date wheel uses a different adapter type, so it is matched by identity and cast
        // separately; any other wheel is treated as a number wheel.
        if (wheel == monthWheel) {
            if (adapter != null && adapter instanceof MonthWheelAdapter) {
                ((MonthWheelAdapter) adapter).setSelectedIndex(newValue);
            }
        } else {
            if (adapter != null && adapter instanceof WheelNumberAdapter) {
                ((WheelNumberAdapter) adapter).setSelectedIndex(newValue);
            }
        }
    }

    // 点击确认
    public final void submitTime() throws ParseException {
        // Builds "<date text> HH:mm" from the three adapters; the date adapter's text must supply
        // the yyyy-MM-dd part. A null part becomes "null" and makes parse throw ParseException,
        // which onClick logs.
        StringBuilder builder = new StringBuilder();
        builder.append(monthAdapter.getSelectedText());
        builder.append(" ");
        builder.append(hourAdapter.getSelectedText());
        builder.append(":");
        builder.append(minuteAdapter.getSelectedText());
        String newTime = builder.toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date showTime = dateFormat.parse(newTime);
        long currentTime = System.currentTimeMillis();
        // The picked time has no seconds, so picking the current minute is rejected. For example,
        // at 21:07:30 a choice of 21:07 parses to 21:07:00, which is earlier, and only the toast
        // is shown.
        if (showTime.getTime() < currentTime) {
            ToastUtils.showToastDefault("下次直播时间不能早于当前时间");
        } else {
            submitNewTime(newTime);
        }
    }

    /**
     * An empty newTime asks the server to delete the stored time. That emptiness also picks the
     * success toast, and the same string is passed to the activity.
     */
    public final void submitNewTime(final String newTime) {
        // Request parameters go in under the single key "newShowTime".
        TreeMap<String, String> map = new TreeMap<>();
        map.put("newShowTime", newTime);
        QianfanApi.setNextShowTime(map, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                String message = TextUtils.isEmpty(newTime) ? "下次开播时间删除成功" : "下次直播时间设置成功";
                ToastUtils.showToastDefault(message);
                activity.showNextShowTime(newTime);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                ToastUtils.showToastDefault("下次直播时间设置失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing lives in onFinish, not in onSuccess or onErrorOrFail, so the popup
                // closes after the request ends either way.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each registered view is told apart by its resource id.
        switch (v.getId()) {
            case R.id.tv_select_show_time_cancel:
                dismiss();
                break;
            case R.id.tv_select_show_time_sure:
                try {
                    submitTime();
                } catch (ParseException e) {
                    Logger.logException(e);
                }
                break;
            case R.id.tv_delete_show_time:
                CharSequence deleteButtonText = deleteButton.getText();
                // The label set in the constructor decides the action: the skip label only closes
                // the popup.
                if (deleteButtonText.equals("暂不设置")) {
                    dismiss();
                } else {
                    // Sends an empty time, which submitNewTime treats as deletion.
                    submitNewTime("");
                }
                break;
            default:
                break;
        }
    }

}
