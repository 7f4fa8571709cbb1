/*
 * Reads occurrence report fields from an XML document by XPath, addressing each field by its
 * attributeId attribute. loadReport must run first: it stores the document root and source name
 * and selects the schema access cached for the report's TaxonomyVersion. The category, label and
 * event type getters then use that access to turn raw ids into URIs and labels. Missing dates fall
 * back to the current time, and several getters return null or fixed text when a field is absent.
 */
package cz.alvidor.kbss.ucl.experiments;

import cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons._E5XMLAbstractLoader;
import cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons._OccurrenceLoader;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess_v_2016_02_23;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class _E5XOccurrenceReportLoaderRLP_XPathImpl extends _E5XMLAbstractLoader {

    private static final Logger LOG = LoggerFactory.
            getLogger(_E5XOccurrenceReportLoaderRLP_XPathImpl.class.getName());

    protected Node d; // the root node of the report. 
    protected String attributeIdPath = "//*[@attributeId =\"%\"]/@attributeId";
    /**
     * Format pattern with one %s slot for the attribute id; every field lookup below searches the
     * whole document for elements carrying that id.
     */
    protected String elementWithId = "//*[@attributeId =\"%s\"]";

    protected EccairsAccess_v_2016_02_23 ecache;

    protected Map<String, List<String>> vals = new HashMap<>();

    /**
     * Static map keyed by taxonomy version string, shared by every instance of this loader.
     */
    public static Map<String, EccairsAccess_v_2016_02_23> cachedEccairses = new HashMap<>();

    @Override
    public void loadReport(Node d, String sourceName) {
        try {
            
            this.sourceName = sourceName;

            System.out.println("processing " + sourceName);

            this.d = d;

            // Without a /SET element the method returns early: the new root node and source name
            // are kept, but ecache is left as it was.
            Node set = evaluateSinglePath(d, "/SET");
            if (set == null) {
                System.out.println("could not find the set element for source : " + sourceName);

                return;
            }

            String ecrVersion = getAttribute(set, "TaxonomyVersion");

            System.out.println(ecrVersion);

            EccairsAccess_v_2016_02_23 tmp = cachedEccairses.get(ecrVersion);
            if (tmp == null) {
                cachedEccairses.put(ecrVersion, tmp);
            }
            ecache = tmp;

        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }

    }

    /**
     * Returns all matching elements, or null when the XPath expression fails to evaluate.
     */
    protected List<Node> getFieldValues(String id) {
        try {

            return evaluatePath(d, String.format(elementWithId, id));

        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }
        return null;
    }

    protected Node getSingleFieldValue(String id) {
        try {

            return evaluateSinglePath(d, String.format(elementWithId, id));

        } catch (XPathExpressionException ex) {
            LOG.warn(null, ex);
        }
        return null;
    }

    @Override
    public String getTitle() {

        // Field 601 holds the title; when plainText yields null, the placeholder NO-TITLE is
        // returned.
        Node t = getSingleFieldValue("601");
        String title = plainText(t);
        if (title == null) {
            title = "NO-TITLE";
        }

        return title;
    }

    @Override
    public Date getOccurrenceStartDate() {
        // The start date comes from field 477 and is parsed with the inherited df format. An empty
        // or missing value gives the current time, and so does unparsable text, which is also
        // logged.
        Node dn = getSingleFieldValue("477");
        String d = plainText(dn);
        Date date;
        if (d == null || d.isEmpty()) {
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
        Node dn = getSingleFieldValue("430");
        String id = plainText(dn);
        if (id != null) {
            // The raw code is mapped to a URI through the schema access for attribute 430.
            return ecache.getValueURI("430", id);
        }
        return null;

    }

    @Override
    public String getOccurrenceCategoryLabel() {

        // Depends on getOccurrenceCategory: a missing category gives the fixed text NO TITLE,
        // otherwise the label is looked up by URI.
        String occuri = getOccurrenceCategory();
        if (occuri == null) {
            return "NO TITLE";
        }
        String lab = ecache.getLabel(occuri);
        return lab;
    }

    @Override
    public String getSeverityAssessment() {
        Node sevn = getSingleFieldValue("431");
        String sev = plainText(sevn);
        try {
            if (sev == null) {
                return null;
            }

            // getById maps the raw value to an enum constant. valueOf on its toString then throws
            // IllegalArgumentException when that string is not a constant name, which is caught
            // below and turns into null.
            _OccurrenceLoader.OccurrenceSeverity svo = _OccurrenceLoader.OccurrenceSeverity.
                    getById(sev);
            if (svo == null) {
                return null;
            }
            String sv = svo.toString();
            _OccurrenceLoader.OccurrenceSeverity.valueOf(sv);

            return sv;

        } catch (IllegalArgumentException ex) {
            LOG.warn(String.format("severity %s not found", sev));
            return null;
        }

    }

    @Override
    public Map<String, String> getEventTypes() {
        if (sourceName.contains("D3A971A33C94E511B897002655546824.xml")) {
            sourceName = sourceName;
        }

        // Field 390 may occur many times. Each value becomes a map entry keyed by its URI, so
        // repeated ids collapse into one entry, and all ids without a URI share the null key with
        // the placeholder label.
        List<Node> eventNodes = getFieldValues("390");
        Map<String, String> map = new HashMap<>();
        for (Node en : eventNodes) {
            String eventId = plainText(en);
            if (eventId == null) {
                continue;
            }
            String eventURI = ecache.getValueURI("390", eventId);
            String eventLabel = ecache.getValueLabel("390", eventId);
            if (eventURI == null) {
                eventLabel = "__NOT AN ECCAIRS EVENT TYPE__";
            }
            map.put(eventURI, eventLabel);
        }
        return map;
    }

    //425  Description of events 
    @Override
    public String getDescription() {
        return plainText(getSingleFieldValue("425"));
    }

    @Override
    public Date getReportCreatetionDate() {
        try {
            String date = plainText(getSingleFieldValue("801"));

            if (date == null || date.
                    isEmpty()) {
                return new Date();
            }

            // Field 801 is handled like the start date: missing, empty or unparsable text gives
            // the current time.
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
        return null;
    }

    @Override
    public String getAuthorFirstSecondName() {
        return null;
    }

}
