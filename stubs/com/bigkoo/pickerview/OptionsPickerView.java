// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which no registry serves (not on Maven Central):
// an options picker in a bottom dialog, first wheel and a second wheel linked to it, with cancel and submit;
// submit hands the chosen places to the listener. Used by ui/activity/BirthdayPartyActivity (month/day of the birthday).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int titleBgColor = Color.WHITE;
        private int bgColor = Color.WHITE;
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int textColorOut = Color.GRAY;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /**
         * The outer-item colour is stored but never used in this stub, unlike Android-PickerView,
         * whose wheels draw the items away from the centre in it.
         */
        public Builder setTextColorOut(int color) {
            textColorOut = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            contentTextSize = sp;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<T> options1;
    private List<List<T>> options2;

    OptionsPickerView(Builder b) {
        this.builder = b;
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(b.titleBgColor);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, "取消", b.cancelColor, density);
        TextView submit = button(context, "确定", b.submitColor, density);
        titleBar.addView(cancel);
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        View divider = new View(context);
        divider.setBackgroundColor(b.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(context);
        first = wheel(context, b);
        second = wheel(context, b);
        wheels.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The second wheel follows the first: its items are those listed for the first's choice.
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(first.getValue(), second.getValue(), 0, v);
                }
                dialog.dismiss();
            }
        });
    }

    private static TextView button(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (16 * density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static NumberPicker wheel(Context context, Builder b) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // In this stub the centre colour and text size reach the wheels only on API 29 and up,
        // where NumberPicker has these setters; the library's own wheels apply them on every
        // version.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(b.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static <T> String[] labels(List<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }

    private static void setItems(NumberPicker picker, String[] labels) {
        // The displayed values must be dropped before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, labels.length - 1));
        picker.setDisplayedValues(labels.length == 0 ? null : labels);
    }

    private void fillSecond(int firstIndex) {
        if (options2 == null || firstIndex < 0 || firstIndex >= options2.size()) {
            setItems(second, new String[0]);
            return;
        }
        int keep = second.getValue();
        String[] labels = labels(options2.get(firstIndex));
        setItems(second, labels);
        second.setValue(Math.min(keep, Math.max(0, labels.length - 1)));
    }

    /** The first wheel's items and, for each of them, the second wheel's items. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        setItems(first, options1Items == null ? new String[0] : labels(options1Items));
        fillSecond(first.getValue());
    }

    public void show() {
        dialog.show();
    }
}
