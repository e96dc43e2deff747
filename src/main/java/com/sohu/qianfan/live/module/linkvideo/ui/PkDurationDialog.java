/*
 * Bottom-anchored dialog for picking a PK duration from a wheel of five minute values. The base
 * dialog calls onContentReady once its content exists, and only then does initViews find the views
 * and build the adapter, so the widget fields are null before that. Scrolling the wheel updates
 * the adapter's selected index. Drawing the selected row records its value, and confirm parses
 * that value and hands it to the listener in minutes before dismissing.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kankan.widget.OnWheelChangedListener;
import com.kankan.widget.WheelView;
import com.kankan.widget.adapters.AbstractWheelTextAdapter;
import com.kankan.widget.adapters.WheelViewAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

public class PkDurationDialog extends BaseGravityDialog implements OnWheelChangedListener {

    /**
     * Passed to the adapter as its item count, which gives five entries: 5, 15, 30, 60 and 120
     * minutes.
     */
    public final int defaultMinutes = 5;

    public TextView cancelButton;
    public TextView confirmButton;
    public WheelView wheelView;

    public DurationWheelAdapter adapter;
    public OnDurationSelectListener listener;

    public PkDurationDialog(Context context) {
        super(context);
        // initViews later builds the adapter with this context.
        this.context = context;
    }

    public final void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_pk_duration_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton = (TextView) findViewById(R.id.tv_pk_duration_certain);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: selected index 3 gives "60", so the listener receives 60. Without a
                // listener the dialog still closes.
                if (listener != null)
                    listener.onDurationSelected(Integer.parseInt(adapter.getSelectedValue()));
                dismiss();
            }
        });

        wheelView = (WheelView) findViewById(R.id.wv_pk_duration);
        wheelView.setVisibleItems(2);


        adapter = new DurationWheelAdapter(context, defaultMinutes);

        wheelView.setViewAdapter(adapter);

        wheelView.addChangingListener(this);
        wheelView.setShadowColor(0, 0, 0);
    }


    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_pk_duration;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the adapter from the wheel rather than the field, and only a DurationWheelAdapter
        // receives the new index.
        WheelViewAdapter adapter = wheel.getViewAdapter();
        if (null != adapter && adapter instanceof DurationWheelAdapter) {
            ((DurationWheelAdapter) adapter).setSelectedIndex(newValue);
        }
    }

    @Override
    public void onContentReady(View dialogView) {
        super.onContentReady(dialogView);
        initViews();
    }

    public class DurationWheelAdapter extends AbstractWheelTextAdapter {
        public final int selectedTextSize = 32;
        public final int normalTextSize = 26;
        public int itemCount;
        /**
         * Starts at 2, but both constructors go through setSelectedIndex and the public one passes
         * 0, so the wheel starts on 5 minutes.
         */
        public int selectedIndex = 2;
        /**
         * Written only in getItem while the selected row is drawn, and null until then.
         */
        public String selectedValue;

        public DurationWheelAdapter(Context context, int durationCount) {
            this(context, durationCount, 0);
        }

        public DurationWheelAdapter(Context context, int durationCount, int index) {
            super(context);
            setTextColor(0xFF333333);
            itemCount = durationCount;
            setSelectedIndex(index);
        }

        @Override
        public int getItemsCount() {
            return itemCount;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // The base adapter builds or reuses the row, and only TextView rows are resized.
            convertView = super.getItem(index, convertView, parent);

            if (null != convertView && convertView instanceof TextView) {
                // The selected row is drawn at size 32 and records its value; other rows use 26.
                if (index == selectedIndex) {
                    selectedValue = getDurationMinutes(index);
                    ((TextView) convertView).setTextSize(selectedTextSize);
                } else {
                    ((TextView) convertView).setTextSize(normalTextSize);
                }
            }
            return convertView;
        }

        @Override
        public void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Out-of-range indexes give null text. In range, index 2 gives "30分钟".
            if (index >= 0 && index < getItemsCount())
                return getDurationMinutes(index) + "分钟";
            return null;
        }

        /**
         * 根据索引位置设置选中的值
         */
        public void setSelectedIndex(int index) {
            // The new index is stored before the wheel is told that the data changed.
            selectedIndex = index;
            // The wheel redraws its rows through getItem after this event, which refreshes
            // selectedValue for the new index.
            notifyDataChangedEvent();
        }

        /**
         * 根据索引位置 获取 匹配时间
         */
        public final String getDurationMinutes(int index) {
            // Indexes wrap every five: 0 gives 5, 1 gives 15, 4 gives 120, and 7 (7 % 5 = 2) gives
            // 30. Any remainder not listed, including 0 and negative remainders, falls through to
            // 5.
            int v = index % 5;
            switch (v) {
                case 1:
                    return "15";
                case 2:
                    return "30";
                case 3:
                    return "60";
                case 4:
                    return "120";
            }

            return "5";
        }

        public String getSelectedValue() {
            return selectedValue;
        }
    }

    public void setListener(OnDurationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置duration的监听
     */
    public interface OnDurationSelectListener {
        /**
         * @param duration 所选配对时长 (分钟)
         */
        void onDurationSelected(int duration);
    }
}
