/*
 * Wraps the Android calendar content provider to create a local calendar, add a timed event with
 * one alert reminder, check for and delete events matched by title and start time, and check or
 * request calendar permissions. Event writes depend on findCalendarId, which picks the first
 * calendar row the provider returns, so a device without any calendar yields NO_CALENDAR. Results
 * come back as the int status codes below or as booleans. Provider failures and exceptions become
 * those values rather than being thrown, except in createLocalCalendar and addEvent, which call
 * the resolver without a catch.
 */
package app.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.sohu.qianfan.qfpermission.PermissionManager;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * Not final, so callers may reassign them before createLocalCalendar runs; ACCOUNT_NAME also
     * serves as the calendar's owner account.
     */
    public static String CALENDAR_NAME = "LiveShow";
    public static String ACCOUNT_NAME = "LiveShow";
    public static String DISPLAY_NAME = "LiveShow";

    /**
     * Raw provider URIs for the same tables as the CalendarContract Reminders, Events and
     * Calendars content URIs.
     */
    public static final String REMINDERS_URI = "content://com.android.calendar/reminders";
    public static final String EVENTS_URI = "content://com.android.calendar/events";
    public static final String CALENDARS_URI = "content://com.android.calendar/calendars";

    /**
     * Status codes returned by addEvent and deleteEvent and compared against in the subscribe
     * handler.
     */
    public static final int SUCCESS = 200;
    public static final int NO_CALENDAR = 405;
    public static final int EVENT_ERROR = 406;
    public static final int REMINDER_ERROR = 407;


    /**
     * 创建本地日历账号
     */
    public static long createLocalCalendar(Context cxt) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The provider lets only sync adapters insert into the Calendars table, so the URI marks
        // the call as a sync adapter and names the local account that will own the new calendar.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        Uri result = cxt.getContentResolver().insert(calendarUri, values);
        // The new row's id is the last path segment of the returned URI; a null insert result
        // gives -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 添加日历事件
     */
    public static int addEvent(Context cxt, String title, String description, long startTime, long endTime, int remindInMinutes) {
        // Uses whichever calendar the provider lists first, which need not be the one
        // createLocalCalendar made.
        int id = findCalendarId(cxt);
        if (id < 0) {
            // 没有获得日历账号
            return NO_CALENDAR;
        }
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, description);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, id);

        // The round trip through Calendar leaves the millisecond values unchanged, so DTSTART and
        // DTEND are the epoch times passed in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        long start = calendar.getTime().getTime();
        calendar.setTimeInMillis(endTime);
        long end = calendar.getTime().getTime();

        eventValues.put(CalendarContract.Events.DTSTART, start);
        eventValues.put(CalendarContract.Events.DTEND, end);
        // 事件提醒的设定
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires an event time zone on insert; this one is fixed to Asia/Shanghai,
        // while the stored start and end remain absolute epoch milliseconds.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        // 添加事件
        Uri newEvent = cxt.getContentResolver().insert(Uri.parse(EVENTS_URI), eventValues);
        // If the event insert fails, no reminder is attempted and EVENT_ERROR is returned; a
        // failed reminder insert after this point leaves the event in place and returns
        // REMINDER_ERROR.
        if (newEvent == null) {
            return EVENT_ERROR;
        }

        // 事件提醒的设定
        ContentValues values = new ContentValues();
        // 提醒对应的事件ID
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 设置提前多久提醒
        values.put(CalendarContract.Reminders.MINUTES, remindInMinutes);
        // METHOD_ALERT asks for an alert remindInMinutes before DTSTART; for example, 15 gives an
        // alert at 19:45 for an event starting at 20:00.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminder = cxt.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
        if (reminder == null) {
            return REMINDER_ERROR;
        } else {
            return SUCCESS;
        }
    }

    /**
     * 获取日历账号Id
     */
    public static int findCalendarId(Context cxt) {
        Cursor cursor = null;
        try {
            // 获取日历账号的账户
            Uri calendarUri = Uri.parse(CALENDARS_URI);
            // Queries every calendar with all columns and no sort order, then reads _ID from the
            // first row; an empty result, a null cursor or any exception, such as a missing read
            // permission, all give -1.
            cursor = cxt.getContentResolver().query(calendarUri, null, null, null, null);
            if (cursor == null) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether an event with exactly this title and start millisecond exists and is not
     * flagged deleted. The DELETED filter matters because the provider can keep a deleted event as
     * a row with DELETED = 1, and the cancel flow calls this method to confirm a deletion. A null
     * cursor or any exception counts as no event.
     */
    public static boolean hasEvent(Context cxt, String title, long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        long start = calendar.getTime().getTime();

        String selection = CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?" + " AND (" + CalendarContract.Events.DELETED + " != 1)";
        // DTSTART is compared as the decimal string of the millisecond value, so a start of 1000
        // is matched as "1000".
        String[] selectionArgs = new String[]{title, start + ""};

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(EVENTS_URI);
            cursor = cxt.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor == null) {
                return false;
            }
            int count = cursor.getCount();
            // 存在现有事件
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除日历事件
     * 按照标题和开始时间删除
     */
    public static int deleteEvent(Context cxt, String title, long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        long start = calendar.getTime().getTime();

        // Unlike hasEvent, this selection does not exclude rows already flagged deleted.
        String selection = CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?";
        String[] selectionArgs = new String[]{title, start + ""};

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(EVENTS_URI);
            cursor = cxt.getContentResolver().query(uri, null, selection, selectionArgs, null);
            // A null cursor returns SUCCESS as if there were nothing to delete, whereas a query
            // with no matching rows returns EVENT_ERROR.
            if (cursor == null) {
                return SUCCESS;
            }
            int count = cursor.getCount();
            // 存在的现有事件
            if (count > 0) {
                cursor.moveToFirst();
                // Deletes every matching event one by one through its own id URI, stopping at the
                // first delete that returns -1.
                while (!cursor.isAfterLast()) {
                    int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    Uri delUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), eventId);
                    // 删除事件并且检查是否删除成功
                    if (cxt.getContentResolver().delete(delUri, null, null) == -1) {
                        return EVENT_ERROR;
                    }
                    cursor.moveToNext();
                }
            } else {
                return EVENT_ERROR;
            }
        } catch (Exception e) {
            return EVENT_ERROR;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return SUCCESS;
    }

    /**
     * Checks only READ_CALENDAR, although requestPermission asks for both read and write.
     */
    public static boolean hasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, PermissionManager.PermissionCallbackAdapter permissionCallback) {
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // The outcome is delivered through permissionCallback, so callers continue their work
        // there.
        PermissionManager.request(activity, permissions, permissionCallback);
    }
}
