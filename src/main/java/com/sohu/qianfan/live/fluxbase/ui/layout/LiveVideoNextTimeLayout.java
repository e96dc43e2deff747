/*
 * Lets the user pick the next live-show time on three wheels (date, hour, minute) and submit it,
 * or reset it and leave. onFinishInflate binds the wheels, gives them adapters and registers this
 * view as their change listener, then calls restoreSelectedTime to position them from the saved
 * hint or the current clock, so the wheels must exist before restoring. Wheel changes reach
 * onChanged, which moves each adapter's highlighted index. submitNextTime joins the adapters'
 * selected texts into a "yyyy-MM-dd HH:mm" string, rejects past times and sends it through
 * QianfanApi.setNextShowTime. Both a successful submit and the skip button end by finishing the
 * host Activity through closeLayout.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kankan.widget.WheelView;
import com.sohu.qianfan.R;

import app.util.ToastUtils;

import app.util2.AccountHelper;
import app.util2.QianfanApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import app.net.ResponseCallback;

import app.live.controller.LiveDataManager;

import com.kankan.widget.OnWheelChangedListener;

import adapters.MonthWheelAdapter;
import com.kankan.widget.adapters.AbstractWheelTextAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;

/**
 * 设置下次直播时间的界面
 *
 */
public class LiveVideoNextTimeLayout extends LinearLayout implements View.OnClickListener, OnWheelChangedListener {

    public Context context;
    public WheelView dateWheel, hourWheel, minuteWheel;
    public MonthWheelAdapter dateAdapter;
    public NumberWheelAdapter hourAdapter, minuteAdapter;
    /**
     * Item counts for the date, hour and minute wheels. Hour and minute items are the numbers 0 to
     * count-1.
     */
    public final int dateCount = 100;
    public final int hourCount = 24;
    public final int minuteCount = 60;
    public View goOverView;

    public LiveVideoNextTimeLayout(Context context) {
        this(context, null);
    }

    public LiveVideoNextTimeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoNextTimeLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 恢复已保存的下次直播时间，未保存时使用当前时间
     */
    public final void restoreSelectedTime() {
        // The hint is the previously saved time string, read from the LiveDataManager singleton.
        String timeInfo = getBaseDataService().getNextLiveHint();
        Calendar c = Calendar.getInstance();
        int i1 = 0;
        int i2 = 0;
        // With no hint, the hour and minute wheels take the current clock time and the date wheel
        // keeps its own position.
        if (TextUtils.isEmpty(timeInfo)) {
            i1 = c.get(Calendar.HOUR_OF_DAY);
            i2 = c.get(Calendar.MINUTE);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date d = null;
            try {
                // Parse failures are swallowed and leave i1 and i2 at 0, so a malformed hint shows
                // 00:00.
                d = format.parse(timeInfo);
                int timeInt = AccountHelper.getMonthIndex(d);
                // The date wheel index is the getMonthIndex result plus one.
                dateWheel.setCurrentItem(timeInt + 1);
                // Hour and minute are read in the default time zone, matching the parse. A hint
                // ending "21:05" puts the hour wheel on index 21 and the minute wheel on 5, which
                // NumberWheelAdapter shows as "21" and "05".
                i1 = d.getHours();
                try {
                    i2 = d.getMinutes();
                } catch (Exception e2) {
                }
            } catch (Exception e) {
            }
        }
        hourWheel.setCurrentItem(i1);
        minuteWheel.setCurrentItem(i2);
    }

    /**
     * 本地校验并提交
     */
    public final void submitNextTime() throws ParseException {
        // Each adapter's getSelectedText returns the text recorded while drawing its highlighted
        // item, so the wheels must have been drawn once. Hour 9 and minute 5 give a string ending
        // "09:05".
        String timeInfoLocal = dateAdapter.getSelectedText()
                + " "
                + hourAdapter.getSelectedText()
                + ":" + minuteAdapter.getSelectedText();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date d = formatDate.parse(timeInfoLocal);
        long localTime = d.getTime();
        long currentTime = System.currentTimeMillis();
        // A time exactly equal to now passes. An earlier time only shows a toast and sends
        // nothing.
        if (localTime < currentTime) {
            ToastUtils.showToastDefault("下次直播时间不能早于当前时间");
            return;
        }
        // The server receives the string exactly as built from the wheels, under the key
        // newShowTime.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("newShowTime", timeInfoLocal);
        QianfanApi.setNextShowTime(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String json) {
                ToastUtils.showToastDefault("下次直播时间设置成功");
                // The layout closes 500 ms after success, so the toast appears before the Activity
                // finishes.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeLayout();
                    }
                }, 500);
            }

            @Override
            public void onError(int errorCode, @NonNull String message) throws Exception {
                super.onError(errorCode, message);
                ToastUtils.showToastDefault("下次直播时间设置失败");
            }

            @Override
            public void onFail(@NonNull Throwable tr) {
                super.onFail(tr);
                ToastUtils.showToastDefault("下次直播时间设置失败");
            }
        });

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The change goes to the wheel's own adapter, so getItem recolors the new index and
        // records its text.
        WheelViewAdapter adapter = wheel.getViewAdapter();
        if (wheel == dateWheel) {
            if (adapter != null && adapter instanceof MonthWheelAdapter) {
                ((MonthWheelAdapter) adapter).setSelectedIndex(newValue);
            }
        } else {
            if (adapter != null && adapter instanceof NumberWheelAdapter) {
                ((NumberWheelAdapter) adapter).setCurrentIndex(newValue);
            }
        }
    }

    /**
     * 重置下次开播时间
     */
    public final void resetNextTime() {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Date(0) is the epoch instant, formatted in the default time zone with the same pattern.
        // This is the value the reset sends.
        String timeInfoLocal = formatDate.format(new Date(0));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("newShowTime", timeInfoLocal);
        // The empty callback leaves success and failure to the default ResponseCallback handling.
        QianfanApi.setNextShowTime(params, new ResponseCallback<String>() {
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_anchor_set_next_time) {
            try {
                // A ParseException from the joined wheel text is caught here and nothing is shown
                // to the user.
                submitNextTime();
            } catch (ParseException e) {
            }

        } else if (i == R.id.tv_go_anchor_over) {
            // The reset request is sent and the layout closes at once, without waiting for the
            // result.
            resetNextTime();
            closeLayout();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dateWheel = (WheelView) findViewById(R.id.lv_time_month);
        hourWheel = (WheelView) findViewById(R.id.lv_time_hour);
        minuteWheel = (WheelView) findViewById(R.id.lv_time_min);
        findViewById(R.id.btn_anchor_set_next_time).setOnClickListener(this);
        goOverView = findViewById(R.id.tv_go_anchor_over);
        goOverView.setOnClickListener(this);
        // Each wheel shows five rows at once.
        dateWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);
        dateAdapter = new MonthWheelAdapter(context, dateCount);
        hourAdapter = new NumberWheelAdapter(context, hourCount);
        minuteAdapter = new NumberWheelAdapter(context, minuteCount);
        dateWheel.setViewAdapter(dateAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);

        dateWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);
        dateWheel.setShadowColor(0, 0, 0);
        hourWheel.setShadowColor(0, 0, 0);
        minuteWheel.setShadowColor(0, 0, 0);
        // Runs last, after the adapters are attached, because it sets wheel positions.
        restoreSelectedTime();
    }


    /**
     * Text adapter for the hour and minute wheels. Item i displays i padded to two digits; the
     * item at currentIndex is drawn in selectedColor and the rest in normalColor.
     */
    public class NumberWheelAdapter extends AbstractWheelTextAdapter {
        public String selectedText;
        public final int selectedColor = 0xFFCB9C64;
        public final int normalColor = 0xFF3C3C3C;
        public int currentIndex;
        public int itemCount;

        public NumberWheelAdapter(Context context, int count) {
            this(context, count, 0);
        }

        public NumberWheelAdapter(Context context, int count, int currentIndex) {
            super(context);
            // currentIndex starts at 0, then setCurrentIndex applies the requested index and
            // notifies the wheel to redraw.
            this.currentIndex = 0;
            setTextSize(18);
            this.itemCount = count;
            setCurrentIndex(currentIndex);
        }

        @Override
        public int getItemsCount() {
            return itemCount;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Indexes outside 0 to itemCount-1 give null text.
            if (index >= 0 && index < getItemsCount()) {
                return formatNumber(index);
            } else {
                return null;
            }
        }

        // 个位数补零
        public final String formatNumber(int value) {
            // 7 becomes "07" and 12 stays "12"; negative values are not padded.
            if (value >= 0 && value < 10) {
                return "0" + value;
            } else {
                return value + "";
            }
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
            // notifyDataChangedEvent makes the wheel rebuild its items, so the highlight color
            // follows the new index.
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View v = super.getItem(index, cachedView, parent);
            if (v != null && v instanceof TextView) {
                if (index == currentIndex) {
                    // selectedText is set only here, when the highlighted item is built, so it is
                    // null until that happens.
                    selectedText = formatNumber(index);
                    ((TextView) v).setTextColor(selectedColor);
                } else {
                    ((TextView) v).setTextColor(normalColor);
                }
            }
            return v;
        }

        public String getSelectedText() {
            return selectedText;
        }
    }

    private LiveDataManager getBaseDataService() {
        return LiveDataManager.getInstance();
    }


    /**
     * The context must be an Activity; the cast fails otherwise.
     */
    public void closeLayout() {
        ((Activity) getContext()).finish();
    }

}
