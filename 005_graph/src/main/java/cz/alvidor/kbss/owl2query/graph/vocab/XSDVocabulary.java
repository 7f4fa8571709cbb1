package cz.alvidor.kbss.owl2query.graph.vocab;

/**
 * The XML Schema datatypes. toString gives the full IRI, for example
 * INTEGER is "http://www.w3.org/2001/XMLSchema#integer".
 */
public enum XSDVocabulary {

    ANY_TYPE("anyType"),
    ANY_SIMPLE_TYPE("anySimpleType"),
    ANY_URI("anyURI"),
    BASE_64_BINARY("base64Binary"),
    BOOLEAN("boolean"),
    DATE("date"),
    DATE_TIME("dateTime"),
    DECIMAL("decimal"),
    DOUBLE("double"),
    DURATION("duration"),
    FLOAT("float"),
    G_DAY("gDay"),
    G_MONTH("gMonth"),
    G_MONTH_DAY("gMonthDay"),
    G_YEAR("gYear"),
    G_YEAR_MONTH("gYearMonth"),
    HEX_BINARY("hexBinary"),
    NOTATION("NOTATION"),
    Q_NAME("QName"),
    STRING("string"),
    TIME("time"),
    INTEGER("integer"),
    LONG("long"),
    NON_NEGATIVE_INTEGER("nonNegativeInteger"),
    NON_POSITIVE_INTEGER("nonPositiveInteger"),
    INT("int"),
    SHORT("short"),
    BYTE("byte"),
    POSITIVE_INTEGER("positiveInteger"),
    UNSIGNED_LONG("unsignedLong"),
    UNSIGNED_INT("unsignedInt"),
    NEGATIVE_INTEGER("negativeInteger"),
    NORMALIZED_STRING("normalizedString"),
    TOKEN("token"),
    LANGUAGE("language"),
    NAME("Name"),
    NMTOKEN("NMTOKEN"),
    NCNAME("NCName"),
    ENTITY("ENTITY"),
    ID("ID"),
    IDREF("IDREF"),
    ENTITIES("ENTITIES"),
    IDREFS("IDREFS");

    private final String localName;

    XSDVocabulary(String localName) {
        this.localName = localName;
    }

    @Override
    public String toString() {
        return Namespaces.XSD + localName;
    }

    /**
     * Finds the datatype by its local name, e.g. "integer" gives INTEGER. Anything up to the last
     * '#' is dropped first, so a full IRI works too. An unknown name gives ANY_TYPE, the top
     * datatype, as the caller uses the result without a check.
     */
    public static XSDVocabulary getConstFromValue(String localName) {
        String name = localName.substring(localName.lastIndexOf('#') + 1);
        for (XSDVocabulary v : values()) {
            if (v.localName.equals(name)) {
                return v;
            }
        }
        return ANY_TYPE;
    }
}
