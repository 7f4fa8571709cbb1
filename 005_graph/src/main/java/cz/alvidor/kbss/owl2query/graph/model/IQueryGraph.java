package cz.alvidor.kbss.owl2query.graph.model;

import java.util.Collection;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public interface IQueryGraph {

    /**
     * Box codes 0, 1 and 2 are plain ints, so they must stay distinct for an int to tell the ABox,
     * TBox and RBox apart.
     */
    public static final int ABOX = 0;
    public static final int TBOX = 1;
    public static final int RBOX = 2;

    /**
     * Generic listener support
     */
    public boolean addChangeListener(ChangeListener l);

    /**
     * Takes any Object, while addChangeListener accepts only a ChangeListener.
     */
    public boolean removeChangeListener(Object l);

    /**
     * Listener
     * <p/>
     * @param e
     */
    public void stateChanged(ChangeEvent e);

    /**
     * Listener
     * <p/>
     * @param source
     */
    public void removeElement(IGraphElement source);

    /**
     * Listener
     * <p/>
     * @param source
     */
    public void addElement(IGraphElement source);

    /**
     * Listener
     * <p/>
     * @param source
     * @param old
     */
    public void elementChanged(IGraphElement source, IGraphElement old);

    /**
     * Paired with endTransanction below. Both names are spelled this way, so implementations and
     * callers must use that exact spelling.
     */
    public void startTransanction();

    public void endTransanction();

    /**
     * Returns an instance of IGraphElement which is inside an query.
     * <p/>
     * @param inEl
     * @return
     */
    public IGraphElement getElement(IGraphElement inEl);

    public void addABoxNode(ABoxNode abox);

    public void removeABoxNode(ABoxNode abox);

    /**
     * Returns Named elements from ABox, which could be not only {@link Node} but
     * also ABoxChildElement.
     * <p/>
     * @param <T>
     * @param id
     * @return
     */
    public <T extends ABoxNode> T getABoxNode(Term id);

    /**
     * Vraci 3 typy elementu ( {@link IABoxChildElement}, {@link ABoxNode} a
     * {@link ABoxEdge} )
     * <p/>
     * @return
     */
    public Collection<? extends ABoxNode> getABoxNodes();

    public boolean addABoxPredicate(ABoxEdge predicate);

    public boolean removeABoxPredicate(ABoxEdge predicate);

    /**
     * Looks up the predicate edge between two terms. The TBox and RBox lookups below take the same
     * (from, to) order.
     */
    public ICompoundEdge getABoxPredicate(Term from, Term to);

    public Collection<ABoxEdge> getABoxPredicates();

    /**
     * PropertyAssertion
     * <p/>
     * @param edge
     */
    public void addProperty(ICompoundEdge edge);

    /**
     * PropertyAssertion
     * <p/>
     * @param prop
     */
    public boolean removeProperty(ICompoundEdge prop);

    public Set<ICompoundEdge> getProperties();

    /**
     * Looks up one property assertion by its argument term and its value term, in that order.
     */
    public ICompoundEdge getProperty(Term arg, Term val);

    /**
     * Vraci vsechny edge s in == arg.
     * <p/>
     * @param arg
     * @return
     */
    public Set<ICompoundEdge> getPropertiesFromArg(Term arg);

    /**
     * Vraci vsechny edge s out == val.
     * <p/>
     * @param val
     * @return
     */
    public Set<ICompoundEdge> getPropertiesFromVal(Term val);

    /**
     * Vrati vsechny elementy z in nebo out == var.
     * <p/>
     * @param var
     * @return
     */
    public Set<ICompoundEdge> getPropertiesFromNode(Term var);

    /**
     * TBOX
     * <p/>
     * @param tbox
     */
    void addTBoxNode(TBoxNode tbox);

    public void removeTBoxNode(TBoxNode tbox);

    public Collection<? extends TBoxNode> getTBoxNodes();

    public TBoxNode getTBoxNode(Term var);

    public boolean addTBoxPredicate(TBoxEdge predicate);

    public boolean removeTBoxPredicate(TBoxEdge predicate);

    public ICompoundEdge getTBoxPredicate(Term from, Term to);

    public Collection<TBoxEdge> getTBoxPredicates();

    /**
     * RBOX
     * <p/>
     * @param rbox
     */
    void addRBoxNode(RBoxNode rbox);

    public void removeRBoxNode(RBoxNode rbox);

    public Collection<? extends RBoxNode> getRBoxNodes();

    public RBoxNode getRBoxNode(Term var);

    public boolean addRBoxPredicate(RBoxEdge predicate);

    public boolean removeRBoxPredicate(RBoxEdge predicate);

    public ICompoundEdge getRBoxPredicate(Term from, Term to);

    public Collection<RBoxEdge> getRBoxPredicates();

    public Set<Variable> getUnDistinguished();

    public Set<Variable> getDistinguished();

    public boolean isDistinguished(Variable var);

    /**
     * Sets both whether the variable is distinguished and the defaultEdit flag in a single call.
     */
    public void setDistinguished(Variable var, boolean distinguish, boolean defaultEdit);

    /**
     * Lets a caller check whether setDistinguished may be applied to this variable.
     */
    public boolean canEditDistinguished(Variable var);

    public Set<Variable> getResultVariables();

    public Set<Variable> getVariables();

    public void setVariables(Set<Variable> vars);

    public boolean isResultVariable(Variable var);

    public void setResultVariable(Variable var, boolean result);

    public Set<Variable> getABoxVariables();

    public Set<Variable> getRBoxVariables();

    public Set<Variable> getTBoxVariables();

    public boolean isABoxVariables(Variable var);

    public boolean isRBoxVariables(Variable var);

    public boolean isTBoxVariables(Variable var);

    public Set<Variable> getNotUsedRBoxVariables();

    public Set<Variable> getNotUsedTBoxVariables();

    public boolean hasType(Term term);

    public int getConstrainedType(IGraphElement gEl);

    public int getElementType(IGraphElement inEl);

    public void importIntoDomain(SymbolDomain ds);
}
