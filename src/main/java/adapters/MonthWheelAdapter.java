package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kankan.widget.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day wheel of the next-show-time picker: item 0 is today and item i the i-th day after it.
 * An item reads like "03月18日 周三"; the selected item is highlighted and its date is given as
 * "yyyy-MM-dd" by getSelectedText (app.util2.AccountHelper.getMonthIndex gives a date's item).
 */
public class MonthWheelAdapter extends AbstractWheelTextAdapter {

    private static final int NORMAL_COLOR = 0xFF343434;
    private static final int SELECTED_COLOR = 0xFFCB9C64;

    private final int itemCount;
    private int selectedIndex;

    public MonthWheelAdapter(Context context, int count) {
        super(context);
        setTextSize(18);
        itemCount = count;
    }

    private Calendar dayAt(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, index);
        return calendar;
    }

    @Override
    public int getItemsCount() {
        return itemCount;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= itemCount) {
            return null;
        }
        return new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA).format(dayAt(index).getTime());
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(index == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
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

    public String getSelectedText() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(dayAt(selectedIndex).getTime());
    }
}
