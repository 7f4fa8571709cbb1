/*
 * Tests the static date parsers of RLPE5XMapperContext. parseDate reads yyyy-MM-dd as midnight and
 * parseDateTime reads yyyy-MM-ddTHH:mm:ss; each returns null for text it does not match. The
 * second test calls both from four threads at once to check that results stay right while parsing
 * runs concurrently.
 */
package cz.alvidor.kbss.ucl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class RLPE5XMapperContextTest {

	@Test
	public void parsesDatesAndTimesOfDay() {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2016-05-08 00:00:00", out.format(RLPE5XMapperContext.parseDate("2016-05-08")));
		assertEquals("2016-05-08 12:30:00", out.format(RLPE5XMapperContext.parseDateTime("2016-05-08T12:30:00")));
		assertEquals("2016-05-08 19:24:00", out.format(RLPE5XMapperContext.parseDateTime("2016-05-08T19:24:00+00:00")));
		// A bare date without a time part is rejected by parseDateTime.
		assertNull(RLPE5XMapperContext.parseDateTime("2016-05-08"));
		assertNull(RLPE5XMapperContext.parseDate("08.05.2016"));
	}

	@Test
	public void parsesRightWhileOtherThreadsParse() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Future<Boolean>> runs = new ArrayList<>();
			for (int t = 0; t < 4; t++) {
				boolean time = t % 2 == 0;
				// The texts are: t=0 gives "2016-01-10T10:30:00", t=1 gives "2016-02-11", t=2
				// gives "2016-03-12T12:32:00" and t=3 gives "2016-04-13". Even threads exercise
				// parseDateTime and odd threads parseDate.
				String text = "2016-0" + (t + 1) + "-1" + t + (time ? "T1" + t + ":3" + t + ":00" : "");
				runs.add(pool.submit(() -> {
					// Each task builds its own SimpleDateFormat for the expected value, since such
					// a format is not safe to share between threads.
					Date expected = new SimpleDateFormat(time ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(text);
					for (int i = 0; i < 5000; i++) {
						// Any single mismatch within 5000 calls ends the task with false.
						if (!expected.equals(time ? RLPE5XMapperContext.parseDateTime(text) : RLPE5XMapperContext.parseDate(text))) {
							return false;
						}
					}
					return true;
				}));
			}
			for (Future<Boolean> run : runs) {
				// get rethrows an exception raised inside a task, so a parser that throws also
				// fails the test.
				assertTrue(run.get());
			}
		} finally {
			pool.shutdown();
		}
	}
}
