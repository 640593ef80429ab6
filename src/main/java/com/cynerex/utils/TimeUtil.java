/*
 * Formats a millisecond time as month, day, hour and minute in the device's default time zone.
 */
package com.cynerex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 刷新时间的显示文本，如 12-17 08:30
     */
    public static String getChatTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }
}
