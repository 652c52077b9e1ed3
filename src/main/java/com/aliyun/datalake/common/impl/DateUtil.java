package com.aliyun.datalake.common.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Expirations are UTC, e.g. 2025-01-31T08:00:00Z.
     */
    public static Date strToDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("date is null", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }
}
