package com.sohu.qianfan.view;

import com.kankan.widget.WheelView;
import com.kankan.widget.OnWheelChangedListener;

import com.kankan.widget.adapters.WheelViewAdapter;

class DateChangeListener implements OnWheelChangedListener {

    final DatePopupWindow popup;

    DateChangeListener(DatePopupWindow datepopwindow) {
        popup = datepopwindow;
    }

    /**
     * Any wheel change resizes the day wheel first, then highlights newValue on the changed wheel's
     * current adapter.
     */
    public void onChanged(WheelView wheelview, int oldValue, int newValue) {
        popup.updateDayWheel(popup.yearWheel, popup.monthWheel, popup.dayWheel);
        WheelViewAdapter wheelAdapter = wheelview.getViewAdapter();
        if (wheelAdapter != null && wheelAdapter instanceof DatePopupWindow.DateWheelAdapter) {
            ((DatePopupWindow.DateWheelAdapter) wheelAdapter).setSelectedIndex(newValue);
        }
    }
}
