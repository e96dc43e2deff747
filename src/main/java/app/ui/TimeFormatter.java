/*
 * Formats times for chat and list display: chat stamps labelled today or yesterday, clock strings,
 * durations and a rough "time ago" text. Each call builds a new SimpleDateFormat in the default
 * locale.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
  public static String formatChatTime(long time){

    // Chat time arrives in seconds, while the other methods take milliseconds.
    Date target=new Date(1000L*time);
    Date now=new Date();
    Calendar yesterday=Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    Calendar targetCal=Calendar.getInstance();
    targetCal.setTime(target);
    // Comparing through Calendar catches yesterday across month and year boundaries, e.g. a target
    // on Dec 31 viewed on Jan 1.
    if(targetCal.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)
        && targetCal.get(Calendar.DAY_OF_YEAR)==yesterday.get(Calendar.DAY_OF_YEAR)){
      return new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(target);
    }
    if(target.getYear()==now.getYear()){
      if(target.getMonth()==now.getMonth()){
        if(target.getDate()==now.getDate()){
          return new SimpleDateFormat("今天 HH:mm", Locale.getDefault()).format(target);
        }
        else if (now.getDate()-target.getDate()==1){
          return new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(target);
        }
        else{
          return new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(target);
        }
      }
      return new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(target);
    }
    return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(target);
  }


  public static String formatHourMinute(long time){
      return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
  }

  public static String formatHourMinuteSecond(long time){
    // The zone's raw offset is subtracted before formatting in local time, so a duration in
    // milliseconds prints as elapsed time; e.g. 3,725,000 gives 01:02:05.
    return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(time- TimeZone.getDefault().getRawOffset());
  }

  public static String formatChineseDate(long time){
    return new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(time- TimeZone.getDefault().getRawOffset());
  }

  public static String formatMinuteSecond(long time){
    SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
    // Formatting in UTC avoids the zone shift, so 125,000 ms gives 02:05. The minutes field wraps
    // after an hour.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(time));
  }

  public static String formatTimeAgo(long time){
    if(time<=0){
      return "";
    }
    Calendar cal = Calendar.getInstance();

    // Thresholds are strict: exactly 60 seconds still gives "刚刚", while 7,200 gives "2小时前". A year
    // counts as 365 days.
    long delta_seconds=(cal.getTimeInMillis()-new Date(time).getTime())/1000;
    if(delta_seconds>365*86400){
      return ((int)(delta_seconds/(365*86400)))+"年前";
    }
    if(delta_seconds>86400){
      return ((int)(delta_seconds/(86400)))+"天前";
    }
    if(delta_seconds>3600){
      return ((int)(delta_seconds/(3600)))+"小时前";
    }
    if(delta_seconds>60){
      return ((int)(delta_seconds/(60)))+"分前";
    }
    return "刚刚";
  }
}
