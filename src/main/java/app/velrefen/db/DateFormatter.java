/*
 * Formats Calendar values and hour and minute pairs as display text, following the device's
 * 12/24-hour setting read from Settings.System.TIME_12_24. formatDateTime and formatTime both hand
 * the clock part to formatHourMinute, which calls is24HourFormat on every use, so a change to the
 * setting shows on the next call. Dates use the default locale's day, abbreviated month and year.
 */
package app.velrefen.db;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {

    public static String formatDate(final Context context, Calendar calendar) {
        // The same Calendar is passed three times because each %t conversion consumes its own
        // argument: day without leading zero, short month name, four-digit year.
        return String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
    }

    public static String formatDateTime(final Context context, Calendar calendar) {
        String dateTimeStr = "";
        if (is24HourFormat(context)) {
            dateTimeStr = String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar);
        } else if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            dateTimeStr = String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar);
        } else {
            dateTimeStr = String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar);
        }
        // The two spaces after the year separate the date from the clock part appended here.
        dateTimeStr += formatHourMinute(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return dateTimeStr;
    }

    public static String formatTime(final Context context, Calendar calendar) {
        return formatHourMinute(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static String formatMonth(Calendar calendar) {
        String monthShortName = (String)
                DateFormat.format("MMM", calendar);
        // Only the first letter is upper-cased, so a lower-case abbreviation starts with a
        // capital; a one-letter or empty name comes back unchanged.
        if (monthShortName.length() > 1) {
            return monthShortName.substring(0,1).toUpperCase(Locale.getDefault())
                    + monthShortName.substring(1);
        }
        return  monthShortName;
    }

    /**
     * Defaults to 24-hour; only a stored value of exactly 12 switches to 12-hour, and a missing
     * setting keeps the default.
     */
    public static boolean is24HourFormat(final Context context) {
        boolean is24HourFormat = true;
        try {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24) == 12) {
                is24HourFormat = false;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return is24HourFormat;
    }

    public static String formatHourMinute(final Context context, int hourOfDay, int minute) {
        String dateTimeStr = "";
        if (is24HourFormat(context)) {
            // Minutes below 10 get a leading zero and hours never do, so hour 9 and minute 5 give
            // "9:05".
            if (minute < 10) {
                dateTimeStr = hourOfDay + ":" + "0" + minute;
            } else {
                dateTimeStr = hourOfDay + ":" + minute;
            }
        } else {
            // A fresh Calendar set to the given hour and minute supplies the 12-hour HOUR and the
            // AM_PM flag: hour 15, minute 7 gives "3:07 p", and hour 0, minute 30 gives "12:30"
            // followed by two spaces.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Calendar.HOUR gives 0 for noon and midnight, so 12 is written directly for both.
            if (hourOfDay % 12 != 0) {
                dateTimeStr = calendar.get(Calendar.HOUR) + ":";
            } else {
                dateTimeStr = 12 + ":";
            }
            if (minute < 10) {
                dateTimeStr += "0" + minute;
            } else {
                dateTimeStr += minute;
            }
            // AM times end in two spaces and PM times in " p", so both results have the same
            // length after the minutes.
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                dateTimeStr += "  ";
            } else {
                dateTimeStr += " p";
            }
        }
        return dateTimeStr;
    }

}
