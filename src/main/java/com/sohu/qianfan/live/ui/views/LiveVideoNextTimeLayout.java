/*
 * Lets the host pick the next live-show time on three wheels (a date wheel, hours 00-23 and
 * minutes 00-59) and then either submit that time or end without one. After inflation each wheel
 * gets its adapter and is preset from the stored next-show hint or from the current clock. Each
 * wheel change pushes the new index into that wheel's adapter, so the highlighted row and the text
 * the adapter caches for it follow the selection. The submit button joins the cached texts into a
 * "yyyy-MM-dd HH:mm" string, refuses past times and sends the string. The finish link sends the
 * epoch time and closes the activity at once, while the submit path closes it only 500 ms after a
 * success.
 */
package com.sohu.qianfan.live.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kankan.widget.OnWheelChangedListener;
import com.kankan.widget.WheelView;
import com.kankan.widget.adapters.AbstractWheelTextAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import adapters.MonthWheelAdapter;
import app.util2.AccountHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * @Description 主播设置下次直播时间
 */

public class LiveVideoNextTimeLayout extends LinearLayout implements View.OnClickListener, OnWheelChangedListener {

    private WheelView monthWheel;//月份滚轮
    private WheelView hourWheel;//小时
    private WheelView minuteWheel;//分钟

    private MonthWheelAdapter monthAdapter; //月份
    private NumberWheelAdapter hourAdapter;
    private NumberWheelAdapter minuteAdapter;

    /**
     * Entry count for the first wheel's MonthWheelAdapter, indexes 0 to 99. initCurrentTime selects day
     * offset + 1, which stays in range only for offsets up to 98.
     */
    private final int maxMonthDays = 100;//月份最多取100
    /**
     * Each wheel index is its own value, so these counts give hours 00-23 and minutes 00-59.
     */
    private final int maxHours = 24;
    private final int maxMinutes = 60;

    private View goOverView;//直播完成

    private LiveDataManager liveDataManager;

    /**
     * Kept from the constructor for the adapters built in onFinishInflate.
     */
    Context context;

    public LiveVideoNextTimeLayout(Context context) {
        this(context, null);
    }

    public LiveVideoNextTimeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoNextTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        liveDataManager = getLiveDataManager();
    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        monthWheel = (WheelView) findViewById(R.id.lv_time_month);
        hourWheel = (WheelView) findViewById(R.id.lv_time_hour);
        minuteWheel = (WheelView) findViewById(R.id.lv_time_min);
        findViewById(R.id.btn_anchor_set_next_time).setOnClickListener(this);
        goOverView = findViewById(R.id.tv_go_anchor_over);
        goOverView.setOnClickListener(this);

        monthWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);

        // The adapters must exist and be attached before initCurrentTime runs, because that method
        // sets current items on these wheels.
        monthAdapter = new MonthWheelAdapter(context, maxMonthDays);
        hourAdapter = new NumberWheelAdapter(context, maxHours);
        minuteAdapter = new NumberWheelAdapter(context, maxMinutes);

        monthWheel.setViewAdapter(monthAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);

        // These listeners are the only path by which the adapters learn the selected index, which
        // drives both the highlight and getSelectedValue.
        monthWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);
        monthWheel.setShadowColor(0, 0, 0);
        hourWheel.setShadowColor(0, 0, 0);
        minuteWheel.setShadowColor(0, 0, 0);

        initCurrentTime();
    }

    private void initCurrentTime() {
        // An empty hint means no next show is stored. The wheels then start at the current hour
        // and minute, and the date wheel keeps its default index.
        String showTime = liveDataManager.getNextLiveHint();
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        if (TextUtils.isEmpty(showTime)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            // Any failure is swallowed, including a parse error. Hour and minute then stay 0, so
            // the wheels show 00:00, and a date-wheel move made before the failure is kept.
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                Date date = df.parse(showTime);
                int dateDelta = AccountHelper.getMonthIndex(date);
                monthWheel.setCurrentItem(dateDelta + 1);//预留出大于等于1天的时间选择
                // getHours and getMinutes read in the default time zone, as the formatter does, so
                // a hint ending in 21:07 sets the wheels to indexes 21 and 7.
                hour = date.getHours();
                minute = date.getMinutes();
            } catch (Exception ignore) {
            }
        }
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Routes the new index to the adapter of the wheel that moved. setSelectedIndex fires a
        // data-changed event, so the rows are rebuilt with the new highlight.
        WheelViewAdapter adapter = wheel.getViewAdapter();
        if (wheel == monthWheel) {
            if (null != adapter && adapter instanceof MonthWheelAdapter) {
                ((MonthWheelAdapter) adapter).setSelectedIndex(newValue);
            }
        } else {
            if (null != adapter && adapter instanceof NumberWheelAdapter) {
                ((NumberWheelAdapter) adapter).setSelectedIndex(newValue);
            }
        }
    }

    private void submitNextTime() throws ParseException {
        // The hour and minute parts are the texts NumberWheelAdapter cached when it last built its
        // highlighted row, already zero-padded, so hour 9 and minute 5 give "<date> 09:05". The
        // date text must match the yyyy-MM-dd part of the pattern, or a ParseException escapes to
        // onClick.
        String nextTime = monthAdapter.getSelectedText() + " " + hourAdapter.getSelectedValue() + ":" + minuteAdapter.getSelectedValue();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long nextTimeMillis = df.parse(nextTime).getTime();
        // The parsed time has zero seconds, so picking the current minute counts as earlier once
        // seconds have passed: at 10:30:20 a choice of 10:30 is refused.
        if (nextTimeMillis < System.currentTimeMillis()) {
            ToastUtil.show("下次直播时间不能早于当前时间");
        } else {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("newShowTime", nextTime);
            LiveApi.setNextShowTime(params, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    ToastUtil.show("下次直播时间设置成功");
                    // notifyLiveFinish runs 500 ms after the success, posted through this view's
                    // handler.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyLiveFinish();
                        }
                    }, 500);
                }

                @Override
                public void onError(int errorcode, String errorinfo) throws Exception {
                    super.onError(errorcode, errorinfo);
                    ToastUtil.show("下次直播时间设置失败");
                }

                @Override
                public void onFail(Throwable throwable) {
                    super.onFail(throwable);
                    ToastUtil.show("下次直播时间设置失败");
                }
            });
        }
    }

    private void clearNextTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The epoch instant is formatted in the default zone with the same pattern and sent as the
        // new show time. The empty callback ignores the result, and the activity closes without
        // waiting for it.
        String zeroTime = df.format(new Date(0));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("newShowTime", zeroTime);
        LiveApi.setNextShowTime(params, new ResponseCallback<String>() {
        });
    }

    @Override
    public void onClick(View v) {
        // A ParseException from submitNextTime is dropped silently, with no toast and no request.
        switch (v.getId()) {
            case R.id.btn_anchor_set_next_time:
                try {
                    submitNextTime();
                } catch (ParseException ignore) {
                }
                break;
            case R.id.tv_go_anchor_over:
                clearNextTime();
                notifyLiveFinish();
                break;
        }
    }

    /**
     * Wheel adapter in which the item at index i shows i zero-padded. It also remembers the
     * selected row's text for getSelectedValue.
     */
    public class NumberWheelAdapter extends AbstractWheelTextAdapter {

        private final int highlightColor = 0xffcb9c64;
        private final int normalColor = 0xff3c3c3c;
        /**
         * Filled only inside getItem, when the row at selectedIndex is built; until then it stays
         * null.
         */
        private String selectedText;
        private int selectedIndex = 0;
        private int itemCount;

        public NumberWheelAdapter(Context context, int itemCount, int selectedIndex) {
            super(context);

            this.setTextSize(18);
            this.itemCount = itemCount;
            // Goes through setSelectedIndex, so a data-changed event already fires during
            // construction.
            this.setSelectedIndex(selectedIndex);
        }

        public NumberWheelAdapter(Context context, int itemCount) {
            this(context, itemCount, 0);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Indexes outside 0 to itemCount-1 give null text.
            if (index >= 0 && index < getItemsCount()) {
                int item = index;
                return formatNumber(item);
            }
            return null;
        }

        private String formatNumber(int value) {
            // One-digit values get a leading zero: 7 becomes "07", while 12 stays "12".
            return (value >= 0 && value < 10) ? "0" + value : value + "";
        }

        public String getSelectedValue() {
            return selectedText;
        }

        @Override
        public int getItemsCount() {
            return itemCount;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            if (view != null && view instanceof TextView) {
                // Highlighting and caching happen in the same branch, so the cached text always
                // belongs to the row drawn as highlighted.
                if (index == selectedIndex) {
                    selectedText = formatNumber(index);
                    ((TextView) view).setTextColor(highlightColor);
                } else {
                    ((TextView) view).setTextColor(normalColor);
                }
            }
            return view;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataChangedEvent();
        }
    }

    /**
     * 通知直播结束
     */
    public void notifyLiveFinish() {
        // Nothing in the room listens for "live_show_finish": the hosting activity is closed here, as the
        // fluxbase copy of this layout does.
        ((Activity) getContext()).finish();
    }
}
