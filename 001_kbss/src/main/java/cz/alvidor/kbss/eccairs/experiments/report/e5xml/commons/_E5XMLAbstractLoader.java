/*
 * Provides the shared state and the XPath and text helpers of the XML occurrence loaders. It
 * answers the occurrence questions of _OccurrenceLoader from the formEntries map that a subclass
 * fills while loading. Keys are ECCAIRS attribute IDs, which hold a code URI, or an ID plus
 * "text", which holds free text. The getters read fixed keys and fall back to defaults such as the
 * current date or a fixed title when a key is absent. Labels for codes come from ecache, which a
 * subclass must set before those getters are called.
 */
package cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Function;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class _E5XMLAbstractLoader implements _OccurrenceLoader {

    private static final Logger LOG = LoggerFactory.getLogger(_E5XMLAbstractLoader.class.getName());

    @Override
    public String getSourceName() {
        return sourceName;
    }

    protected static String ECCAIRSBASE = "http://onto.fel.alvidor.cz/ontologies/eccairs-%s/";
    protected static String formbaseRLP = "http://onto.fel.alvidor.cz/ontologies/tis-xx.xx.xx/";
    protected static String formbaseUZPLN = "http://onto.fel.alvidor.cz/ontologies/uzpln-376-1018-0.1/";
    protected _E5XMLLoader.EccairsCache ecache;

    protected OntModel ont = ModelFactory.createOntologyModel();
    protected XPath xpath = XPathFactory.newInstance().newXPath();
    protected String eccairsbase = "http://onto.fel.alvidor.cz/ontologies/eccairs-3.4.0.2/";
    protected String rebase = "";
    protected Property hasPredefinedValue;
    protected Property hasValue;
    protected Map<String, String> formEntries = new HashMap<>();
    protected Individual report;
    protected Individual entity;
    protected Stack<Individual> entityStack;
    protected OntClass Report, Question;
    protected DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    protected DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssXXX");
    protected String sourceName;

    /**
     * For example, "  Brno \n" gives "Brno"; empty or whitespace-only content and a null node give
     * null.
     */
    protected String plainText(Node val) {
        return nullingId(getTextContent(val), x -> x.trim());
    }

    /**
     * Only the empty string is turned into null; " " is returned unchanged.
     */
    public static String nullingId(String str) {
        if (str == null) {
            return null;
        }
        return (str.isEmpty()) ? null : str;

    }

    /**
     * map runs before the empty test, so with trim a whitespace-only string becomes null; map must
     * accept any non-null string.
     */
    public static String nullingId(String str, Function<String, String> map) {
        if (str == null) {
            return null;
        }
        str = map.apply(str);
        return (str.isEmpty()) ? null : str;

    }

    /**
     * Whitespace-only content is returned as "" and anything else untrimmed. For an element, DOM
     * concatenates the text of all its descendants.
     */
    public static String getTextContent(Node value) {
        if (value == null) {
            return null;
        }
        String textContent = value.getTextContent();
        if (textContent==null){
            return null;
        }
        if (textContent.trim().isEmpty()){
            return "";
        }
        return textContent;
    }

    /**
     * node must be an element, because DOM gives null attributes for other node types. A missing
     * attribute gives null and an empty one gives "".
     */
    protected String getAttribute(Node node, String attributeName) {
        Node attribute = node.getAttributes().getNamedItem(attributeName);
        return attribute != null ? attribute.getTextContent() : null;
    }

    /**
     * The path is evaluated relative to n, so paths starting with ./ stay inside n, while //
     * searches n's whole document.
     */
    protected List<Node> evaluatePath(Node n, String path) throws XPathExpressionException {
        return toList((NodeList) xpath.evaluate(path, n, XPathConstants.NODESET));
    }

    protected Node evaluateSinglePath(Node n, String path) throws XPathExpressionException {
        return (Node) xpath.evaluate(path, n, XPathConstants.NODE);
    }

    protected List<Node> toList(NodeList nodeList) {
        if (nodeList == null) {
            return null;
        }
        List<Node> ret = new ArrayList<>();
        for (int j = 0; j < nodeList.getLength(); j++) {
            ret.add(nodeList.item(j));
        }
        return ret;
    }

    /**
     * The live map is returned, so changes made by the caller are seen by the getters.
     */
    @Override
    public Map<String, String> getValues() {
        return formEntries;
    }

    @Override
    public String getTitle() {
        // Text entries built from ECCAIRS values end with a newline, which stays in the title.
        String title = formEntries.get("601text");
        if (title == null) {
            title = "NO-TITLE";
        }
        return title;
    }

    @Override
    public Date getOccurrenceStartDate() {
        // "447text" is parsed as yyyy-MM-dd, and missing, empty or unparseable text yields the
        // current time. parse reads from the start and ignores trailing text, so a newline after
        // the date does no harm.
        Date date;
        String d = formEntries.get("447text");
        if ((d == null) || d.isEmpty()) {
            date = new Date();
        } else {
            try {
                date = df.parse(d);
            } catch (ParseException ex) {
                date = new Date();
                LOG.warn(null, ex);
            }
        }
        return date;
    }

    @Override
    public Date getOccurrenceEndDate() {
        return null;

    }

    @Override
    public String getOccurrenceCategory() {
        // Holds the code URI chosen for attribute 430, not a label.
        return formEntries.get("430");
    }

    @Override
    public String getOccurrenceCategoryLabel() {
        // Labels are looked up in the cache first, then with getLabel1308 when missing or blank;
        // with no entry the fixed text "NO TITLE" is returned.
        String name = formEntries.get("430");
        if (name == null) {
            return "NO TITLE";
        }
        String lab = ecache.getLabel(name);
        if ((lab == null) || (lab.trim().isEmpty())) {
            lab = ecache.getLabel1308(name);
        }
        return lab;
    }

    /**
     * valueOf serves only as a check. On success the raw code sev is returned, not the enum name.
     * A label "Serious incident" is tested as "SERIOUS_INCIDENT"; a code without a label is not found.
     */
    @Override
    public String getSeverityAssessment() {
        String sev = formEntries.get("432");
        try {
            if (sev != null) {
                String sv = ecache.getLabel(sev);
                if (sv != null) {
                    sv = sv.toUpperCase();
                    sv = sv.replaceAll("\\s", "_");
                }
                _OccurrenceLoader.OccurrenceSeverity.valueOf(sv == null ? "" : sv);
            } else {
                // A missing severity entry counts as an occurrence without safety effect.
                return _OccurrenceLoader.OccurrenceSeverity.OCCURRENCE_WITHOUT_SAFETY_EFFECT.toString();
            }
        } catch (IllegalArgumentException ex) {
            LOG.warn(String.format("severity %s not found", sev));
            return _OccurrenceLoader.OccurrenceSeverity.OCCURRENCE_WITHOUT_SAFETY_EFFECT.toString();
        }
        return sev;
    }

    @Override
    public Map<String, String> getEventTypes() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getEventType() {
        String name = formEntries.get("390");
        return name;
    }

    @Override
    public String getEventTypeLabel() {
        // Same lookup order as the category label, applied to attribute 390.
        String name = formEntries.get("390");
        if (name == null) {
            return "NO TITLE";
        }
        String lab = ecache.getLabel(name);
        if ((lab == null) || (lab.trim().isEmpty())) {
            lab = ecache.getLabel1308(name);
        }
        return lab;
    }

    @Override
    public String getDescription() {
        return formEntries.get("425text");
    }

    @Override
    public Date getReportCreatetionDate() {
        try {
            // Same rules as the start date, applied to the entry "434text".
            String date = formEntries.get("434text");
            if ((date == null) || date.isEmpty()) {
                return new Date();
            }
            return df.parse(date);
        } catch (ParseException ex) {
            LOG.warn(null, ex);
            return new Date();
        }
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public String getAuthorUserName() {
        // Only the first whitespace is replaced; for example, "first second third" becomes
        // "first_second third".
        String s = formEntries.get("869text");
        if (s == null) {
            return null;
        }
        return s.replaceFirst("\\s", "_");
    }

    @Override
    public String getAuthorFirstSecondName() {
        return formEntries.get("869text");
    }

}
