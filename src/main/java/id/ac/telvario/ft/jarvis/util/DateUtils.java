package id.ac.telvario.ft.jarvis.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns server times ("yyyy-MM-dd HH:mm:ss") into "dd-MM-yyyy HH:mm" and counts days since a date.
 */
public class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd-MM-yyyy HH:mm";
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** Returns null when the time is missing or cannot be read. */
    public static String formatDateTime(String serverTime) {
        Date date = serverTime == null ? null
                : new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverTime, new ParsePosition(0));
        return date == null ? null : new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(date);
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole calendar days from a "dd-MM-yyyy" date to today: 0 for today, 1 for yesterday.
     * Rounding absorbs the 23 or 25 hour days of a daylight saving change.
     */
    public static long daysSince(String datePart) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Date date = format.parse(datePart, new ParsePosition(0));
        Date today = format.parse(format.format(new Date()), new ParsePosition(0));
        return Math.round((today.getTime() - date.getTime()) / (double) DAY_MILLIS);
    }
}
