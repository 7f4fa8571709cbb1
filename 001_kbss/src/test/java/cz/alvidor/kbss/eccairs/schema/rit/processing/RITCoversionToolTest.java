package cz.alvidor.kbss.eccairs.schema.rit.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.OWL2;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RITCoversionToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String RIT = "http://onto.fel.alvidor.cz/ontologies/aviation/rit-";
	static final String HAS_CHILD = "http://onto.fel.alvidor.cz/ontologies/aviation/rit/model/has_child";

	/**
	 * Writes each row array into a new sheet, with row index equal to array index. Numbers become
	 * numeric cells and strings become text cells. Null entries leave the cell absent, which is
	 * how a row gets a blank usage or remarks, and a shorter row simply has fewer cells.
	 */
	static void sheet(XSSFWorkbook wb, Object[]... rows) {
		Sheet s = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			Row r = s.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				if (rows[i][j] instanceof Number) {
					// Ids are stored as doubles, so 601 becomes 601.0; the IRI a-601 asserted
					// later shows that the tool turns this back into the integer text.
					r.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
				} else if (rows[i][j] != null) {
					r.createCell(j).setCellValue((String) rows[i][j]);
				}
			}
		}
	}

	/** A reduced-interface taxonomy workbook: columns id, name, group, entity, usage, remarks, cat1, cat2. */
	public static File workbook(File f) throws Exception {
		// The header order fixes the column layout, and each data row fills its columns by
		// position.
		Object[] header = { "id", "name", "group", "entity", "usage", "remarks", "cat1", "cat2" };
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream fos = new FileOutputStream(f)) {
			sheet(wb, header,
					new Object[] { 601, "Headline", "General", "Occurrence", "Mandatory", "Short title", "Summary", "Text" },
					new Object[] { 430, "Occurrence category", "General", "Occurrence", null, null, "Summary" },
					new Object[] { 244, "Aircraft registration", "Aircraft/Id", "Aircraft", "Optional" });
			sheet(wb, header,
					new Object[] { 390, "Event type", "Events", "Events", "Mandatory" });
			sheet(wb, header,
					new Object[] { 1064, "Date of issue", "General", "Occurrence", "Optional" });
			wb.write(fos);
		}
		return f;
	}

	static Model read(File f) {
		Model m = ModelFactory.createDefaultModel();
		m.read(f.toURI().toString(), "TTL");
		return m;
	}

	@Test
	public void mainWritesOneTurtleFilePerVersion() throws Exception {
		File out = tmp.newFolder("rit");
		// The arguments are the workbook path followed by the output folder.
		RITCoversionTool.main(new String[] { workbook(tmp.newFile("rit.xlsx")).getPath(), out.getPath() });

		for (String v : new String[] { "1.3.0.8", "2.4.0.0", "3.4.0.2" }) {
			File f = new File(out, "rit-" + v + "/rit-" + v + ".ttl");
			assertTrue(f.getPath(), f.isFile());
			Model m = read(f);
			Resource ont = m.getResource(RIT + v);
			assertTrue(m.contains(ont, RDF.type, OWL2.Ontology));
			assertTrue(m.contains(ont, OWL2.versionIRI, ont));
		}
		// The output folder holds exactly three entries, one per sheet, and nothing else.
		assertEquals(3, out.list().length);

		Model m = read(new File(out, "rit-1.3.0.8/rit-1.3.0.8.ttl"));
		Resource headline = m.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-1.3.0.8/a-601");
		// A label joins id and name as "<id> - <name>" in English, so 601 and Headline give "601 -
		// Headline".
		assertTrue(m.contains(headline, RDFS.label, m.createLiteral("601 - Headline", "en")));
		assertTrue(m.contains(headline, m.getProperty(RIT + "1.3.0.8/ecc_usage"), "Mandatory"));
		Resource general = m.getResource(RIT + "1.3.0.8/group-General");
		assertTrue(m.contains(general, m.getProperty(HAS_CHILD), headline));
		assertTrue(m.contains(general, m.getProperty(HAS_CHILD),
				m.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-1.3.0.8/a-430")));
		// The slash in the group name becomes an underscore in the IRI (Aircraft/Id gives
		// group-Aircraft_Id), while the label keeps the original text.
		assertTrue(m.contains(m.getResource(RIT + "1.3.0.8/group-Aircraft_Id"), RDFS.label, m.createLiteral("Aircraft/Id", "en")));
		// Row 601 sets both categories, so its cat2 node Text becomes a child of its cat1 node
		// Summary.
		assertTrue(m.contains(m.getResource(RIT + "1.3.0.8/cat1-Summary"), m.getProperty(HAS_CHILD),
				m.getResource(RIT + "1.3.0.8/cat2-Text")));
		// the second sheet gives version 2.4.0.0
		Model m2 = read(new File(out, "rit-2.4.0.0/rit-2.4.0.0.ttl"));
		assertTrue(m2.containsResource(m2.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-2.4.0.0/a-390")));
		// Attribute 601 appears only on the first sheet, so it is absent from version 2.4.0.0.
		assertFalse(m2.containsResource(m2.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-2.4.0.0/a-601")));
		// and the third sheet version 3.4.0.2
		Model m3 = read(new File(out, "rit-3.4.0.2/rit-3.4.0.2.ttl"));
		assertTrue(m3.containsResource(m3.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/a-1064")));
		assertFalse(m3.containsResource(m3.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/a-601")));
	}

	@Test
	public void reifyAnnotatesTheStatement() {
		Model m = ModelFactory.createDefaultModel();
		Resource s = m.createResource("http://x/s");
		// The returned axiom node describes the statement "s label l" and links subject, property
		// and target through the OWL annotation properties.
		Resource axiom = RITCoversionTool.reify(m, s, RDFS.label, m.createLiteral("l"));
		assertTrue(m.contains(axiom, RDF.type, OWL2.Axiom));
		assertTrue(m.contains(axiom, OWL2.annotatedSource, s));
		assertTrue(m.contains(axiom, OWL2.annotatedProperty, RDFS.label));
		assertTrue(m.contains(axiom, OWL2.annotatedTarget, "l"));
	}
}
