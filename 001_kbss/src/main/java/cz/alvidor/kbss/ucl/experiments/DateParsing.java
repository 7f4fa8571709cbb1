/*
 * Tries out SimpleDateFormat parsing on a plain date and on a date-time without and with a zone
 * offset, writing each result to the trace log. Everything runs once from main, and any parse
 * failure is logged as an error.
 */
package cz.alvidor.kbss.ucl.experiments;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateParsing {

    private static final Logger LOG = LoggerFactory.getLogger(DateParsing.class.getName());

    public static void main(String[] args) {
        parseRLPDate();
    }

    public static void parseRLPDate() {
        try {
            String exampleDate = "2016-05-10";
            String rlpDatePattern = "yyyy-MM-dd";

            // Medium date style of the JVM default locale, used only to display the parsed value.
            DateFormat df = DateFormat.getDateInstance();

            SimpleDateFormat rlpDateFormat = new SimpleDateFormat(rlpDatePattern);

            // With no zone in the text, the date is read as midnight in the JVM default time zone.
            Date parsedDate = rlpDateFormat.parse(exampleDate);

            LOG.trace(df.format(parsedDate));

            String examplTime = "13:17:00";
            String examplTimeTZ = "13:17:00-01";
            String examplDateTime = exampleDate + 'T' + examplTime;
            String examplDateTimeTZ = exampleDate + 'T' + examplTimeTZ;

            SimpleDateFormat rlpDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // the X pattern letter reads the ISO 8601 zone offset
            SimpleDateFormat tmpDateTimeFormatTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");

            // Without an offset the time is taken in the default zone; with one, 13:17:00-01 is
            // the instant 14:17:00 UTC, so the two results differ unless the default offset is
            // -01.
            Date parsedDateTime = rlpDateTimeFormat.parse(examplDateTime);
            Date parsedDateTimeTZ = tmpDateTimeFormatTZ.parse(examplDateTimeTZ);


            GregorianCalendar c = new GregorianCalendar();
            c.setTime(parsedDateTime);

            df = DateFormat.getDateTimeInstance();

            LOG.trace(df.format(parsedDateTime));
            LOG.trace(tmpDateTimeFormatTZ.format(parsedDateTime));
            // Formatting renders in the default zone, e.g. a +02 zone prints
            // 2016-05-10T16:17:00+02.
            LOG.trace(tmpDateTimeFormatTZ.format(parsedDateTimeTZ));

        } catch (ParseException ex) {
            LOG.error(null, ex);
        }
    }

}
