/*
 * Builds SPARQL SELECT and ASK query text from arrays of pattern lines (triples and raw filter
 * strings) and runs them through a pluggable QueryExecFactory. getQueryExecution puts the
 * instance's prefix block before every query. The instance's context pattern holds one %s slot,
 * and the joined pattern lines are formatted into it, so nesting it with combineContextPattern
 * scopes later queries to named graphs. The latest execution is kept in currentQueryExecution:
 * executeAsk closes it itself, while executeSelect leaves it open so its ResultSet stays readable
 * until close is called. Static helpers render terms, VALUES tables and INSERT…WHERE updates as
 * plain strings.
 */
package cz.alvidor.kbss.sparql;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryParseException;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericSparqlBuilder {

    private final static Logger LOG = LoggerFactory.getLogger(GenericSparqlBuilder.class);

    /**
     * Must be set before any execute call; getQueryExecution uses it without a null check.
     */
    protected QueryExecFactory queryFactory;

    /**
     * Overwritten by every getQueryExecution call, so close only reaches the latest execution.
     */
    protected QueryExecution currentQueryExecution;
    /**
     * Empty until one of the setPrefixes overloads runs; its text is placed verbatim before each
     * query.
     */
    protected String prefixes = "";
    /**
     * Must contain exactly one %s, which receives the joined pattern lines; "%s" alone leaves the
     * pattern unscoped.
     */
    protected String contextPattern = "%s";

    public QueryExecFactory getQueryFactory() {
        return queryFactory;
    }

    public void setQueryFactory(QueryExecFactory queryFactory) {
        this.queryFactory = queryFactory;
    }

    // wraps the current context pattern into the given named graph and keeps the result
    public String combineContextPattern(String outterContext) {
        return contextPattern = String.format("GRAPH <%s> {\n%s\n}", outterContext, contextPattern);
    }

    public String emptyContextPattern() {
        // Returns a fresh pass-through pattern; it does not reset the contextPattern field.
        return "%s";
    }

    protected QueryExecution getQueryExecution(String query) {
        // With no prefixes set, the query simply starts with a blank line.
        query = String.format("%s\n%s", prefixes, query);
        LOG.trace(query);
        try {
            // Stored so that close can release it later.
            currentQueryExecution = queryFactory.getExecution(query);
            return currentQueryExecution;
        } catch (QueryParseException e) {
            LOG.trace(query);
            throw e;
        }
    }

    public void setPrefixes(Map<String, String> prefs) {
        prefixes = prefs.entrySet().stream()
                .map(x -> String.format("PREFIX %s: <%s>\n", x.getKey(), x.getValue()))
                .collect(Collectors.joining());
    }

    public String getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(String prefixes) {
        this.prefixes = prefixes;
    }

    public ResultSet executeSelect(QueryLine trs, String v, String... vars) {
        return executeSelect(new QueryLine[]{trs}, v, vars);
    }

    public ResultSet executeSelect(QueryLine[] trs, String v, String... vars) {
        // Uses the instance's contextPattern, so any graph wrapping from combineContextPattern
        // applies here.
        String query = select(contextPattern, trs, v, vars);
        // The execution stays open because the returned ResultSet reads from it; close must be
        // called after the rows are consumed.
        return getQueryExecution(query).execSelect();
    }

    protected <I, O> O getValue(I i, Function<I, O> f, O defaultValue) {
        // Returns defaultValue for a null input without calling f, so callers can read optional
        // solution values.
        return i == null ? defaultValue : f.apply(i);
    }

    protected QuerySolution getFirstSolution(ResultSet rs) {
        QuerySolution ret = null;
        // Consumes at most one row and returns null for an empty result set; any later rows stay
        // unread.
        if (rs.hasNext()) {
            ret = rs.nextSolution();
        }
        return ret;
    }

    protected void close() {
        if (currentQueryExecution != null) {
            if (!currentQueryExecution.isClosed()) {
                currentQueryExecution.close();
            }
            // Reset so that a repeated close does nothing.
            currentQueryExecution = null;
        }
    }

    public boolean executeAsk(QueryLine trs) {
        return executeAsk(new QueryLine[]{trs});
    }

    public boolean executeAsk(QueryLine[] trs) {
        String query = ask(contextPattern, trs);
        try {
            return getQueryExecution(query).execAsk();
        } finally {
            // Whether the boolean is computed or the ask failed, the execution is released at once.
            close();
        }
    }
/////////////////////////////STATIC
    public static String select(String context, QueryLine[] trs, String v, String... vars) {
        // Names get a "?" added, so pass them without it. Example: v "a", vars {"b"}, context "%s"
        // and t("?a","p","?b") give "SELECT ?a ?b{\n?a p ?b.\n}"; with no vars it is "SELECT ?a
        // {".
        return "SELECT " + var(v) + " "
                + Stream.of(vars).map(vv -> var(vv)).collect(Collectors.joining(" "))
                + "{\n" + String.format(context, toPattern(trs)) + "\n}";
    }

    public static String select(String context, QueryLine trs, String v, String... vars) {
        return select(context, new QueryLine[]{trs}, v, vars);
    }

    public static String ask(String context, QueryLine trs) {
        return ask(context, new QueryLine[]{trs});
    }

    public static String ask(String context, QueryLine[] trs) {
        // Same slot filling as select, producing only the boolean form.
        return "ASK {" + String.format(context, toPattern(trs)) + "\n}";
    }

    // LIGHT TERMS

    public static String integer(String n) {
        // The xsd prefix must be declared in prefixes for the resulting query to parse.
        return String.format("\"%s\"^^xsd:int", n);
    }

    public static String literal(String n) {
        // Only adds quotes; the content is inserted unchanged.
        return String.format("\"%s\"", n);
    }

    public static String uri(String n) {
        return String.format("<%s>", n);
    }

    public static String var(String varname) {
        return "?" + varname;
    }

    public static String toPattern(QueryLine tr) {
        return tr.toString();
    }

    public static String toPattern(QueryLine[] trs) {
        // Each line is rendered by its own toString, and the lines are joined with newlines.
        return Stream.of(trs).map(x -> x.toString()).collect(Collectors.joining("\n"));
    }

    public static Triple t(String s, String p, String o) {
        return new Triple(s, p, o);
    }

    public static Filter f(String f) {
        return new Filter(f);
    }

    public static QueryLine[] g(QueryLine... ts) {
        // Lets a group be written inline as varargs; returns the same array.
        return ts;
    }

    public static String vars(Object... vars) {
        // Example: vars("a","b") gives "?a ?b".
        return Stream.of(vars).map(x -> "?" + x).collect(Collectors.joining(" "));
    }

    public static String values(String vars, Object... rows) {
        // Example: values(vars("x"), row("1"), row("2")) gives "VALUES (?x){\n(1)\n(2)\n}".
        return String.format("VALUES (%s){\n%s\n}", vars, table(rows));
    }

    public static String table(Object... rows) {
        return Stream.of(rows).map(x -> String.valueOf(x)).collect(Collectors.joining("\n"));
    }

    public static String row(String... s) {
        // Values are separated by spaces without any quoting or term conversion.
        return String.format("(%s)", Stream.of(s).collect(Collectors.joining(" ")));
    }

    public static String updateQuery(String insert, String select) {
        // Both parts are inserted as given; no prefixes or context pattern are added here.
        return String.format("INSERT{%s}WHERE{%s}", insert, select);
    }

//////////triple
    public static class Filter extends QueryLine {

        /**
         * Emitted verbatim as one pattern line, so it must already be complete SPARQL, such as a
         * FILTER(...) clause.
         */
        public String f;

        public Filter(String f) {
            this.f = f;
        }

        @Override
        public String toString() {
            return f;
        }
    }

    /**
     * Empty base type that lets triples and filters share one array; each subclass supplies its
     * text through toString.
     */
    public static class QueryLine {

    }

    public static class Triple extends QueryLine {

        /**
         * Used as written by toString, so each must already be in SPARQL syntax: a variable with
         * "?", a bracketed IRI or a prefixed name.
         */
        public String s, p, o;

        public Triple(String s, String p, String o) {
            this.s = s;
            this.p = p;
            this.o = o;
        }

        // absolute http IRIs get angle brackets, plain names without a prefix become variables
        protected String covertToQueryTerm(String el) {
            if (el.startsWith("http://")) {
                return "<" + el + ">";
            }
            if (el.indexOf(":") < 0 && !el.startsWith("<")) {
                return "?" + el;
            }
            return el;
        }

        @Override
        public String toString() {
            // The trailing "." lets joined lines form a group pattern; for example
            // t("?s","ex:p","?o") gives "?s ex:p ?o.".
            return s + " " + p + " " + o + '.';
        }

    }

}
