/*
 * Formats epoch milliseconds with a FormatType pattern in the default locale and zone, through one
 * lazily created shared instance.
 */
package com.example.issemym.helpers.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class DateTimeHelper {

    private static DateTimeHelper instance;

    public static synchronized DateTimeHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeHelper();
        }
        return instance;
    }

    public String format(long millis, FormatType formatType) {
        // A new formatter is built on each call; with TIME, 90000000 ms gives 01:00 in UTC.
        return new SimpleDateFormat(formatType.getPattern(), Locale.getDefault()).format(new Date(millis));
    }
}
