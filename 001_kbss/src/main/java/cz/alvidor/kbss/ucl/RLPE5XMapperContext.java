/*
 * Parses date-time and date strings with two shared SimpleDateFormat patterns, logging a warning
 * and returning null when text does not match.
 */
package cz.alvidor.kbss.ucl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RLPE5XMapperContext {
    private static final Logger LOG = LoggerFactory.getLogger(RLPE5XMapperContext.class.getName());
    
    protected static SimpleDateFormat rlpDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    protected static SimpleDateFormat rlpDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Synchronized because SimpleDateFormat keeps mutable parse state; parsing uses the JVM
     * default time zone and reads only a leading match.
     */
    public static synchronized Date parseDateTime(String dateTime) {
        try {
            return rlpDateTimeFormat.parse(dateTime);
        } catch (ParseException ex) {
            LOG.warn(null, ex);
            return null;
        }
    }
    
    public static synchronized Date parseDate(String date) {
        try {
            return rlpDateFormat.parse(date);
        } catch (ParseException ex) {
            LOG.warn(null, ex);
            return null;
        }
    }
    
}
