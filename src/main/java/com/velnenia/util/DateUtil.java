/*
 * Gives the current moment as a Date, or as 24-hour year-month-day text in the JVM's default time
 * zone.
 */
package com.velnenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date getDate() {
        return new Date();
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
