/*
 * Turns XML occurrence data into RDF in an in-memory Jena ontology model and, on the way, fills
 * the form entries map that the inherited getters read. loadReport walks the E elements under the
 * given node, links an individual for each one with an ID to the single report individual, and
 * hands its A elements to encodeAttribute. That method asks the shared cache whether the attribute
 * ID is a known ECCAIRS attribute and sends each direct V child to encodeValuation or to
 * encodeNonEccairsAttributeValuation. Both methods create a blank value node and record the
 * outcome in formEntries under the attribute ID or under the ID plus "text". The static methods at
 * the end are standalone helpers for querying and printing.
 */
package cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.util.PrintUtil;
import org.apache.jena.vocabulary.OWL2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fields declared here hide the same-named fields of _E5XMLAbstractLoader. Methods of this class
 * use these copies, while inherited methods use the superclass ones; the constructor hands the
 * cache and the form entries to the superclass, so the inherited getters read what is loaded here.
 */
public class _E5FOccurrenceReportLoader extends _E5XMLAbstractLoader {

    private static final Logger LOG = LoggerFactory.getLogger(_E5FOccurrenceReportLoader.class.getName());

    protected static String ECCAIRSBASE = "http://onto.fel.alvidor.cz/ontologies/eccairs-%s/";
    protected static String formbaseRLP = "http://onto.fel.alvidor.cz/ontologies/tis-xx.xx.xx/";
    protected static String formbaseUZPLN = "http://onto.fel.alvidor.cz/ontologies/uzpln-376-1018-0.1/";

    /**
     * The cache is queried for whether an ID is a known attribute and for its data type; the
     * superclass getters use it for labels.
     */
    protected _E5XMLLoader.EccairsCache ecache;

    /**
     * Holds every class, individual, property and value node this loader creates. The model lives
     * as long as the loader, so repeated loadReport calls add to the same model.
     */
    protected OntModel ont = ModelFactory.createOntologyModel();
    protected XPath xpath = XPathFactory.newInstance().newXPath();
    /**
     * Namespace of the ECCAIRS attribute properties and of the two value properties looked up in
     * the constructor.
     */
    protected String eccairsbase = "http://onto.fel.alvidor.cz/ontologies/eccairs-3.4.0.2/";
    protected String rebase = "";
    protected Property hasPredefinedValue;
    protected Property hasValue;
    /**
     * Keys are attribute IDs mapped to a code URI, or attribute IDs plus "text" mapped to
     * collected free text; a later value for the same key replaces the earlier one.
     */
    protected Map<String, String> formEntries = new HashMap<>();
    /**
     * There is one report individual per loader; every ECCAIRS value node and every entity
     * individual that has an ID is linked to it.
     */
    protected Individual report;
    /**
     * Overwritten for each E element, so after loadReport it refers to the last one.
     */
    protected Individual entity;
    protected OntClass Report, Question;
    protected DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    protected DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssXXX");

    /**
     * Field initialisers run before this body, so the map and the model already exist when they
     * are handed to the superclass. The two value properties are looked up here and must be set
     * before any encode method runs, because all of those methods add statements with them.
     */
    public _E5FOccurrenceReportLoader(_E5XMLLoader.EccairsCache ecache) {
        super();
        this.ecache = ecache;
        super.ecache = ecache;
        super.formEntries = formEntries;
        Report = ont.createClass("http://onto.fel.alvidor.cz/ontologies/documentation/report");
        Question = ont.createClass("http://onto.fel.alvidor.cz/ontologies/documentation/question");
        report = ont.createIndividual(Report);
        hasPredefinedValue = ont.getProperty(eccairsbase + "has-predefined-value");
        hasValue = ont.getProperty(eccairsbase + "has-value");
    }

    /**
     * "descendant-or-self::E" selects occ itself, when it is an E element, and the E elements below
     * it, not those of other occurrences in occ's document.
     */
    @Override
    public void loadReport(Node occ, String sourceName) {
        // The catch wraps the whole loop, so one XPath failure stops it: entities before the
        // failing one stay encoded and later ones are skipped.
        try {
            List<Node> entities = evaluatePath(occ, "descendant-or-self::E");
            for (Node e : entities) {
                // This is the trimmed ID, or null when the attribute is missing, empty or only
                // whitespace; for example " 12 " gives "12".
                String entityID = nullingId(getAttribute(e, "ID"), x -> x.trim());
                String entityLabel = getAttribute(e, "ID");
                // Each entity gets its own individual.
                entity = ont.createIndividual(OWL2.Thing);
                // The individual is created before this check, so an entity without an ID still
                // leaves an OWL Thing individual in the model, with no link to the report.
                if (entityID == null) {
                    LOG.warn(String.format("The entity \"%s\" has no ID.", e.getTextContent()));
                    continue;
                }
                // in case of E5XML report
                entity.addProperty(hasValue, report);
                ecache.getEntity(entityID);
                encodeEntities(e);
            }
        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }
    }

    /**
     * Reads the ID attribute of the value's DV child. A missing DV or ID and an empty or
     * whitespace-only ID all give null; any other value is returned trimmed.
     */
    protected String attrID(Node val) throws XPathExpressionException {
        Node id = evaluateSinglePath(val, "./DV/@ID");
        return nullingId(getTextContent(id), x -> x.trim());
    }

    /**
     * Follows the same rules as attrID, applied to the TEXT attribute of DV; the early return
     * gives the same null that getTextContent would.
     */
    protected String attrText(Node val) throws XPathExpressionException {
        Node n = evaluateSinglePath(val, "./DV/@TEXT");
        if (n == null) {
            return null;
        }
        return nullingId(getTextContent(n), x -> x.trim());
    }

    /**
     * "./A" takes the entity's own attributes; those of nested entities are encoded with their
     * entity.
     */
    public void encodeEntities(Node entity) throws XPathExpressionException {
        List<Node> attributes = evaluatePath(entity, "./A");
        for (Node n : attributes) {
            encodeAttribute(n);
        }
    }

    /**
     * The result is always null; callers rely only on the model and form entries that the method
     * fills.
     */
    public Resource encodeAttribute(Node attribute) throws XPathExpressionException {
        List<Node> vals = evaluatePath(attribute, ".//V");
        String aid = getAttribute(attribute, "ID");
        String base = eccairsbase;
        String attrLabel = "";

        boolean eccairsAttribute = false;
        // A missing or empty ID is replaced by the current time in milliseconds, and the cache is
        // not asked about it. Such an attribute therefore takes the non-ECCAIRS path, with base
        // still set to eccairsbase.
        if ((aid == null) || aid.isEmpty()) {
            aid = "" + System.currentTimeMillis();
            LOG.warn(String.format("the %s (attribute) element has no ID. The text content of the element is : %s",
                    attribute.getLocalName(),
                    attribute.getTextContent()));

        } else {

            // IDs unknown to the cache are placed in the UZPLN form namespace and handled as
            // non-ECCAIRS attributes.
            if (!ecache.isAttribute(aid)) {
                base = formbaseUZPLN;

            } else {
                eccairsAttribute = true;
            }

        }
        if (aid.contains("390")) {
            String s = "";
        }
        if (eccairsAttribute) {
            String aLabel = ecache.getAttributeLabel(aid);
            // For example, aid "430" gives eccairsbase followed by "a-430".
            String airi = base + "a-" + aid;
            Property attributeResource = ont.getProperty(airi);

            // Only the direct V children of the A element are encoded, and each one becomes a
            // separate value of the attribute.
            List<Node> valNs = evaluatePath(attribute, "./V");
            for (Node n : valNs) {
                encodeValuation(aid, attributeResource, n);
            }

        } else {
            // The property IRI ends with "a-unknown-" and the current milliseconds, so each call
            // normally creates a new property.
            Property attributeResource = ont.getProperty(base + "a-unknown-" + System.currentTimeMillis());
            // what about Value types of non eccairs attributes
            List<Node> valNs = evaluatePath(attribute, "./V");
            for (Node n : valNs) {
                encodeNonEccairsAttributeValuation(aid, attributeResource, n);
            }
        }
        return null;
    }

    /**
     * Creates a blank value node v, linked from report by attr, and fills it with a code and/or
     * literal values. The form entry is then derived from v, and the code found is returned, or
     * null.
     */
    public Resource encodeValuation(String aId, Property attr, Node val) {
        String text = "";
        Resource code = null;
        try {
            String plainText = plainText(val);
            String attrText = attrText(val);
            String attrId = attrID(val);
            boolean pt = false, ai = false;
            Resource v = ont.createResource();
            report.addProperty(attr, v);
            ecache.isValueType(aId, "PredefinedValueList");

            String dt = ecache.getDataType(aId);
            // The code lookup runs only when the cache reports a data type containing "code" in
            // any letter case, and only when the value has a DV ID.
            if ((dt != null) && dt.toLowerCase().contains("code")) {
                if (attrId != null) {
                    code = ont.getResource("http://mock.com");
                    if (code == null) {
                        code = ont.getResource("http://mock.com");
                    }
                    // ai is set whenever this test fails, that is, when a code was already found
                    // or there is no plain text; the DV ID is then not repeated below as a free
                    // value. pt marks that the plain text was used for the code.
                    if ((code == null) && (plainText != null)) {
                        code = ont.getResource("http://mock.com");
                        if (code == null) {
                            code = ont.getResource("http://mock.com");
                        }
                        if (code != null) {
                            pt = true;
                        }

                    } else {
                        ai = true;
                    }
                    if (code != null) {
                        v.addProperty(hasPredefinedValue, code);
                    }
                }
                // This test uses dt as given, not lower-cased, so a missing code is reported only
                // for data types that contain "and" and no "or" in that exact case.
                if (!dt.contains("or") && dt.contains("and")) {
                    if (code == null) {
                        LOG.warn(String.format("code (ID=%s,textContent=%s )not found in eccairs for the value of attibute %s with data type %s", attrId, plainText, aId, dt));
                    }
                }
            }

            // free text
            if (plainText != null) {
                // Plain text and the DV ID each become has-value literals unless the code lookup
                // already consumed them; the DV TEXT is always added.
                if (!pt) {
                    v.addProperty(hasValue, plainText);
                }
            }
            // free number
            if (attrId != null) {
                if (!ai) {
                    v.addProperty(hasValue, attrId);
                }
            }
            if (attrText != null) {
                v.addProperty(hasValue, attrText);
            }
            // If v has any code, formEntries[aId] is set to the code's URI, and the last one
            // listed wins. Otherwise the string forms of all has-value objects are joined, each
            // followed by a newline, under aId+"text"; for example, aId "601" with no code fills
            // "601text", which getTitle reads.
            StmtIterator si = v.listProperties(hasPredefinedValue);
            if (si.hasNext()) {
                while (si.hasNext()) {
                    Statement s = si.nextStatement();
                    if (s != null) {
                        RDFNode n = s.getObject();
                        if (n.isResource()) {
                            formEntries.put(aId, n.asResource().getURI());
                        }

                    }

                }
            } else {
                si = v.listProperties(hasValue);
                while (si.hasNext()) {
                    Statement s = si.nextStatement();
                    if (s != null) {
                        RDFNode n = s.getObject();

                        text += n.toString() + "\n";

                    }

                }
                formEntries.put(aId + "text", text);
            }

        } catch (XPathExpressionException ex) {
            // XPath errors can arise only in the DV lookups at the start, before v exists, so a
            // failure adds nothing and the method returns null.
            LOG.warn(null, ex);
        }
        return code;
    }

    /**
     * Builds a code resource from the attribute ID and the DV ID in the UZPLN form namespace and
     * links it from a blank node v by attr. The code and the plain text are stated on the attr
     * property itself.
     */
    public void encodeNonEccairsAttributeValuation(String aid, Property attr, Node val) {
        String text = "";
        Resource code = null;
        try {
            Resource v = ont.createResource();
            String plainText = plainText(val);
            String attrText = attrText(val);
            String attrId = attrID(val);
            // Without a DV ID the current time in milliseconds is used; for example, aid "X1" with
            // DV ID "7" gives formbaseUZPLN followed by "A-X1-V-7".
            if (attrId == null) {
                attrId = "" + System.currentTimeMillis();
            }
            code = ont.getResource(String.format("%sA-%s-V-%s", formbaseUZPLN, aid, attrId));
            v.addProperty(attr, code);
            // text keeps only the trimmed plain text, or stays empty; the concatenations below
            // change plainText alone.
            if (plainText != null) {
                text = plainText;
            }
            if (attrId != null) {
                plainText = plainText + " " + attrId;
            }
            if (attrText != null) {
                plainText = plainText + " " + attrText;
            }
            if (code != null) {
                attr.addProperty(hasPredefinedValue, code);
            }
            attr.addProperty(hasValue, text);

            // v holds only the attr statement, so the else branch runs and stores text, for
            // example "Brno" for aid "X1" under "X1text", or an empty string.
            StmtIterator si = v.listProperties(hasPredefinedValue);
            if (si.hasNext()) {
                while (si.hasNext()) {
                    Statement s = si.nextStatement();
                    if (s != null) {
                        RDFNode n = s.getObject();
                        if (n.isResource()) {
                            formEntries.put(aid, n.asResource().getURI());
                        }

                    }

                }
            } else {
                si = v.listProperties(hasValue);
                while (si.hasNext()) {
                    Statement s = si.nextStatement();
                    if (s != null) {
                        RDFNode n = s.getObject();

                        text += n.toString() + "\n";

                    }

                }
                formEntries.put(aid + "text", text);
            }

        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }

    }

    public static void main(String args[]) throws FileNotFoundException, IOException, ParserConfigurationException, Exception {
    }

    public static void mappingOf376DataToRDF() {
        String queryStr1
                = "SELECT * {?x ?y ?z} LIMIT 10";
        String queryStr2
                = "PREFIX j.0: <http://onto.fel.alvidor.cz/ontologies/eccairs-1.3.0.8/>\n"
                + "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
                + "# this is a comment\n"
                + "# find allused properties ?p, not be confused with attributes!\n"
                + "SELECT DISTINCT * {\n"
                + "  ?x a j.0:Attribute.\n"
                + "  ?x j.0:hasExplanation ?l.\n"
                + "  filter (contains(?l,\"crew\") \n"
                + "&& !contains(?l,\"injur\")\n"
                + "&& !contains(?l,\"smoke\")\n"
                + "&& !contains(?l,\"hours\")\n"
                + ")\n"
                + "}";
        QueryExecution qe = QueryExecutionFactory.sparqlService("http://sparql.example/openrdf-sesame/repositories/eccairs-1.3.0.8", queryStr2);
        ResultSet rs = qe.execSelect();
        PrintUtil.printOut(rs);
        // Closed only after printing, because the result set is read through the open execution.
        qe.close();

    }

    /**
     * Parses a local file with external entities disabled and prints each text node that is a
     * direct child of the root element.
     */
    public static void testXPath() {
        try {
            XPath x = XPathFactory.newInstance().newXPath();
            DocumentBuilderFactory dbFactory
                    = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document d = dBuilder.parse(new File("d:\\downloads\\inbas\\data-brno-376\\reporter@mail.example_1448871120\\OCCS\\tmp.xml"));
            NodeList nl1 = (NodeList) x.evaluate("/*/text()", d, XPathConstants.NODESET);
            for (int i = 0; i < nl1.getLength(); i++) {
                System.out.println(nl1.item(i).getTextContent());
            }
        } catch (ParserConfigurationException ex) {
            LOG.warn(null, ex);
        } catch (SAXException ex) {
            LOG.warn(null, ex);
        } catch (IOException ex) {
            LOG.warn(null, ex);
        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }
    }

    /**
     * Prints the value of every ID attribute in the document. Because the path starts with //, the
     * search covers the whole document even though it starts from the first child node.
     */
    public static void printAllAttributeIds(Document d) throws XPathExpressionException {
        XPath x = XPathFactory.newInstance().newXPath();
        NodeList nl1 = (NodeList) x.evaluate("//*[@ID]/@ID", d.getChildNodes().item(0), XPathConstants.NODESET);
        if (nl1 == null) {
            return;
        }
        for (int i = 0; i < nl1.getLength(); i++) {
            Node n = nl1.item(i);
            System.out.println(n.getTextContent());
        }
    }
}
