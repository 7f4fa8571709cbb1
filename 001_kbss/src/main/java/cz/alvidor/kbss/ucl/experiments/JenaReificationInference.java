/*
 * Experiments with Jena rule inference over report data and with updating a report stored in a
 * Sesame repository. Small helpers build Jena rule text: trule makes one triple pattern, rule
 * joins a body and a head into a named rule, and rules parses them into Rule objects. main runs
 * only testUpdateQuery, which reads a report through JOPA, copies its named graph with SPARQL,
 * then applies mapping updates. experiment1 and experiment2 try forward rules, the first on a tiny
 * hand-built model and the second on a full repository dump.
 */
package cz.alvidor.kbss.ucl.experiments;

import cz.alvidor.kbss.commons.utils.PropertyUtils;
import cz.alvidor.kbss.eccairs.cfg.ConfigurationJopa;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.report.model.dao.EccairsReportDao;
import cz.alvidor.kbss.eccairs.schema.dao.EALimitedLocalEccairsSchemaAccess;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.eccairs.schema.dao.cfg.EccairsAccessConfiguration;
import cz.alvidor.kbss.jopa.Persistence;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.jopa.model.EntityManagerFactory;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.sparql.QueryExecFactory;
import cz.alvidor.kbss.ucl.MappingEccairsData2Aso;

import java.net.URI;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.rdf.model.InfModel;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.reasoner.rulesys.GenericRuleReasoner;
import org.apache.jena.reasoner.rulesys.Rule;
import org.apache.jena.util.PrintUtil;
import org.apache.jena.vocabulary.RDF;
import org.openrdf.query.QueryLanguage;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.manager.RemoteRepositoryManager;

public class JenaReificationInference {

    public static void main(String[] args) throws Exception {
        testUpdateQuery();
    }

    /**
     * Builds one triple pattern in Jena rule syntax, e.g. trule("?a", "?b", "?c") gives (?a ?b
     * ?c).
     */
    public static String trule(String s, String p, String o) {
        return String.format("(%s %s %s)", s, p, o);
    }

    /**
     * Head comes before the varargs body, so any number of body terms, including builtins such as
     * notEqual(...), can follow; rule("r", "(?a ?b ?c)", "(?x p ?a)", "(?y q ?x)") yields [r: (?x
     * p ?a), (?y q ?x) -> (?a ?b ?c)].
     */
    public static String rule(String ruleName, String head, String... body) {
        return String.format("[%s: %s -> %s]", ruleName, Stream.of(body).collect(
                Collectors.joining(", ")), head);
    }

    public static List<Rule> rules(String... rs) {
        // Rules are joined with newlines so Rule.parseRules reads them as one rule set; the text
        // is printed first to show exactly what gets parsed.
        String rulesString = Stream.of(rs).collect(Collectors.joining("\n "));
        System.out.println(rulesString);
        return Rule.parseRules(rulesString);
    }

    public static void testUpdateQuery() throws Exception {

        String eccairsVersion = "3.4.0.2";
        String server = System.getProperty("sesame.server", "http://localhost:8080/openrdf-sesame");
        String repoId = "UCL-05-04-2016-working-repo";
        String repository = server + "/repositories/" + repoId;

        // Schema access configuration is read from the classpath resource
        // eccairs-tools-config.properties.
        Properties p = PropertyUtils.loadProperties("/eccairs-tools-config.properties");
        EccairsAccessConfiguration eac = new EccairsAccessConfiguration(p);

        // Anonymous subclass makes the factory build an EALimitedLocalEccairsSchemaAccess for each
        // requested version.
        SingeltonEccairsAccessFactory eaf = new SingeltonEccairsAccessFactory(eac) {
            @Override
            public EccairsAccess createEccairsSchemaAccess(QueryExecFactory f,
                    String ecrVersion, String eccairsContext) {
                return new EALimitedLocalEccairsSchemaAccess(f, ecrVersion, eccairsContext);
            }
        };
        eaf.getEccairsVersion(eccairsVersion);

        MappingEccairsData2Aso mapping = new MappingEccairsData2Aso(eaf);

        String reportOriginalContext =
                "http://onto.fel.alvidor.cz/ontologies/report-be15a7c3-1833-4cc1-ad8f-2bafffb4bca7";
        String reportContext = "http://tmp.context.com/11221122";

        EntityManagerFactory emf = Persistence.createEntityManagerFactory("tmp",
                ConfigurationJopa.getPersistenceParams(repository));
        EntityManager em = emf.createEntityManager();

        EccairsReportDao erd = new EccairsReportDao(em);

        new EntityDescriptor(URI.create(reportContext));

        // The report is read from its original named graph inside a JOPA transaction before
        // anything in the repository is changed.
        em.getTransaction().begin();
        EccairsReport report = erd.readReport(reportOriginalContext, null);
        em.getTransaction().commit();

        RemoteRepositoryManager rrm = new RemoteRepositoryManager(server);
        rrm.initialize();
        Repository r = rrm.getRepository(repoId);
        r.initialize();
        RepositoryConnection conn = r.getConnection();
        try {
            conn.begin();
            // Copies every triple of the original graph into the temporary context graph; because
            // this happens before the mapping updates below, that graph keeps the report as it was
            // before them.
            conn.prepareUpdate(QueryLanguage.SPARQL,
                    String.format("INSERT{GRAPH <%s>{?s ?p ?o}}WHERE {GRAPH <%s> {?s ?p ?o}}",
                            reportContext, reportOriginalContext)).execute();

            conn.commit();
        } finally {
            // rolls back the copy if it failed
            conn.close();
            rrm.shutDown();
        }

        // Each update string from the mapping runs as a native query bound to the original
        // context, all in one transaction committed at the end.
        em.getTransaction().begin();

        Stream.of(mapping.getAllUpdates(report, reportOriginalContext)).forEach(
                upd -> em.createNativeQuery(upd).addContext(URI.create(reportOriginalContext)).
                executeUpdate());
        em.getTransaction().commit();

    }

    /**
     * Derives direct property triples from the child-instance structure. For an entity E with
     * child C whose type PT is not the generic instance class, txtVal adds (E PT TV) from C's text
     * value and codeVal adds (E PT CV) from its code value.
     */
    public static void experiment2() {

        List<Rule> rules = rules(rule("txtVal", trule("?E", "?PT", "?TV"),
                trule("?E", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance",
                        "?C"), trule("?C", RDF.type.getURI(), "?PT"), String.format(
                                "notEqual(?PT,%s)",
                                "http://onto.fel.alvidor.cz/ontologies/eccairs/model/instance"),
                trule("?C", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value", "?V"),
                trule("?V", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value",
                        "?TV")),

                rule("codeVal", trule("?E", "?PT", "?CV"),
                        trule("?E", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance",
                                "?C"), trule("?C", RDF.type.getURI(), "?PT"), String.format(
                                        "notEqual(?PT,%s)",
                                        "http://onto.fel.alvidor.cz/ontologies/eccairs/model/instance"),
                        trule("?C",
                                "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value",
                                "?V"),
                        trule("?V",
                                "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-code-value",
                                "?CV")));

        System.out.println(rules.size());

        GenericRuleReasoner grr = new GenericRuleReasoner(rules);

        // Loads the whole repository into memory with a CONSTRUCT over all triples; the inference
        // below works on this local copy.
        Model m = QueryExecutionFactory
                .sparqlService(
                        System.getProperty("sesame.server", "http://localhost:8080/openrdf-sesame") + "/repositories/UCL-05-04-2016-working-repo",
                        "CONSTRUCT {?x ?y ?z} WHERE {?x ?y ?z.}").execConstruct();
        System.out.println(m.size());


        InfModel im = ModelFactory.createInfModel(grr, m);
        // prepare makes the forward rules run now, so the size printed next already counts the
        // derived triples.
        im.prepare();
        System.out.println(im.size());

        Model mm = ModelFactory.createDefaultModel();
        // Copying the inference model and then removing the base triples leaves only the triples
        // the rules added.
        mm.add(im);
        mm.remove(m);

        System.out.println(mm.size());

        mm.write(System.out, "TTL");

        Properties p = PropertyUtils.loadProperties("/eccairs-tools-config.properties");
        EccairsAccessConfiguration eac = new EccairsAccessConfiguration(p);

        SingeltonEccairsAccessFactory eaf = new SingeltonEccairsAccessFactory(eac) {
            @Override
            public EccairsAccess createEccairsSchemaAccess(QueryExecFactory f,
                    String ecrVersion, String eccairsContext) {
                return new EALimitedLocalEccairsSchemaAccess(f, ecrVersion, eccairsContext);
            }
        };
        // Schema access is used here only to turn attribute ids 430 and 431 into property URIs
        // whose statements are then listed.
        EccairsAccess ea = eaf.getEccairsVersion("3.4.0.2");

        // A null resource passed to listStatements acts as a wildcard for subject and object.
        Resource v = null;
        System.out.println("printing 430");
        PrintUtil.printOut(im.listStatements(v, im.createProperty(ea.getAttributeURI("430")), v));

        System.out.println("printing 431");
        String s = ea.getAttributeURI("431");
        System.out.println(s);
        PrintUtil.printOut(im.listStatements(v, im.createProperty(s), v));

    }

    public static void experiment1() {


        // A single reification rule: a statement resource with subject, predicate and object
        // yields the plain triple.
        List<Rule> rules = Rule
                .parseRules(
                        "[(?T rdf:subject ?S), (?T rdf:predicate ?P), (?T rdf:object ?O) -> (?S ?P ?O)]");

        GenericRuleReasoner grr = new GenericRuleReasoner(rules);

        Model m = ModelFactory.createDefaultModel();
        // Resource and property names here are the relative URIs t, s, p and o, which is why the
        // query below asks for property p.
        m.add(m.getResource("t"), RDF.subject, m.getResource("s"));
        m.add(m.getResource("t"), RDF.predicate, m.getResource("p"));
        m.add(m.getResource("t"), RDF.object, m.getResource("o"));
        m.write(System.out, "TTL");

        InfModel im = ModelFactory.createInfModel(grr, m);

        Resource v = null;
        // Lists only the inferred (s p o) triple, because the base model has no statement with
        // predicate p.
        StmtIterator iter = im.listStatements(v, m.getProperty("p"), v);
        PrintUtil.printOut(iter);
    }

}
