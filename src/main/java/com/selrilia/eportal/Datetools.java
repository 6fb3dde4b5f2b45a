package com.selrilia.eportal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Session times, stored as text in the form dd/MM/yy HH:mm:ss.
 */
public class Datetools {
    public static final String FORMAT = "dd/MM/yy HH:mm:ss";
    /** How long a login stays valid. */
    public static final long SESSION_PERIOD = TimeUnit.DAYS.toMillis(30);

    /**
     * A new formatter is made on every call, because SimpleDateFormat is not thread-safe. Being
     * non-lenient, it rejects out-of-range fields such as day 32.
     */
    private SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setLenient(false);
        return format;
    }

    public String getCurrentDateTime() {
        return format().format(new Date());
    }

    /**
     * True while the given login time lies within one session period before now; an unreadable
     * time is not valid.
     */
    public boolean valideSession(String time) {
        try {
            // For example, a login 29 days old is valid and one 30 days old is not. A future time
            // gives a negative difference and counts as valid.
            return System.currentTimeMillis() - format().parse(time).getTime() < SESSION_PERIOD;
        } catch (ParseException e) {
            return false;
        }
    }
}
