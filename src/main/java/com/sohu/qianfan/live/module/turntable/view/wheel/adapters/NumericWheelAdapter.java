package com.sohu.qianfan.live.module.turntable.view.wheel.adapters;

import android.content.Context;

/**
 * 数字格式的适配器
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * Default range is 0 to 9 inclusive, giving ten items.
     */
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private int minValue;
    private int maxValue;
    private String format;

    /**
     * 构造函数，使用默认的最小值与最大值
     */
    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * 构造函数，初始化数字格式的条目
     *
     * @param context  上下文
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * 构造函数，初始化数字格式的条目
     *
     * @param context  上下文
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param format   数字的格式字符串
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Any index outside 0 to getItemsCount() - 1 yields null. For example, min 5 and max 8 give
     * items "5" to "8", and index 2 gives "7".
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // The format string receives the int value, so "%02d" turns 7 into "07".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 5..8 gives 4. When maxValue is below minValue the count is 0 or less
        // and getItemText always returns null.
        return maxValue - minValue + 1;
    }
}
