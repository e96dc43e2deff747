// Stand-in for the pull-to-refresh library's time format, which no registry serves: fills the template's %s with the time, in a form that fits how long ago it was.
package com.handmark.pulltorefresh.library.customloading;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DynamicTimeFormat extends SimpleDateFormat {

    private final String template;

    public DynamicTimeFormat(String template) {
        super("HH:mm", Locale.CHINA);
        this.template = template;
    }

    /** Today "HH:mm", this year "MM-dd HH:mm", earlier "yyyy-MM-dd HH:mm". */
    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        String time = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        return toAppendTo.append(String.format(template, time));
    }
}
