/*
 * Integration tests that run the static jobs of _ScriptE5XDataFromEmail2RDF against servers that
 * LocalServers starts once per class. Each test checks the result with a SPARQL ASK on the
 * sisel-dev repository or by searching the text LocalServers.out returns. Each test builds its own
 * e5x archive under a distinct name in a per-test temporary folder, so one test's stored report
 * cannot satisfy another test's check.
 */
package cz.alvidor.kbss.ucl.experiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.LocalServers;
import cz.alvidor.kbss.commons.io.NamedStream;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of _ScriptE5XDataFromEmail2RDF against the local Sesame server and GreenMail.
 */
public class ScriptE5XDataFromEmail2RDFTest {

    /**
     * Prefixes put in front of every query that mappedReport builds; the update test's ASK uses
     * full IRIs and does not need them.
     */
    static final String PREFIXES = "PREFIX doc: <http://onto.fel.alvidor.cz/ontologies/documentation/>\n"
            + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
            + "PREFIX as: <http://onto.fel.alvidor.cz/ontologies/aviation-safety/>\n"
            + "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#>\n";

    /**
     * A new folder for each test method, deleted afterwards by JUnit, holds the generated archive.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the whole class, before any test; nothing here stops the servers.
        LocalServers.start();
    }

    /**
     * The report read from the named archive is persisted and mapped: an occurrence report with
     * its creation date, the occurrence as a ufo:Event with a start time and an event as its part.
     */
    static boolean mappedReport(String archive) {
        // The file name must end with the archive name plus the entry path, e.g.
        // zip-OR-2016-0042.e5x/OR-2016-0042.xml, which ties the match to one test's archive. The
        // creation date literal must match exactly, offset included.
        return LocalServers.ask("sisel-dev", PREFIXES + "ASK { GRAPH ?g {\n"
                + " ?or a doc:occurrence_report; doc:file_name ?f; doc:documents ?o;\n"
                + "   <http://purl.org/dc/terms/created> \"2016-06-22T00:00:00+00:00\"^^xsd:dateTime.\n"
                + " ?o a ufo:Event, as:Occurrence; as:has_start_time ?t; ufo:has_part ?e.\n"
                + " ?e a ufo:Event; as:has_end_time ?end.\n"
                + " FILTER(strends(str(?f), \"" + archive + "/OR-2016-0042.xml\")) } }");
    }

    @Test
    public void loadFromZipFilePersistsAndMapsEachReport() throws Exception {
        File f = LocalServers.e5x(tmp.getRoot(), "zip-OR-2016-0042.e5x");
        // Loads straight from the file path, without going through mail.
        _ScriptE5XDataFromEmail2RDF.loadFromZipFile(f.getPath());
        assertTrue(mappedReport("zip-OR-2016-0042.e5x"));
    }

    @Test
    public void mainPersistsAndMapsTheMailAttachment() throws Exception {
        // Registers the archive's path with LocalServers under "mail"; the assertion after main
        // then requires that report in the store.
        LocalServers.script("mail", LocalServers.e5x(tmp.getRoot(), "mail-OR-2016-0042.e5x").getPath());
        _ScriptE5XDataFromEmail2RDF.main(new String[0]);
        assertTrue(mappedReport("mail-OR-2016-0042.e5x"));
        // the attachment loaded from the (still first) message is handed back
        List<NamedStream> loaded = _ScriptE5XDataFromEmail2RDF.loadInputStreamFromEmail();
        // Exactly one attachment, carrying the archive's file name.
        assertEquals(1, loaded.size());
        assertEquals("mail-OR-2016-0042.e5x", loaded.get(0).getName());
    }

    @Test
    public void taxonomyPrintOutsJopaConfigAndUpdates() {
        // Both taxonomy calls run inside one out call, and the three checks below search the text
        // it returns, where each printed value ends with a newline.
        String out = LocalServers.out(() -> {
            _ScriptE5XDataFromEmail2RDF.testEccairsAccrssAPI();
            _ScriptE5XDataFromEmail2RDF.testEccairsAccessAPI_AttributeIds();
        });
        // Passing out as the message shows the whole text when the check fails.
        assertTrue(out, out.contains("Entity 1\n1\nhttp://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/e-1\nEntity 1\n"));
        assertTrue(out, out.contains("Attribute 1\nhttp://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/a-1\nAttribute 1\n"));
        assertTrue(out, out.contains("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/vl-a-5\n"));

        // testJopaConfig only has to complete without throwing.
        _ScriptE5XDataFromEmail2RDF.testJopaConfig();
        // Both statements go in one call; the ASK below needs both values 1 and 2 on the same
        // subject and predicate, so neither may be skipped.
        _ScriptE5XDataFromEmail2RDF.executeUpdate("INSERT DATA { GRAPH <urn:test:updates> { <urn:test:a> <urn:test:p> 1 } }",
                "INSERT DATA { GRAPH <urn:test:updates> { <urn:test:a> <urn:test:p> 2 } }");
        assertTrue(LocalServers.ask("sisel-dev", "ASK { GRAPH <urn:test:updates> { <urn:test:a> <urn:test:p> 1, 2 } }"));
    }
}
