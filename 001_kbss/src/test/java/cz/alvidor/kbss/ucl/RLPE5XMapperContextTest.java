package cz.alvidor.kbss.ucl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class RLPE5XMapperContextTest {

	@Test
	public void parsesDatesAndTimesOfDay() {
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2016-05-08 00:00:00", out.format(RLPE5XMapperContext.parseDate("2016-05-08")));
		assertEquals("2016-05-08 12:30:00", out.format(RLPE5XMapperContext.parseDateTime("2016-05-08T12:30:00")));
		assertEquals("2016-05-08 19:24:00", out.format(RLPE5XMapperContext.parseDateTime("2016-05-08T19:24:00+00:00")));
		assertNull(RLPE5XMapperContext.parseDateTime("2016-05-08"));
		assertNull(RLPE5XMapperContext.parseDate("08.05.2016"));
	}
}
