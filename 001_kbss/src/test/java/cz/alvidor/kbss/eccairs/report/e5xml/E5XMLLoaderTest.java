/*
 * Tests E5XMLLoader on zips built in memory from the /e5 test resources, with taxonomy look-ups
 * from TaxonomyFileQueryExecFactory's factory. The cases cover which archive entries yield
 * reports, the shape and values of the context tree, agreement of archive and direct E5X parsing,
 * terms unknown to the taxonomy, and failure on truncated XML. Loaded reports come as a lazy
 * stream, so each test ends it with collect, findFirst or count.
 */
package cz.alvidor.kbss.eccairs.report.e5xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.alvidor.kbss.commons.io.NamedStream;
import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.eccairs.report.e5xml.e5x.E5XXMLParser;
import cz.alvidor.kbss.eccairs.report.model.Context;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.report.model.Value;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.eccairs.schema.dao.cfg.TaxonomyFileQueryExecFactory;
import cz.alvidor.kbss.sparql.QueryExecFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class E5XMLLoaderTest {

	/**
	 * Ends with "/" so ECC + "e-24" equals EccairsAccess's context + "/e-" + id; the vocabulary
	 * URI check strips that slash.
	 */
	static final String ECC = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/";

	SingeltonEccairsAccessFactory eaf = TaxonomyFileQueryExecFactory.accessFactory();

	static byte[] resource(String name) throws Exception {
		// Converts the resource URL to a File, so the resources must lie in a directory, not
		// inside a jar.
		return Files.readAllBytes(new File(E5XMLLoaderTest.class.getResource("/e5/" + name).toURI()).toPath());
	}

	/** A zip of alternating entry names and contents. */
	static NamedStream zip(String name, Object... entries) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			// Steps by two over name/content pairs, e.g. ("OCCS/1.E4O", bytes) gives one entry; an
			// odd count or swapped types throw while indexing or casting.
			for (int i = 0; i < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry((String) entries[i]));
				zos.write((byte[]) entries[i + 1]);
			}
		}
		// The archive name becomes the prefix of each report's origin file name, as in
		// "r.E5F/OCCS/1.E4O".
		return new NamedStream(name, new ByteArrayInputStream(bos.toByteArray()));
	}

	static List<Context> children(Context c) {
		// Copied into a list so children can be picked by index, relying on Context keeping
		// insertion order.
		return new ArrayList<>(c.getContexts());
	}

	static Value value(Context c) {
		// Asserts a single value so the helper never picks one of several arbitrarily.
		assertEquals(1, c.getValue().size());
		return c.getValue().iterator().next();
	}

	@Test
	public void e5fArchiveGivesTheReportsOfItsOccsEntries() throws Exception {
		byte[] e4o = resource("1.E4O");
		// Only one report comes from the three entries: the one E4O entry under OCCS.
		List<EccairsReport> reports = new E5XMLLoader(zip("r.E5F", "OCCS/1.E4O", e4o, "OCCS/notes.txt", "x".getBytes(),
				"other/2.E4O", e4o), eaf).loadData().collect(Collectors.toList());

		assertEquals(1, reports.size());
		EccairsReport r = reports.get(0);
		assertEquals("r.E5F/OCCS/1.E4O", r.getOriginFileName());
		assertEquals("3.4.0.2", r.getTaxonomyVersion());
		assertEquals("OCC-1", r.getEccairsKey());
		Context occ = r.getOccurrence();
		// Exactly one type, so the occurrence is a known term without the unknown-term marker.
		assertEquals(Arrays.asList(ECC + "e-24"), new ArrayList<>(occ.getContextTypes()));
		assertEquals("OCC-1", occ.getEccairsKey());

		// the blank local time (457) is left out
		List<Context> cs = children(occ);
		// Only the first five children; the sixth is the unknown entity checked below.
		assertEquals(Arrays.asList(ECC + "a-601", ECC + "a-430", ECC + "a-433", ECC + "e-14", ECC + "a-431"),
				cs.subList(0, 5).stream().map(Context::getContextType).collect(Collectors.toList()));
		assertEquals("Runway incursion at LKPR", value(cs.get(0)).getText());
		assertNull(value(cs.get(0)).getCode());
		// predefined value: DV ID gives the code, DV TEXT the text
		assertEquals(URI.create(ECC + "vl-a-430/v-100"), value(cs.get(1)).getCode());
		assertEquals("Runway incursion", value(cs.get(1)).getText());
		assertEquals("EV-1", cs.get(3).getEccairsKey());
		assertEquals(URI.create(ECC + "vl-a-390/v-1000000"), value(children(cs.get(3)).get(0)).getCode());
		// a value id the taxonomy lacks keeps its text but has no code
		assertNull(value(cs.get(4)).getCode());
		assertEquals("Not in taxonomy", value(cs.get(4)).getText());

		// an entity without ID is an unknown term of the report's vocabulary
		Context unknown = cs.get(5);
		assertTrue(unknown.getContextTypes().contains(Vocabulary.Unknown_concept_term));
		assertEquals("free text", value(children(unknown).get(0)).getText());
		// The vocabulary URI is the taxonomy context, ECC without its trailing slash.
		assertEquals(ECC.substring(0, ECC.length() - 1), r.getVocabularies().iterator().next().getUri());
		assertTrue(r.getVocabularies().iterator().next().getUnknownTerms().contains(unknown.getUri()));
	}

	@Test
	public void e5xArchiveAndPlainE5XFileGiveTheSameTree() throws Exception {
		List<EccairsReport> reports = new E5XMLLoader(zip("r.e5x", "data.xml", resource("occurrence.xml"),
				"data.txt", "x".getBytes()), eaf).loadData().collect(Collectors.toList());
		assertEquals(1, reports.size());
		assertEquals("r.e5x/data.xml", reports.get(0).getOriginFileName());

		// The same XML parsed directly, without a zip; resetParser comes before parseDocument, and
		// the loop applies identical checks to both reports.
		E5XXMLParser parser = new E5XXMLParser(eaf);
		parser.resetParser();
		parser.parseDocument(new File(getClass().getResource("/e5/occurrence.xml").toURI()).getPath());

		for (EccairsReport r : Arrays.asList(reports.get(0), parser.getReport())) {
			assertEquals("RIT", r.getDomain());
			assertEquals("ECCAIRS Aviation", r.getTaxonomyName());
			Context occ = r.getOccurrence();
			assertEquals("OCC-2", occ.getEccairsKey());
			// the empty occurrence class (431) is left out; entities under ENTITIES hang on the occurrence
			List<Context> cs = children(occ);
			assertEquals(Arrays.asList(ECC + "a-601", ECC + "a-430", ECC + "a-433", ECC + "a-457", ECC + "e-4",
					ECC + "e-14", ECC + "e-22"), cs.stream().map(Context::getContextType).collect(Collectors.toList()));
			assertEquals(URI.create(ECC + "vl-a-430/v-200"), value(cs.get(1)).getCode());
			assertEquals("13:17:00", value(cs.get(3)).getText());
			assertEquals("OK-ABC", value(children(cs.get(4)).get(0)).getText());
			assertEquals(URI.create(ECC + "vl-a-390/v-2000000"), value(children(cs.get(5)).get(0)).getCode());
			assertEquals("Bird hit the windshield.", value(children(cs.get(6)).get(0)).getText());
		}
	}

	@Test
	public void e5fTaxonomyAttributeUnderSetAndMissingTaxonomyDoNotStopParsing() throws Exception {
		// the attribute naming the taxonomy, directly under SET, is ignored
		String e4o = new String(resource("1.E4O"), "UTF-8");
		// Puts attribute 430 right under SET, before entity 24; the occurrence still has type e-24
		// and six children.
		String withTaxonomy = e4o.replace("<E ID=\"24\"", "<A ID=\"430\"><V><DV ID=\"100\"/></V></A>\n  <E ID=\"24\"");
		EccairsReport r = new E5XMLLoader(zip("r.e5f", "OCCS/1.E4O", withTaxonomy.getBytes("UTF-8")), eaf).loadData()
				.findFirst().get();
		assertEquals(ECC + "e-24", r.getOccurrence().getContextType());
		assertEquals(6, r.getOccurrence().getContexts().size());

		// a factory without the taxonomy: IDs become unknown terms labelled with the ID
		SingeltonEccairsAccessFactory none = new SingeltonEccairsAccessFactory(eaf.getConfiguration()) {
			@Override
			public EccairsAccess createEccairsSchemaAccess(QueryExecFactory f, String version, String context) {
				return null;
			}
		};
		Context occ = new E5XMLLoader(zip("r.e5f", "OCCS/1.E4O", resource("1.E4O")), none).loadData().findFirst().get()
				.getOccurrence();
		assertTrue(occ.getContextTypes().contains(Vocabulary.Unknown_concept_term));
		assertEquals("24", occ.getLabel());
		// Index 1 is the category attribute (430), the same position as in the first test.
		Context category = children(occ).get(1);
		assertEquals("430", category.getLabel());
		assertEquals("100", value(category).getText());
		// the same in an E5X report
		Context e5xOcc = new E5XMLLoader(zip("r.e5x", "data.xml", resource("occurrence.xml")), none).loadData()
				.findFirst().get().getOccurrence();
		assertEquals("Bird hit the windshield.", value(children(children(e5xOcc).get(6)).get(0)).getText());
	}

	@Test
	public void malformedEntryFailsInsteadOfGivingAPartialReport() throws Exception {
		byte[] xml = resource("occurrence.xml");
		try {
			// Half the bytes cut the XML mid-document; count() forces the lazy stream to parse,
			// and fail() is reached only if no UncheckedIOException is thrown.
			new E5XMLLoader(zip("r.e5x", "data.xml", Arrays.copyOf(xml, xml.length / 2)), eaf).loadData().count();
			fail();
		} catch (UncheckedIOException expected) {
		}
	}

	@Test
	public void otherFileNamesGiveNoReports() throws Exception {
		// The .zip extension gives no reports even though the entry is a valid OCCS E4O file.
		assertEquals(0, new E5XMLLoader(zip("r.zip", "OCCS/1.E4O", resource("1.E4O")), eaf).loadData().count());
	}
}
