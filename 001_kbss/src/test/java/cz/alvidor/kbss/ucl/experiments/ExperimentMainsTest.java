/*
 * Runs several experiment main methods and checks what they print or log. stdout captures
 * System.out around a call. The tests check that the query element prints a pattern ARQ can parse,
 * that DateParsing traces four dates at TRACE level, and that XSLExperiment turns the sample
 * attributes file into N-Triples. The last test covers the tree walker reading an E4O file and a
 * missing one.
 */
package cz.alvidor.kbss.ucl.experiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons._TreeWalkerExperiemtn;
import cz.alvidor.kbss.eccairs.experiments.report.model.dao.sparql.EccairsReportQueryElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.jena.query.QueryFactory;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class ExperimentMainsTest {

	/**
	 * Works like Runnable but may throw checked exceptions, so main methods fit into a lambda.
	 */
	interface Main {
		void run() throws Exception;
	}

	static String stdout(Main m) throws Exception {
		PrintStream orig = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Autoflush and UTF-8 make bos.toString("UTF-8") decode everything that was written. The
		// original stream is restored in finally even when the main throws.
		System.setOut(new PrintStream(bos, true, "UTF-8"));
		try {
			m.run();
		} finally {
			System.setOut(orig);
		}
		return bos.toString("UTF-8");
	}

	static String resource(String name) throws Exception {
		return new File(ExperimentMainsTest.class.getResource(name).toURI()).getPath();
	}

	@Test
	public void queryElementPrintsAPatternArqParses() throws Exception {
		String pattern = stdout(() -> EccairsReportQueryElement.main(new String[0]));
		assertTrue(pattern.contains("?ctx_a_457 <http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value>"));
		// The output is a bare group pattern, so it is wrapped in SELECT braces before parsing.
		QueryFactory.create("SELECT * {\n" + pattern + "}");
	}

	@Test
	public void dateParsingTracesTheParsedDates() throws Exception {
		List<String> msgs = new ArrayList<>();
		Logger log = Logger.getLogger(DateParsing.class.getName());
		AppenderSkeleton app = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent e) {
				msgs.add(e.getRenderedMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		// The default time zone and the logger level are JVM-wide, so both are saved here and
		// restored in finally to keep them from leaking into other tests.
		TimeZone tz = TimeZone.getDefault();
		Level level = log.getLevel();
		// A UTC default makes the zone-less time read as UTC, so the messages do not depend on the
		// machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		log.addAppender(app);
		log.setLevel(Level.TRACE);
		try {
			DateParsing.main(new String[0]);
		} finally {
			log.removeAppender(app);
			log.setLevel(level);
			TimeZone.setDefault(tz);
		}
		// Four messages are logged, but only the last two are checked.
		assertEquals(4, msgs.size());
		// 13:17 read without (local, here UTC) and with the "-01" zone
		assertEquals("2016-05-10T13:17:00Z", msgs.get(2));
		assertEquals("2016-05-10T14:17:00Z", msgs.get(3));
	}

	@Test
	public void xslExperimentTransformsTheGivenFiles() throws Exception {
		String out = stdout(() -> XSLExperiment.main(new String[] { resource("/xsl/attributes2rdf.xsl"), resource("/xsl/attributes.xml") }));
		assertTrue(out, out.contains("_:a601 <http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value> \"Bird strike on approach\" ."));
		assertTrue(out, out.contains("_:a433 <http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value> \"2016-05-10\" ."));
		// The completion line must be the last output, so the transformation has run to its end.
		assertTrue(out.endsWith("Transformation done." + System.lineSeparator()));
	}

	/**
	 * The test passes when a FileNotFoundException escapes. The second call names a file that does
	 * not exist, and any other exception from either call fails the test.
	 */
	@Test(expected = FileNotFoundException.class)
	public void treeWalkerReadsTheGivenE4OFile() throws Exception {
		_TreeWalkerExperiemtn.main(new String[] { resource("/e5/1.E4O") });
		_TreeWalkerExperiemtn.main(new String[] { "no-such-file.E4O" });
	}
}
