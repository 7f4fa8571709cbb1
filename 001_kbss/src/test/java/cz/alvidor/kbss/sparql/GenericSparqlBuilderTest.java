/*
 * Tests GenericSparqlBuilder both as static string helpers that assemble SPARQL text and as an
 * executor bound to a QueryExecFactory. The string test fixes the exact text of SELECT, VALUES and
 * nested GRAPH patterns and checks that ARQ parses it. The execution tests run the same has-id
 * lookup over four sources: the taxonomy file, a hand-built model, a local HTTP SPARQL endpoint,
 * and an in-memory copy fetched from that endpoint. A last test calls the version functions that
 * are registered as Java SPARQL extension functions.
 */
package cz.alvidor.kbss.sparql;

import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.ask;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.f;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.g;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.literal;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.row;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.select;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.t;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.uri;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.values;
import static cz.alvidor.kbss.sparql.GenericSparqlBuilder.vars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.eccairs.schema.dao.cfg.TaxonomyFileQueryExecFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.jena.query.Dataset;
import org.apache.jena.query.DatasetFactory;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.query.ResultSetFormatter;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.junit.Test;

public class GenericSparqlBuilderTest {

	static final String ECC = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2";
	static final String HAS_ID = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-id";

	@Test
	public void stringBuildersMakeParsableQueries() {
		// The first argument is a format into which the query is placed, and "%s" leaves the query
		// as it is. The trailing names e and l become the projected variables ?e ?l.
		String select = select("%s", g(t("?e", "e-m:has-id", literal("24")), f("FILTER(bound(?e))")), "e", "l");
		assertEquals("SELECT ?e ?l{\n?e e-m:has-id \"24\".\nFILTER(bound(?e))\n}", select);
		// Row values are joined with a space. uri wraps its text in angle brackets, while plain
		// strings pass through as written, so "1" becomes a numeric literal.
		assertEquals("VALUES (?a ?b){\n(<x> 1)\n(<y> 2)\n}", values(vars("a", "b"), row(uri("x"), "1"), row(uri("y"), "2")));

		GenericSparqlBuilder b = new GenericSparqlBuilder();
		// Each call wraps the accumulated pattern in another GRAPH, with the newest graph
		// outermost, and keeps %s at the center for the query body; the result after g1 and then
		// g2 is asserted below.
		b.combineContextPattern("http://g1");
		String nested = b.combineContextPattern("http://g2");
		assertEquals("GRAPH <http://g2> {\nGRAPH <http://g1> {\n%s\n}\n}", nested);
		// The e-m prefix has to be declared here because the builder output uses the prefixed name
		// without declaring it.
		QueryFactory.create("PREFIX e-m: <http://x/>\n" + select);
		QueryFactory.create("PREFIX e-m: <http://x/>\n" + ask(nested, t("?e", "e-m:has-id", "?id")));
	}

	/**
	 * Registers the e-m prefix so that executed queries can use e-m:has-id.
	 */
	static GenericSparqlBuilder taxonomy(QueryExecFactory f) {
		GenericSparqlBuilder b = new GenericSparqlBuilder();
		b.setQueryFactory(f);
		b.setPrefixes(Collections.singletonMap("e-m", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/"));
		return b;
	}

	/**
	 * Collects the string value of ?id for attribute a-430. The builder is closed only after the
	 * result set has been fully iterated, so every row is read first.
	 */
	static List<String> ids(GenericSparqlBuilder b) {
		List<String> ids = new ArrayList<>();
		ResultSet rs = b.executeSelect(g(t(uri(ECC + "/a-430"), "e-m:has-id", "?id")), "id");
		rs.forEachRemaining(qs -> ids.add(qs.getLiteral("id").getString()));
		b.close();
		return ids;
	}

	@Test
	public void executeSelectAndAskOverModelAndFileFactories() throws Exception {
		QueryExecFactory file = QueryExecFactory.getFactoryInMemoryFromFile(TaxonomyFileQueryExecFactory.taxonomyFile("3.4.0.2"));
		Model m = ModelFactory.createDefaultModel();
		m.createResource(ECC + "/a-430").addProperty(m.createProperty(HAS_ID), "430");
		// Both factories get the same assertions; the hand-built model holds only the single
		// has-id triple, which is enough for the positive ASK on 430 and the negative one on 431.
		for (QueryExecFactory f : new QueryExecFactory[] { file, QueryExecFactory.getFactory(m) }) {
			GenericSparqlBuilder b = taxonomy(f);
			assertEquals(Collections.singletonList("430"), ids(b));
			assertTrue(b.executeAsk(t(uri(ECC + "/a-430"), "e-m:has-id", literal("430"))));
			assertFalse(b.executeAsk(t(uri(ECC + "/a-430"), "e-m:has-id", literal("431"))));
		}
	}

	@Test
	public void serviceFactoriesQueryASparqlEndpoint() throws Exception {
		// a local endpoint holding the taxonomy in a named graph
		Dataset ds = DatasetFactory.createMem();
		Model tax = ModelFactory.createDefaultModel();
		tax.read(TaxonomyFileQueryExecFactory.class.getResourceAsStream("/eccairs-aviation-3.4.0.2.rdf"), null);
		ds.addNamedModel(ECC, tax);
		// Port 0 lets the system pick a free port, which is read back when the service URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sparql", ex -> {
			// Extracts the query parameter from the raw query string by dropping everything up to
			// "query=" and anything from the next "&", then URL-decodes it.
			String q = URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceFirst("^(.*&)?query=", "").replaceFirst("&.*$", ""), "UTF-8");
			Query query = QueryFactory.create(q);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String type = "application/sparql-results+xml";
			try (QueryExecution qe = QueryExecutionFactory.create(query, ds)) {
				// SELECT and ASK are answered as SPARQL XML results; any other query is treated as
				// a graph result and written as RDF/XML with the matching content type.
				if (query.isSelectType()) {
					ResultSetFormatter.outputAsXML(out, qe.execSelect());
				} else if (query.isAskType()) {
					ResultSetFormatter.outputAsXML(out, qe.execAsk());
				} else {
					qe.execConstruct().write(out, "RDF/XML");
					type = "application/rdf+xml";
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			// The whole response is buffered first, because the content length has to be known
			// before the headers are sent.
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		server.start();
		try {
			String service = "http://127.0.0.1:" + server.getAddress().getPort() + "/sparql";
			GenericSparqlBuilder remote = taxonomy(QueryExecFactory.getFactory(service));
			// the default graph of this endpoint is empty; a context pattern reaches the named graph
			assertFalse(remote.executeAsk(t(uri(ECC + "/a-430"), "e-m:has-id", "?id")));
			// From here on, the builder wraps its queries in GRAPH <ECC>, which is where the
			// endpoint holds the taxonomy.
			remote.combineContextPattern(ECC);
			assertEquals(Collections.singletonList("430"), ids(remote));

			// the in-memory copy takes the triples of all named graphs
			assertEquals(Collections.singletonList("430"), ids(taxonomy(QueryExecFactory.getFactoryInMemoryFromService(service))));
		} finally {
			// Stopping without delay in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void versionFunctionsInAQuery() {
		String q = "SELECT ?t ?o ?v { VALUES ?t {<" + ECC + "/e-24> <http://x/aviation-9.9/e-24>}\n"
				+ "BIND(<java:cz.alvidor.kbss.eccairs.experiments.sparql.ext.eccairsVersionOrder>(str(?t)) AS ?o)\n"
				+ "BIND(<java:cz.alvidor.kbss.eccairs.experiments.sparql.ext.versionedTerm>("
				+ "<http://onto.fel.alvidor.cz/ontologies/eccairs/aviation/e-24>, 3) AS ?v)}";
		List<QuerySolution> rows = new ArrayList<>();
		QueryExecutionFactory.create(q, ModelFactory.createDefaultModel()).execSelect().forEachRemaining(rows::add);
		// an unknown version leaves only its own ?o unbound
		assertEquals(2, rows.size());
		assertEquals(0, rows.get(0).getLiteral("o").getInt());
		assertFalse(rows.get(1).contains("o"));
		assertEquals("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-2.4.0.0/e-24", rows.get(1).getLiteral("v").getString());
	}
}
