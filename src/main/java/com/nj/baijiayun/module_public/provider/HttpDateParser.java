/*
 * Parses an HTTP date string and returns null instead of throwing when the text does not match.
 */
package com.nj.baijiayun.module_public.provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads an HTTP Date header (RFC 1123).
 */
public class HttpDateParser {

    public static Date parse(String value) {
        // Locale.US keeps the day and month names in English whatever the phone's language; a new
        // format per call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
