package com.talrivel.router.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒转为 h:mm:ss，不足一小时为 mm:ss
     */
    public String stringForTime(long millis) {
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
