package com.sohu.qianfan.view;

import com.kankan.widget.WheelView;
import com.kankan.widget.b_2;

import es.g_2;

class DateChangeListener implements b_2 {

    final DatePopupWindow popup;

    DateChangeListener(DatePopupWindow datepopwindow) {
        popup = datepopwindow;
    }

    /**
     * Any wheel change resizes the day wheel first, then highlights index j on the changed wheel's
     * current adapter.
     */
    public void a(WheelView wheelview, int i, int j) {
        popup.updateDayWheel(popup.yearWheel, popup.monthWheel, popup.dayWheel);
        g_2 wheelAdapter = wheelview.getViewAdapter();
        if (wheelAdapter != null && wheelAdapter instanceof DatePopupWindow.DateWheelAdapter) {
            ((DatePopupWindow.DateWheelAdapter) wheelAdapter).setSelectedIndex(j);
        }
    }
}
