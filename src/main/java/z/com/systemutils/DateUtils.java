/*
 * Turns a millisecond timestamp into short month-day and hour-minute text, building a new
 * formatter on each call.
 */
package z.com.systemutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 简短的日期时间，如 12-17 09:30
     */
    public static String shortFormatDate2(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
