/*
 * Base of all terms: an integer role code plus static helpers that map between codes. The expandTo
 * methods turn a kind (OBJECT, DATA or VAR) into the matching property, class or instance code,
 * and getNodeType groups concrete codes into INSTANCE, TYPE or PROPERTY. Subclasses override
 * isVariable or isGround, and terms sort by the text of toString.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.io.Serializable;

/**
 * Tato trieda je vlastne rozhranie generickeho typu T ku ktoremu je pripojenym.
 *
 */
public abstract class Term<T> implements Serializable, Comparable<Term> {

    public static final int AVAR = 0;////Zakladna premena.
    public static final int IVAR = 20;//OBJECT VARIABLE
    public static final int LVAR = 21;//DATA VALUE VARIABLE
    public static final int ILVAR = 22;//OBJECTandDATA VALUE VARIABLE
    public static final int TVAR = 2;
    public static final int CVAR = 40;
    public static final int RVAR = 3;
    public static final int OPVAR = 30;
    public static final int DPVAR = 31;
    //Variable, ktora moze byt objectpropertou aj datapropertou.
    public static final int ODPVAR = 32;
    public static final int CLASS = 4;
    public static final int DATATYPE = 5;
    public static final int OBJPROPERTY = 6;
    public static final int DATAPROPERTY = 7;
    public static final int INDIVIDUAL = 8;
    public static final int LITERAL = 9;
    public static final int PREDICATE = 10;
    public static final int OBJECT = 11;
    public static final int DATA = 12;
    public static final int VAR = 13;
    public static final int TYPE = 14;
    public static final int PROPERTY = 15;
    public static final int INSTANCE = 16;
    /**
     * Term doesn't has any role.
     */
    public static final int NONE = -1;
    /**
     * For variable.
     */
    protected int type;

    //<editor-fold defaultstate="collapsed" desc="Semanticke type">
    public static int expandToPropertyType(int type) {
        // Example: expandToPropertyType(OBJECT) gives OBJPROPERTY (6); any code other than OBJECT,
        // DATA or VAR gives NONE (-1). The two methods below follow the same three cases.
        switch (type) {
            case OBJECT:
                return OBJPROPERTY;
            case DATA:
                return DATAPROPERTY;
            case VAR:
                return RVAR;
        }
        return NONE;
    }

    public static int expandToClassType(int type) {
        switch (type) {
            case OBJECT:
                return CLASS;
            case DATA:
                return DATATYPE;
            case VAR:
                return TVAR;
        }
        return NONE;
    }

    public static int expandToInstanceType(int type) {
        switch (type) {
            case OBJECT:
                return INDIVIDUAL;
            case DATA:
                return LITERAL;
            case VAR:
                return AVAR;
        }
        return NONE;
    }

    /**
     * Only the nine listed codes map to a group; IVAR, CVAR, OPVAR and the other specialised
     * variable codes fall through to NONE.
     */
    public static int getNodeType(int type) {
        switch (type) {
            case AVAR:
            case INDIVIDUAL:
            case LITERAL:
                return INSTANCE;
            case TVAR:
            case CLASS:
            case DATATYPE:
                return TYPE;
            case DATAPROPERTY:
            case OBJPROPERTY:
            case RVAR:
                return PROPERTY;
        }
        return NONE;
    }
//</editor-fold>

    public static boolean isLiteral(int type) {
        return type == LITERAL;
    }

    public static boolean isURI(int type) {
        // Every code except LITERAL counts as a URI, including NONE and all variable codes.
        return !isLiteral(type);
    }

//<editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * @param type
     */
    public Term(int type) {
        this.type = type;
    }

    public Variable<T> asVariable() {
        // Unchecked cast; it throws ClassCastException when this term is not a Variable, and
        // asGroundTerm behaves the same way for GroundTerm.
        return (Variable<T>) this;
    }

    public GroundTerm<T> asGroundTerm() {
        return (GroundTerm<T>) this;
    }

    public boolean isVariable() {
        // Both flags default to false, so a plain Term is neither; PredicateTerm, for example,
        // overrides isGround to return true.
        return false;
    }

    public boolean isGround() {
        return false;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Getter a setter">
    /**
     *
     * @return
     */
    public int getType() {
        return type;
    }

    //</editor-fold>
    public String shortForm() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int compareTo(Term o) {
        // Sorting compares toString text, so a term printing as Functional comes before one
        // printing as Symmetric.
        return toString().compareTo(o.toString());
    }
}
