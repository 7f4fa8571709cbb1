/*
 * Base for symbol domains. It keeps settings such as the reasoner flag and the default data and
 * object properties, wraps raw objects into GroundTerm instances, and builds a fixed XML Schema
 * datatype hierarchy. Types are identified through getType, which by default yields the vocabulary
 * entry's string form, so hierarchy keys and children are strings unless a subclass overrides
 * getType. initDataTypeHierarchy must run before getDataTypeHierarchy is used.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import cz.alvidor.kbss.owl2query.graph.util.StringRenderer;
import cz.alvidor.kbss.owl2query.graph.vocab.XSDVocabulary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractSymbolDomain<D> implements SymbolDomain<D> {

    protected Set<Variable> vars = new HashSet<Variable>();

    /**
     * Maps each datatype to the list of its direct subtypes. Leaf types such as boolean or byte
     * have no entry, so a lookup for them returns null.
     */
    protected Map<Object, List> dataTypeHierarchy;
    protected Set rootObjectProperties;
    protected Set rootDataProperties;

    protected int varcounter = 0;
    
    protected Object defaultDataType;
    protected Object topDataType;
    protected Object defaultObjectProperty;
    protected Object topObjectProperty;
    protected Object defaultDataProperty;
    protected Object topDataProperty;
    
    /**
     * Off by default and switched through setUseReasoner.
     */
    protected boolean useReasoner = false;

    protected Set bottomElements = new HashSet();

    public void initConstants() {
    }

    /**
     * Rebuilds the map from scratch on every call, with one put per parent type. A fresh ArrayList
     * is created before each group because the map keeps the list reference; reusing one list
     * would give every parent the same children. Following entries from the top gives the chain
     * anyType, anySimpleType, decimal, integer, long, int, short, byte.
     */
    public void initDataTypeHierarchy() {
        dataTypeHierarchy = new HashMap<Object, List>();

        List l = new ArrayList();

        l.add(getType(XSDVocabulary.ANY_SIMPLE_TYPE));
        l.add(getType(XSDVocabulary.ENTITIES));
        l.add(getType(XSDVocabulary.IDREFS));

        // anySimpleType is a child here and also a key below, so the hierarchy nests instead of
        // listing every type under one root.
        dataTypeHierarchy.put(getType(XSDVocabulary.ANY_TYPE), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.ANY_URI));
        l.add(getType(XSDVocabulary.BASE_64_BINARY));
        l.add(getType(XSDVocabulary.BOOLEAN));
        l.add(getType(XSDVocabulary.DATE));
        l.add(getType(XSDVocabulary.DATE_TIME));
        l.add(getType(XSDVocabulary.DECIMAL));
        l.add(getType(XSDVocabulary.DOUBLE));
        l.add(getType(XSDVocabulary.DURATION));
        l.add(getType(XSDVocabulary.FLOAT));
        l.add(getType(XSDVocabulary.G_DAY));
        l.add(getType(XSDVocabulary.G_MONTH));
        l.add(getType(XSDVocabulary.G_MONTH_DAY));
        l.add(getType(XSDVocabulary.G_YEAR));
        l.add(getType(XSDVocabulary.G_YEAR_MONTH));
        l.add(getType(XSDVocabulary.HEX_BINARY));
        l.add(getType(XSDVocabulary.NOTATION));
        l.add(getType(XSDVocabulary.Q_NAME));
        l.add(getType(XSDVocabulary.STRING));
        l.add(getType(XSDVocabulary.TIME));

        dataTypeHierarchy.put(getType(XSDVocabulary.ANY_SIMPLE_TYPE), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.INTEGER));
        dataTypeHierarchy.put(getType(XSDVocabulary.DECIMAL), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.LONG));
        l.add(getType(XSDVocabulary.NON_NEGATIVE_INTEGER));
        l.add(getType(XSDVocabulary.NON_POSITIVE_INTEGER));
        dataTypeHierarchy.put(getType(XSDVocabulary.INTEGER), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.INT));
        dataTypeHierarchy.put(getType(XSDVocabulary.LONG), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.SHORT));
        dataTypeHierarchy.put(getType(XSDVocabulary.INT), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.BYTE));
        dataTypeHierarchy.put(getType(XSDVocabulary.SHORT), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.POSITIVE_INTEGER));
        l.add(getType(XSDVocabulary.UNSIGNED_LONG));
        dataTypeHierarchy.put(getType(XSDVocabulary.NON_NEGATIVE_INTEGER), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.UNSIGNED_INT));
        dataTypeHierarchy.put(getType(XSDVocabulary.UNSIGNED_LONG), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.NEGATIVE_INTEGER));
        dataTypeHierarchy.put(getType(XSDVocabulary.NON_POSITIVE_INTEGER), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.NORMALIZED_STRING));
        dataTypeHierarchy.put(getType(XSDVocabulary.STRING), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.TOKEN));
        dataTypeHierarchy.put(getType(XSDVocabulary.NORMALIZED_STRING), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.LANGUAGE));
        l.add(getType(XSDVocabulary.NAME));
        l.add(getType(XSDVocabulary.NMTOKEN));
        dataTypeHierarchy.put(getType(XSDVocabulary.TOKEN), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.NCNAME));
        dataTypeHierarchy.put(getType(XSDVocabulary.NAME), l);

        l = new ArrayList();
        l.add(getType(XSDVocabulary.ENTITY));
        l.add(getType(XSDVocabulary.ID));
        l.add(getType(XSDVocabulary.IDREF));
        dataTypeHierarchy.put(getType(XSDVocabulary.NCNAME), l);

    }

    @Override
    public Object getType(XSDVocabulary type) {
        return type.toString();
    }

    @Override
    public boolean isUseReasoner() {
        return useReasoner;
    }

    @Override
    public void setUseReasoner(boolean useReasoner) {
        this.useReasoner = useReasoner;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect this domain. It is null
     * until initDataTypeHierarchy has run.
     */
    public Map<Object, List> getDataTypeHierarchy() {
        return dataTypeHierarchy;
    }

    /**
     * The type code is passed to GroundTerm unchecked, and GroundTerm treats any code other than
     * LITERAL as a URI.
     */
    public GroundTerm wrap(Object term, int type) {
        return new GroundTerm(term, type);
    }

    /**
     * LITERAL is the code GroundTerm.isLiteral tests for. The value is stored as its string form,
     * so a null argument throws here.
     */
    public GroundTerm wrapLiteral(Object literal) {
        return new GroundTerm(literal.toString(), Term.LITERAL);
    }

    /**
     * CLASS is not LITERAL, so the resulting term reports isURI() as true.
     */
    public Term getWrapedThing() {
        return new GroundTerm(getOwlthing(), Term.CLASS);
    }

    @Override
    public Object getDefaultDataType() {
        return defaultDataType;
    }

    @Override
    public Object getTopDataType() {
        return topDataType;
    }

    @Override
    public Object getDefaultDataProperty() {
        return defaultDataProperty;
    }

    @Override
    public Object getDefaultObjectProperty() {
        return defaultObjectProperty;
    }

    
    
    public void setDefaultDataProperty(Object defaultDataProperty) {
        this.defaultDataProperty = defaultDataProperty;
    }

    public void setDefaultObjectProperty(Object defaultObjectProperty) {
        this.defaultObjectProperty = defaultObjectProperty;
    }
    
    public String owl2String(Object o) {
        return StringRenderer.owl2String(o);
    }
    
}
