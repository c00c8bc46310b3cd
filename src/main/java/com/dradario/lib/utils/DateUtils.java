/*
 * Converts between millisecond timestamps and text, building a fresh SimpleDateFormat on each call
 * in the default locale and time zone.
 */
package com.dradario.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** 时间戳（毫秒）转字符串，如 pattern "yyyy-MM-dd" **/
    public static String getDateToString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(milliseconds));
    }

    /** 字符串转时间戳（毫秒），解析失败返回 0 **/
    public static long getStringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
