/*
 * Builds SPARQL Update strings that turn an imported ECCAIRS report graph into aviation-safety and
 * UFO ontology statements, and runs them. Taxonomy entity and attribute ids become URIs through
 * the EccairsAccess that the factory in eaf returns for the report's taxonomy version.
 * getAllUpdates assembles five updates in a fixed order, and mapReport executes them one after
 * another, so later updates match triples inserted by earlier ones. Report dates and occurrence
 * times are read in Java from the report's Context tree with the static lookup helpers and written
 * into the query text as literals.
 */
package cz.alvidor.kbss.ucl;

import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.eccairs.report.model.Context;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.report.model.Value;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.sparql.GenericSparqlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.jena.vocabulary.RDF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingEccairsData2Aso extends GenericSparqlBuilder {

    private static final Logger LOG = LoggerFactory.getLogger(MappingEccairsData2Aso.class.getName());
    /**
     * Fallback for absent coded values; returned by getDefaultValue and also bound as a URI by the
     * OPTIONAL defaults in fixOccurrenceReport.
     */
    public static final String noValueSelected = "http://onto.fel.cvut/ontologies/form/interaction/no_value_selected";

    protected SingeltonEccairsAccessFactory eaf;
    protected Map<String, String> defaultValues = new HashMap<>();

    public MappingEccairsData2Aso(SingeltonEccairsAccessFactory eaf) {
        this.eaf = eaf;
        setDefaultValues();
    }

    protected void setDefaultValues() {
        // subclasses may fill defaultValues here
    }

    protected String getDefaultValue(String attributeId) {
        return defaultValues.getOrDefault(attributeId, noValueSelected);
    }

    /**
     * Returns an update that adds a target class to every e-m:instance in the graph whose type is
     * listed below. The first %s takes version, each %2$s the graph, and %3$s the inline data
     * pairing ?type with ?ufoType.
     */
    public String getUFOTypesQuery(String version, String context) {

        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX eccv: <http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-%s/>\n"
                + "INSERT {\n"
                + "    GRAPH <%2$s>{\n"
                + "       ?entity a ?ufoType.\n"
                + "    }\n"
                + "}WHERE{\n"
                + "    GRAPH <%2$s>{\n"
                + "        ?entity a ?type.\n"
                + "        ?entity a e-m:instance.\n"
                + "    }\n"
                + "   %3$s\n"
                + "}";

        // Rows of (taxonomy entity id, target class). An id may appear twice, giving its instances
        // both classes, and several ids may share one class.
        final String[][] types = {
            arr("48", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Vehicle"),
            arr("31", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/runway"),
            arr("33", "http://onto.fel.alvidor.cz/ontologies/ufo/Physical_object"),
            arr("22", "http://onto.fel.alvidor.cz/ontologies/documentation/logical_record"),
            arr("13", "http://onto.fel.alvidor.cz/ontologies/ufo/Physical_object"),
            arr("28", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Weather"),
            arr("2", "http://onto.fel.alvidor.cz/ontologies/documentation/report"),
            arr("1", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Aerodrome"),
            arr("10", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Air_traffic_service"),
            arr("9", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/air_traffic_management_agent"),
            arr("17", "http://onto.fel.alvidor.cz/ontologies/ufo/Agent"),
            arr("16", "http://onto.fel.alvidor.cz/ontologies/aviation/core/license"),
            arr("24", "http://onto.fel.alvidor.cz/ontologies/ufo/Event"),
            arr("24", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Occurrence"),
            arr("47", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Runway_incursion"),
            arr("34", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Loss_of_Separation"),
            arr("35", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Loss_of_Separation"),};

        String vars = vars("type", "ufoType");
        EccairsAccess ea = eaf.getEccairsVersion(version);

        // Only the first column is resolved through getEntityURI for this version; the class URI
        // is used as written.
        List<String> rows = Stream.of(types).map(x -> row(uri(ea.getEntityURI(x[0])), uri(x[1]))).collect(Collectors.toList());
        return String.format(query,
                version,
                context,
                values(vars, rows.toArray()));
    }

    /**
     * Returns an update that mints one event node per code value found on the listed attributes of
     * the listed child entities of each entity-24 instance, types it ufo:Event and with the code
     * URI, records has_event_type, and makes it a part of that instance.
     */
    public String generateEventsFromTypes(String version, String context) {
        EccairsAccess ea = eaf.getEccairsVersion(version);
        // The minted IRI is the child IRI, a dash, and whatever follows the last "/v-" in the code
        // URI: ?o <…/inst7> with ?vt <…/v-120> gives <…/inst7-120>. Without a "/v-" segment the
        // regex leaves the whole code URI to append. The IRI depends only on ?o and ?vt, so reruns
        // reuse the same nodes.
        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX eccv: <http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-%s/>\n"
                + "INSERT {\n"
                + "    GRAPH <%2$s>{\n"
                + "\t?se a ufo:Event.\n"
                + "     ?se "
                + "<" + "http://onto.fel.alvidor.cz/ontologies/reporting-tool/has_event_type" + ">"
                + " ?vt."
                + "\t?se a ?vt.\n"
                + "\t?occ ufo:has_part ?se.\n"
                + "    }\n"
                + "}WHERE{\n"
                + "    GRAPH <%2$s>{\n"
                + String.format("       ?occ a <%s>.\n", ea.getEntityURI("24"))
                + "       ?occ e-m:has-child-instance ?o.\n"
                + "       ?o a ?eventEntity.\n"
                + "       ?o e-m:has-child-instance ?x.\n"
                + "       ?x a ?eventType. \n"
                + "       ?x e-m:has-value ?v.\n"
                + "       ?v e-m:has-code-value ?vt.\n"
                + "       BIND( iri(concat(str(?o), \"-\", replace(str(?vt), \"^.*/v-([^/]*$)\", \"$1\") )) as ?se)\n"
                + "    }\n"
                + "    %3$s\n"
                + "}";
        // Rows of (entity id, attribute id) bound to ?eventEntity and ?eventType; entity ids go
        // through getEntityURI, attribute ids through getAttributeURI.
        final String[][] data = {
            arr("14", "390"),
            arr("14", "391")
        };

        String vars = vars("eventEntity", "eventType");

        List<String> rows = Stream.of(data).map(x -> row(uri(ea.getEntityURI(x[0])), uri(ea.getAttributeURI(x[1])))).collect(Collectors.toList());
        return String.format(query,
                version,
                context,
                values(vars, rows.toArray()));
    }

    /**
     * Returns an update adding ufo:has_part from an event to each child instance that is also a
     * ufo:Event; both ends need the ufo:Event typing the two earlier updates insert, so it must
     * run after them.
     */
    public String generatePartOfRelationBetweenEvents(String version, String context) {

        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX eccv: <http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-%s/>\n"
                + "INSERT {\n"
                + "    GRAPH <%2$s>{\n"
                + "       ?event1 ufo:has_part ?event2.    }\n"
                + "}WHERE{\n"
                + "    GRAPH <%2$s>{\n"
                + "\t?event1 e-m:has-child-instance ?event2.\n"
                + "\t?event1 a ufo:Event.\n"
                + "\t?event2 a ufo:Event.\n"
                + "    }\n"
                + "}";

        return String.format(query,
                version,
                context);
    }

    /**
     * Returns an update inserting the importer account as a ufo:Person with foaf names and account
     * name; fixOccurrenceReport uses the same URI as report author. The empty WHERE matches once,
     * so insertion is unconditional; each %s takes the next argument in order.
     */
    public String createAutomatedImporterPerson(String context) {

        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX aviation-safety: <http://onto.fel.alvidor.cz/ontologies/aviation-safety/>\n"
                + "PREFIX doc: <http://onto.fel.alvidor.cz/ontologies/documentation/>\n"
                + "INSERT {\n"
                + "    GRAPH <%s>{\n"
                + "<%s> "
                + "<%s> "
                + "<%s>;\n "
                + "<%s> \"%s\";\n "
                + "<%s> \"%s\";\n "
                + "<%s> \"%s\";\n"
                + "    }\n"
                + "}WHERE{}\n";

        return String.format(query,
                context,
                "http://onto.fel.alvidor.cz/ointologies/tools/e5xml-data-importer-0001",
                RDF.type.toString(),
                "http://onto.fel.alvidor.cz/ontologies/ufo/Person",
                "http://xmlns.com/foaf/0.1/firstName",
                "importer",
                "http://xmlns.com/foaf/0.1/lastName",
                "",
                "http://xmlns.com/foaf/0.1/accountName",
                "e5xml-data-importer-0001");
    }

    /**
     * Picks the report creation date. First choice is the text of attribute 801 under a child of
     * entity 53, several values joined by a blank line, taken as a bare date: "2020-01-15" becomes
     * "2020-01-15T00:00:00+00:00". Next is attribute 434 text directly under eo, used as is. With
     * neither, the epoch instant "1970-01-01T00:00:00Z" is used.
     */
    public String fixOccurrenceReport(String version, String context, Context eo) {

        EccairsAccess ea = eaf.getEccairsVersion(version);

        String reportingdDate = getTextValConcat(eo, "\n\n", ea.getEntityURI("53"), ea.getAttributeURI("801"));
        // getTextValConcat yields an empty string when nothing matches; the assignment inside the
        // test also trims the kept value, so whitespace-only text counts as missing.
        if (reportingdDate == null || (reportingdDate = reportingdDate.trim()).isEmpty()) {
            reportingdDate = getTextValConcat(eo, "\n\n", ea.getAttributeURI("434"));
            if (reportingdDate == null || (reportingdDate = reportingdDate.trim()).isEmpty()) {
                LOG.trace("no creation date found");
                final Calendar c = GregorianCalendar.getInstance();
                c.setTime(new Date(0));
                reportingdDate = c.toInstant().toString();
            }
        } else {
            reportingdDate += "T00:00:00+00:00";
        }
        reportingdDate = checkAndFixDate(reportingdDate);

        return fixOccurrenceReport(version, context, reportingdDate, ea);
    }

    /**
     * Percent-decodes the date and keeps it only if it begins with a yyyy-MM-dd'T'HH:mm:ss value;
     * otherwise the current time as an ISO instant string replaces it. The catch covers only the
     * encoding name, and every JVM supports UTF-8.
     */
    protected String checkAndFixDate(String date) {
        try {
            // For example, "2020-01-01T10%3A00%3A00" becomes "2020-01-01T10:00:00". A '+' (as in
            // an offset "+00:00") is kept.
            date = URLDecoder.decode(date.replace("+", "%2B"), "UTF-8");
            // Parsing reads only the leading match, so a trailing "+00:00" is accepted, while a
            // bare date such as "2020-01-15" fails and is replaced.
            Date d = RLPE5XMapperContext.parseDateTime(date);
            if (d == null) {
                date = "" + dateToInstant(new Date());
            }
        } catch (UnsupportedEncodingException ex) {
            java.util.logging.Logger.getLogger(MappingEccairsData2Aso.class.getName()).log(Level.SEVERE, null, ex);
        }
        return date;
    }

    /**
     * Turns each eccairs_report ?or and the ?o it documents into an occurrence report and an
     * occurrence. The inner SELECT groups on every other variable and takes sample(?occCat), so an
     * ?o with several 430 codes still yields one ?oc. Title, category and class fall back to "No
     * title" and noValueSelected.
     */
    public String fixOccurrenceReport(String version, String context, String reportingdDate, EccairsAccess ea) {

        // Key, file number and date literals are computed once while this text is built, so every
        // matched report shares them; ?o and ?or get separate generateKeyS calls. The whole text
        // then passes through String.format, so a '%' in any literal must already be escaped.
        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX eccv: <http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-%s/>\n"
                + "PREFIX aviation-safety: <http://onto.fel.alvidor.cz/ontologies/aviation-safety/>\n"
                + "PREFIX doc: <http://onto.fel.alvidor.cz/ontologies/documentation/>\n"
                + "INSERT {\n"
                + "    GRAPH <%2$s>{\n"
                + t("?o", uri("http://www.w3.org/2000/01/rdf-schema#label"), "?tval") + "\n"
                + t("?o", "a", uri("http://onto.fel.alvidor.cz/ontologies/aviation-safety/Occurrence")) + "\n"
                + t("?o", uri("http://onto.fel.alvidor.cz/ontologies/reporting-tool/has_event_type"), "?oc") + "\n"
                + t("?o", "a", "?oc") + "\n"
                + t("?o", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_key"), generateKeyS()) + "\n"
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_file_number"), generateFileNumberS()) + "\n"
                + t("?or", uri(Vocabulary.created), date(reportingdDate)) + "\n"
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_revision"), "\"1\"^^xsd:integer") + "\n"
                + t("?or", "a", uri("http://onto.fel.alvidor.cz/ontologies/documentation/occurrence_report")) + "\n"
                + t("?or", "a", uri("http://onto.fel.alvidor.cz/ontologies/documentation/report")) + "\n"
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_reporting_phase"), uri("http://onto.fel.alvidor.cz/ontologies/documentation/not_processed")) + "\n"
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_key"), generateKeyS()) + "\n"
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has-author"), uri("http://onto.fel.alvidor.cz/ointologies/tools/e5xml-data-importer-0001")) + "\n"
                + t("?or", uri("http://purl.org/dc/terms/description"), "?narrative")
                + t("?or", uri("http://onto.fel.alvidor.cz/ontologies/documentation/has_severity_assessment"), "?occCls")
                + "    }\n"
                + "}WHERE{\n"
                + "    GRAPH <%2$s>{\n"
                + "    {SELECT ?or ?o ?tval (sample(?occCat)  as ?oc) ?narrative ?reportingDate ?occCls{\n"
                + String.format("?or a <%s>;\n", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/eccairs_report")
                + String.format("    <%s> ?o.\n", "http://onto.fel.alvidor.cz/ontologies/documentation/documents")
                + optionalEccairsAttributePattern("?o", "?occCat", "430", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-code-value", uri(noValueSelected), ea)
                + optionalEccairsAttributePattern("?o", "?occCls", "431", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-code-value", uri(noValueSelected), ea)
                + optionalEccairsAttributePattern("?o", "?tval", "601", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value", "\"No title\"", ea)
                + "OPTIONAL{"
                + String.format("?ne a <%s>.\n", ea.getEntityURI("22"))
                + eccairsAttributePattern("?ne", "?narrative", "425", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value", ea)
                + "}"
                + "OPTIONAL{"
                + String.format("?rh a <%s>.\n", ea.getEntityURI("53"))
                + eccairsAttributePattern("?rh", "?reportingDate", "801", "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value", ea)
                + "}"
                + "      }GROUP BY ?or ?o ?tval ?narrative ?reportingDate ?occCls\n"
                + "    }\n"
                + "  }\n"
                + "}";

        return String.format(query,
                version,
                context
        );
    }

    /**
     * Emits a pattern from entityInstatnce to a child typed with the attribute URI whose has-value
     * node carries attributeType with valueVar as object: ?ne <has-child-instance> [a <attr 425>;
     * <has-value>[<has-text-value> ?narrative]].
     */
    protected String eccairsAttributePattern(String entityInstatnce, String valueVar, String attributeId, String attributeType, EccairsAccess ea) {
        return String.format("%s <%s> [a <%s>; <%s>[<%s> %s]].\n",
                entityInstatnce, "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance", ea.getAttributeURI(attributeId), "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value", attributeType, valueVar);
    }

    /**
     * Puts that pattern, using valueVar + "_Optional", inside OPTIONAL, then BINDs valueVar to it
     * when bound and to defaultValue otherwise: for ?tval this gives
     * BIND(IF(bound(?tval_Optional), ?tval_Optional, "No title") as ?tval). With a null default no
     * BIND is written and only ?tval_Optional can be bound. defaultValue is copied verbatim, so it
     * must be a SPARQL term.
     */
    protected String optionalEccairsAttributePattern(String entityInstatnce, String valueVar, String attributeId, String attributeType, String defaultValue, EccairsAccess ea) {
        final String optionalValueVar = valueVar + "_Optional";
        return String.format("OPTIONAL{\n"
                + "%s"
                + "}\n"
                + ((defaultValue != null) ? String.format("BIND(IF(bound(%s), %s, %s) as %s)\n", optionalValueVar, optionalValueVar, defaultValue, valueVar) : ""),
                eccairsAttributePattern(entityInstatnce, optionalValueVar, attributeId, attributeType, ea));
    }

    /**
     * Computes one start instant and writes it, with an end one second later, on every ufo:Event
     * in the graph, so it must run after the updates that create events. Attribute 433 text has
     * dots turned into dashes and is joined with attribute 457 text: "2020.01.15" and "10:30:00"
     * give "2020-01-15T10:30:00". Without a time, the date parses as midnight in the JVM default
     * zone; an unparseable value, such as a time without seconds, falls back to the epoch.
     */
    public String fixOccurrenceAndEvents(String version, String context, Context eo) {
        EccairsAccess ea = eaf.getEccairsVersion(version);
        String occurrenceDate = getTextValFirst(eo, ea.getAttributeURI("433"));
        Date startTime = null;
        if (occurrenceDate != null && !occurrenceDate.isEmpty()) {
            occurrenceDate = occurrenceDate.replaceAll("\\.", "-");
            String occurrenceTime = getTextValFirst(eo, ea.getAttributeURI("457"));
            if (occurrenceTime != null && !occurrenceTime.isEmpty()) {
                String date = occurrenceDate + "T" + occurrenceTime;
                startTime = RLPE5XMapperContext.parseDateTime(date);
            } else {
                startTime = RLPE5XMapperContext.parseDate(occurrenceDate);
            }
        }
        if (startTime == null) {
            LOG.debug("start time could not be parsed, using current time.");
            startTime = new Date(0);
        }

        Instant startInstant = dateToInstant(startTime);
        // Instant.toString prints UTC ISO-8601, e.g. "2020-01-15T10:30:00Z" and
        // "2020-01-15T10:30:01Z", the form written as xsd:dateTime.
        Instant endInstant = startInstant.plusMillis(1000);

        final String query = "PREFIX e-m: <http://onto.fel.alvidor.cz/ontologies/eccairs/model/>\n"
                + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
                + "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "PREFIX eccv: <http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-%s/>\n"
                + "PREFIX aviation-safety: <http://onto.fel.alvidor.cz/ontologies/aviation-safety/>\n"
                + "PREFIX doc: <http://onto.fel.alvidor.cz/ontologies/documentation/>\n"
                + "INSERT {\n"
                + "    GRAPH <%2$s>{\n"
                + String.format("?e <%s> \"%s\"^^xsd:dateTime;\n", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/has_start_time", startInstant)
                + String.format(" <%s> \"%s\"^^xsd:dateTime;\n", "http://onto.fel.alvidor.cz/ontologies/aviation-safety/has_end_time", endInstant)
                + "    }\n"
                + "}WHERE{\n"
                + "    GRAPH <%2$s>{\n"
                + String.format("?e a <%s>;\n", "http://onto.fel.alvidor.cz/ontologies/ufo/Event")
                + "    }\n"
                + "}";

        return String.format(query,
                version,
                context);
    }

    public static String[] arr(String... els) {
        return els;
    }

    /**
     * Order matters: typing, then minted events, then has_part between events, then the report,
     * and last the times on every ufo:Event.
     */
    public String[] getAllUpdates(EccairsReport r, String context) {
        return new String[]{
            getUFOTypesQuery(r.getTaxonomyVersion(), context),
            generateEventsFromTypes(r.getTaxonomyVersion(), context),
            generatePartOfRelationBetweenEvents(r.getTaxonomyVersion(), context),
            fixOccurrenceReport(r.getTaxonomyVersion(), context, r.getOccurrence()),
            fixOccurrenceAndEvents(r.getTaxonomyVersion(), context, r.getOccurrence())};
    }

    /**
     * Prints and executes each update in order; an exception from one stops the loop, so the
     * remaining updates are not run.
     */
    public void mapReport(EccairsReport r, EntityManager em, String context) {
        String[] updates = getAllUpdates(r, context);
        for (String update : updates) {
            System.out.println(String.format("Executing SPARQL Update %s", update));
            em.createNativeQuery(update).executeUpdate();
        }
    }

    private static final Random RANDOM = new Random();
    private static final int RANDOM_BOUND = 10000;

    public static Instant dateToInstant(Date date) {
        final Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        return calendar.toInstant();
    }

    /**
     * Wraps the escaped text as an xsd:dateTime literal without checking its format; a null date
     * becomes "null" inside the quotes.
     */
    public static String date(String date) {
        return String.format("\"%s\"^^xsd:dateTime", escapeLiteral(date));
    }

    private static String escapeLiteral(String s) {
        if (s == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static String generateKeyS() {
        String key = Long.toString(System.nanoTime());
        return String.format("\"%s\"@en", key.concat(Integer.toString(RANDOM.nextInt(RANDOM_BOUND))));
    }

    public static String generateFileNumberS() {
        return String.format("\"%s\"^^xsd:long", "" + System.currentTimeMillis());
    }

    /**
     * Returns the first context at the end of the type path, or null when any step finds no
     * matching child.
     */
    protected static Context getDescendentContext(Context c, String... attributeUri) {
        Optional<Context> ot = getDescendentContexts(c, attributeUri).findFirst();
        if (ot.isPresent()) {
            return ot.get();
        }
        return null;
    }

    /**
     * Recursive variant: a context without children is kept, any other is replaced by its
     * descendants, and only those whose types contain contextUri survive, so the result holds
     * matching leaf contexts only.
     */
    protected static Stream<Context> getDescendentContexts(Stream<Context> in, String contextUri) {
        return in.flatMap(x -> (x.getContexts().isEmpty()) ? Stream.of(x) : getDescendentContexts(x.getContexts().stream(), contextUri))
                .filter(x -> x.getContextTypes().contains(contextUri));
    }

    /**
     * Starts from c, which is not checked, and for each URI keeps the children of the current set
     * whose types contain it; each filter captures its own loop URI, so the lazy stream checks the
     * right type per level. A path (A, B) gives B-typed children of A-typed children of c; no URIs
     * yields c alone.
     */
    protected static Stream<Context> getDescendentContexts(Context c, String... contextUri) {
        Stream<Context> s = Stream.of(c);
        for (String uri : contextUri) {
            s = s.flatMap(x -> x.getContexts().stream())
                    .filter(x -> x.getContextTypes().contains(uri));
        }
        return s;
    }

    protected static URI getCodeValFirst(Context c, String... attributeUri) {
        return getAttributeValue(c, attributeUri).stream().map(x -> x.getCode())
                .findFirst().orElse(null);
    }

    protected static List<URI> getCodeValAll(Context c, String... attributeUri) {
        return getAttributeValue(c, attributeUri).stream().map(x -> x.getCode())
                .collect(Collectors.toList());
    }

    protected static String getTextValFirst(Context c, String... attributeUri) {
        return getAttributeValue(c, attributeUri).stream().map(x -> x.getText())
                .findFirst().orElse(null);
    }

    /**
     * Joins the texts of all values with sep; yields an empty string, not null, when nothing
     * matches.
     */
    protected static String getTextValConcat(Context c, String sep, String... attributeUri) {
        return getAttributeValue(c, attributeUri).stream().map(x -> x.getText())
                .collect(Collectors.joining(sep));
    }

    /**
     * Treats the attribute URIs as a context path and copies the values of only its first match;
     * with no match it returns the shared immutable empty list, so callers must not add to it.
     */
    protected static List<Value> getAttributeValue(Context c, String... attributeUri) {
        Context ctx = getDescendentContext(c, attributeUri);
        if (ctx != null) {
            return new ArrayList<>(ctx.getValue());
        }
        return Collections.EMPTY_LIST;
    }
}
