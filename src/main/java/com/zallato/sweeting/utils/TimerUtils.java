/*
 * Formats a time given in seconds in the device's default time zone, multiplying by 1000 because
 * Date takes milliseconds. Non-numeric input throws NumberFormatException.
 */
package com.zallato.sweeting.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimerUtils {

    /**
     * 秒级时间戳 → "yyyy-MM-dd HH:mm:ss"
     */
    public static String getAllDate(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
