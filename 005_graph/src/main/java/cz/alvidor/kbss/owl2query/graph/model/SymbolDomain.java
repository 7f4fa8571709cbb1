package cz.alvidor.kbss.owl2query.graph.model;

import cz.alvidor.kbss.owl2query.graph.vocab.XSDVocabulary;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Trieda reprezentujuca ontologiu.
 *
 */
public interface SymbolDomain<D> {

    /**
     * Three value-kind codes, 0 to 2, named for object, data and variable-only terms. They are
     * plain ints, so nothing restricts a caller to these values.
     */
    public static final int OBJECT_AND_VAR = 0;
    public static final int DATA_AND_VAR = 1;
    public static final int ONLY_VAR = 2;

    /**
     * @param ontology
     */
    void setOntology(D ontology);

    /**
     * Umoznuje pristup k ontologii.
     *
     * @return
     */
    D getOntology();

    boolean isReady();

    /**
     * The raw Set and Object return types leave element types to the implementation, so callers
     * must cast the results.
     */
    public Set getAncestorClasses(Object clazz);

    public Object getBottomDataProperty();

    /**
     * Jednourovnova.
     *
     * @return
     */
    public Object getBottomObjectProperty();

    public Set getClassHierarchy(Object node);

    public Set getDataProperties();

    public Map<Object, List> getDataTypeHierarchy();

    public Object getDefaultDataProperty();

    public Object getDefaultDataType();

    /**
     * Jednourovnova.
     *
     * @return
     */
    public Object getDefaultObjectProperty();

    public Set getIndividuals();

    public Set getObjectClasses();

    /**
     * Navratova hodnota narozdiel od {@link SymbolDomain#getSuperProperties(java.lang.Object, boolean) } vracia len ObjectProperty.
     *
     * @return
     */
    public Set getObjectProperties();

    public Object getOwlnothing();

    public Object getOwlthing();

    public Set getEmptyClasses();

    public Set getSubClasses(Object clazz);

    /**
     * The direct flag selects immediate subproperties or all of them, and the same holds for
     * getSuperProperties and isLeafProperty.
     */
    public Set getSubProperties(Object property, boolean direct);

    public Set getSuperClasses(Object clazz);

    public Set getSuperProperties(Object property, boolean direct);

    public Object getTopDataProperty();

    public Object getTopDataType();

    public Object getTopObjectProperty();

    public Object getType(XSDVocabulary type);

    /**
     * Returns a Term, whereas getOwlthing returns the unwrapped ontology object.
     */
    public Term getWrapedThing();

    public boolean isLeafClass(Object clazz);

    /**
     * @param property
     * @param direct
     * @return
     */
    public boolean isLeafProperty(Object property, boolean direct);

    public boolean isUseReasoner();

    public void setUseReasoner(boolean useReasoner);

    //==============================//
    /**
     * Vrati nove vytvorenu trochu univerzalnejsiu hodnotu.
     *
     * @param term
     * @param valType
     * @return
     */
    public GroundTerm wrap(Object term, int valType);

    /**
     * Vrati nove vytvorenu trochu univerzalnejsiu hodnotu pre literal.
     *
     * @param literal
     * @return
     */
    public GroundTerm wrapLiteral(Object literal);

    /**
     * Vrati realny nazov.
     *
     * @param val
     * @return
     */
    public String owl2String(Object val);

    // <editor-fold defaultstate="collapsed" desc="Which Type is entity.">
    public boolean isClass(Object clazz);

    public boolean isDataType(Object clazz);

    public boolean isIndividual(Object clazz);

    public boolean isLiteral(Object value);

    public boolean isObjectProperty(Object p);

    public boolean isDataProperty(Object p);

    /**
     * Gives an int code for the edge's property, not an ontology object.
     */
    public int getPropertyType(ICompoundEdge edge);

    // </editor-fold>

    public Set getIndividuals(Object p);

    /**
     * Vrati elementy dotazu, ktore nie su podporovane.
     *
     * @param query
     * @return
     */
    public Collection<IGraphElement> getNonSupportedElemnts(IQueryGraph query);
}
