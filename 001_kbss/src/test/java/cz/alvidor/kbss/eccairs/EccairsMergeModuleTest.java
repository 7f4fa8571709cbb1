/*
 * Integration test of the merge module: it runs EccairsMergeModule.main against the local Sesame
 * server and checks the merged graph with one SPARQL ASK.
 */
package cz.alvidor.kbss.eccairs;

import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;

public class EccairsMergeModuleTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the tests so the server is up and its settings are in the system
        // properties when main runs.
        LocalServers.start();
    }

    /**
     * local-servers.sh gives term a-9001 to every version and a-9002 to the 1.3 versions only: the
     * latest version holding a term wins.
     */
    @Test
    public void mainMergesTheVersionRepositoriesLaterVersionsOverwriting() {
        EccairsMergeModule.main(new String[0]);
        String e = "http://onto.fel.alvidor.cz/ontologies/eccairs/";
        // Passes only if the newest label and comment of a-9001, the older a-9002, and no label of
        // an earlier a-9001 version are in the merged graph.
        assertTrue(LocalServers.ask("eccairs-merge-latest", "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
                + "ASK { GRAPH <" + e + "aviation-latest> {\n"
                + " <" + e + "aviation-3.4.0.2/a-9001> <" + e + "model/is-version-of> <" + e + "aviation/a-9001>;\n"
                + "   rdfs:label \"Term 3.4.0.2\"; rdfs:comment \"The term (3.4.0.2)\".\n"
                + " <" + e + "aviation-1.3.0.12/a-9002> <" + e + "model/is-version-of> <" + e + "aviation/a-9002>;\n"
                + "   rdfs:label \"Old 1.3.0.12\".\n"
                + " FILTER NOT EXISTS { ?old rdfs:label \"Term 3.4.0.1\" } } }"));
    }
}
