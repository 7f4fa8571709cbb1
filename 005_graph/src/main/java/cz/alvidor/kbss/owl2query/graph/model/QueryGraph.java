package cz.alvidor.kbss.owl2query.graph.model;

import cz.alvidor.kbss.owl2query.graph.util.VariableGenerator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QueryGraph implements IQueryGraph {

    /**
     * Results of type inference. OBJECT_DATA means the type is not decided yet, and the searches
     * keep going while they see it.
     */
    public static final int OBJECT = 1;
    public static final int DATA = 2;
    public static final int OBJECT_DATA = 3;
    /**
     * Return codes of addVariable and removeVariable. They are ordered so that Math.max of two
     * codes keeps the stronger change: 1 > 0 > -1.
     */
    public static final int VARS_CHANGED = 1;
    public static final int VAR_REFS_CHANGED = 0;
    public static final int VARS_NOCHANGE = -1;

    /**
     * Changes collected for the next event. null means nothing is pending; the add helpers create
     * the object on demand.
     */
    protected QueryGraphChange chng = null;
    protected List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    //nodes and edges
    protected Map<Term, ABoxNode> aboxnodes = new HashMap<Term, ABoxNode>();
    /**
     * The stored edges are unique by argument and value, which addEdge enforces through getEdge.
     */
    protected Set<ABoxEdge> aboxpredicates = new HashSet<ABoxEdge>();
    protected Set<ICompoundEdge> properties = new HashSet<ICompoundEdge>();
    protected Map<Term, TBoxNode> tboxnodes = new HashMap<Term, TBoxNode>();
    protected Set<TBoxEdge> tboxpredicates = new HashSet<TBoxEdge>();
    protected Map<Term, RBoxNode> rboxnodes = new HashMap<Term, RBoxNode>();
    protected Set<RBoxEdge> rboxpredicates = new HashSet<RBoxEdge>();
    //other information
    protected Set<Variable> variables = new HashSet<Variable>();
    /**
     * ABox use is tracked as a plain set, not counted. A single removal clears ABox membership
     * however many ABox elements referenced the variable.
     */
    protected Set<Variable> aboxvars = new HashSet<Variable>();
    /**
     * TBox and RBox use is reference-counted per variable, and a variable leaves only when its
     * count reaches zero. Example: two TBox nodes referencing the same variable give it a count of
     * 2; removing one leaves 1, and the variable stays.
     */
    protected Map<Variable, Integer> tboxvars = new HashMap<Variable, Integer>();
    protected Map<Variable, Integer> rboxvars = new HashMap<Variable, Integer>();
    /**
     * A variable is a result variable unless listed here.
     */
    protected Set<Variable> nonresult = new HashSet<Variable>();
    /**
     * A variable is distinguished unless listed here.
     */
    protected Set<Variable> undistinguished = new HashSet<Variable>();

    @Override
    public boolean addChangeListener(final ChangeListener e) {
        // Backed by a list, so a listener added twice is notified twice.
        return listeners.add(e);
    }

    /**
     *
     * @param c set of ChangeListeners to remove
     * @return true if one or more listeners were removed; otherwise false
     */
    public boolean removeChangeListeners(Collection<?> c) {
        return listeners.removeAll(c);
    }

    /**
     *
     * Removes a single {@link ChangeListener} from list of registered listeners
     *
     * @param o the listener to remove
     * @return if listener was successfully removed, if listener is not in list
     * returns false.
     */
    @Override
    public boolean removeChangeListener(final Object o) {
        return listeners.remove(o);
    }

    /**
     * Called when the models content has changed, this implementation notifies
     * all registered {@link ChangeListener}s
     *
     * @param e change event, {@link QueryGraphChange}, or null if not change
     * event is available
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Listeners always receive a non-null event whose source is this graph.
        if (e == null)
            e = new QueryGraphChange(this);
        for (final ChangeListener l : listeners) { //notify all listeners on
            // change
            l.stateChanged(e);
        }
    }

    /**
     * cont must be the container that getNodeContainer gives for the node's kind.
     */
    protected void addNode(final Map cont, final INamedElement node) {
        cont.put(node.getId(), node);
        findAndAddVariable(node);
    }

    protected void removeNode(final Map cont, final INamedElement node) {
        cont.remove(node.getId());
        findAndRemoveVariable(node);
    }

    @Override
    public void addABoxNode(final ABoxNode node) {
        aboxnodes.put(node.getId(), node);
        findAndAddVariable(node);
    }

    @Override
    public void removeABoxNode(final ABoxNode node) {
        // The variable bookkeeping runs even when no node with this id was stored.
        aboxnodes.remove(node.getId());
        findAndRemoveVariable(node);
    }

    @Override
    public void addProperty(final ICompoundEdge prop) {
        // Variables are registered here only when the edge was newly stored and addEdge has not
        // registered them (it does for a plain CompoundEdge).
        final boolean ret = addEdge(properties, prop);
        if (ret && !prop.getClass().equals(CompoundEdge.class))
            findAndAddVariable(prop);
    }

    @Override
    public boolean removeProperty(final ICompoundEdge prop) {
        final boolean ret = removeEdge(properties, prop);
        if (ret)
            findAndRemoveVariable(prop);
        return ret;
    }

    @Override
    public Set<ICompoundEdge> getProperties() {
        // The live internal set is returned; changes made through it bypass the variable
        // bookkeeping and fire no event.
        return properties;
    }

    @Override
    public Collection<ABoxNode> getABoxNodes() {
        return aboxnodes.values();
    }

    /**
     * set new concept nodes
     *
     * <b>not supported in this Model</b>, does nothing
     */
    public void setNodes(final Set<ABoxNode> nodes) {
        // This model one can't set nodes directly only add or remove one by one
    }

    /**
     * @see IQueryGraph#getVariables()
     */
    @Override
    public Set<Variable> getVariables() {
        // The live set is returned; setVariables refills this same object.
        return variables;
    }

    /**
     * Replaces the content of the variable set with given variables
     */
    @Override
    public void setVariables(final Set<Variable> vars) {
        // Filled in place so references obtained earlier see the new content. The per-box sets and
        // counts are not touched.
        variables.clear();
        variables.addAll(vars);
    }

    /**
     * Gets all variables that are used in ABox nodes/edges
     *
     * @return Variables used in ABox
     * @see IQueryGraph#getABoxVariables()
     */
    @Override
    public Set<Variable> getABoxVariables() {
        return aboxvars;
    }

    @Override
    public Set<Variable> getRBoxVariables() {
        return rboxvars.keySet();
    }

    @Override
    public Set<Variable> getNotUsedRBoxVariables() {
        // A copy holding RBox variables that are counted but have no RBoxNode of their own.
        final Set<Variable> ret = new HashSet<Variable>(rboxvars.keySet());
        ret.removeAll(rboxnodes.keySet());
        return ret;
    }

    /**
     * Searches an element for variables and adds them to maintained list
     *
     * @param node
     *            INamedElement to search for variables in
     */
    protected int findAndAddVariable(final IGraphElement node) {
        int ret1 = VARS_NOCHANGE;
        int ret2 = VARS_NOCHANGE;

        if (node instanceof INamedElement) {
            final Term t = ((INamedElement) node).getId();
            if (t.isVariable())
                ret1 = addVariable(t.asVariable());
        }
        // Not an else branch: an element that is both named and compound contributes its id and
        // its assertion terms.
        if (node instanceof ICompoundAssertionElement) { // Compound edges
            final ICompoundAssertionElement c = (ICompoundAssertionElement) node;
            for (final Term t : c.getAssertionList()) {
                if (t.isVariable())
                    ret2 = addVariable(t.asVariable());
            }
        }
        // Math.max keeps the stronger of the two codes. An element without any variable yields
        // VARS_NOCHANGE.
        return Math.max(ret1, ret2);
    }

    /**
     * Adds one variable to some internal structures
     *
     * @param var variable to add
     * @return integer representing success of the addition
     *         <ul>
     *              <li>{@linkplain #VARS_CHANGED VARS_CHANGED} if new variable was
     *              added</li>
     *              <li>{@linkplain #VAR_REFS_CHANGED VAR_REFS_CHANGED} if just number
     *              of references of variable changed</li>
     *              <li>{@linkplain #VARS_NOCHANGE VARS_NOCHANGE} if addition failed</li>
     *         </ul>
     */
    protected int addVariable(final Variable var) {
        // set stays null for type 0 and for any type not listed, so only types 2 and 3 are
        // reference-counted.
        Map<Variable, Integer> set = null;
        final boolean ret1 = variables.add(var);
        // Defaults to true so a counted type that was already known reports VAR_REFS_CHANGED. Only
        // a type 0 variable already in aboxvars reports VARS_NOCHANGE.
        boolean ret2 = true;
        switch (var.getType()) {
            case Term.AVAR :
                ret2 = aboxvars.add(var);
                break;
            case Term.TVAR :
                set = tboxvars;
                break;
            case Term.RVAR :
                set = rboxvars;
                break;
        }
        if (set != null) {
            final Integer count = set.get(var);
            if (count != null) {
                set.put(var, count + 1);
            } else
                set.put(var, 1);
        }
        // A new variable is only recorded in the pending change here; listeners see it when
        // endTransanction or stateChanged fires.
        if (ret1) {
            chng = addAdded(chng, var, this);
            return VARS_CHANGED;
        }
        return ret2 ? VAR_REFS_CHANGED : VARS_NOCHANGE;
    }

    protected int findAndRemoveVariable(final IGraphElement node) {
        int ret1 = VARS_NOCHANGE;
        int ret2 = VARS_NOCHANGE;

        if (node instanceof INamedElement) {
            final Term t = ((INamedElement) node).getId();
            if (t.isVariable())
                ret1 = removeVariable(t.asVariable());
        }
        if (node instanceof ICompoundAssertionElement) { // Compound edges
            final ICompoundAssertionElement c = (ICompoundAssertionElement) node;
            for (final Term t : c.getAssertionList()) {
                if (t.isVariable())
                    ret2 = removeVariable(t.asVariable());
            }
        }
        return Math.max(ret1, ret2);
    }

    /**
     * A variable leaves the graph only when neither aboxvars nor the two count maps hold it any
     * longer. Leaving also drops its undistinguished and non-result flags, so a later re-add
     * starts out distinguished and as a result variable.
     */
    protected int removeVariable(final Variable var) {
        Map<Variable, Integer> map1 = null;
        Map<Variable, Integer> map2 = null;

        switch (var.getType()) {
            case Term.AVAR : {
                final boolean ret = aboxvars.remove(var);
                if (ret) {
                    // Still counted in TBox or RBox, so the variable stays in variables and keeps
                    // its flags.
                    if ((!tboxvars.containsKey(var))
                        && (!rboxvars.containsKey(var))) {
                        variables.remove(var);
                        undistinguished.remove(var);
                        nonresult.remove(var);
                        chng = addRemoved(chng, var, this);
                        return VARS_CHANGED;
                    }
                    return VAR_REFS_CHANGED;
                }
                return VARS_NOCHANGE;
            }
            case Term.TVAR : {
                map1 = tboxvars;
                map2 = rboxvars;
                break;
            }
            case Term.RVAR : {
                map1 = rboxvars;
                map2 = tboxvars;
                break;
            }
        }
        // map1 holds the counts of the variable's own box, and map2 is the other counted box,
        // which still has to be checked before the variable can be dropped.
        if (map1 != null) {
            final Integer count = map1.get(var);
            if (count != null) {
                // Example: a count of 3 becomes 2, and the variable stays in every set.
                if (count > 1) {
                    map1.put(var, count - 1);
                } else {
                    map1.remove(var);
                    if ((!aboxvars.contains(var))
                        && (!map2.containsKey(var))) {
                        variables.remove(var);
                        undistinguished.remove(var);
                        nonresult.remove(var);
                        chng = addRemoved(chng, var, this);
                        return VARS_CHANGED;
                    }
                }
                // Reached both after a plain decrement and after the last reference of this box is
                // gone while another box still uses the variable; both return VARS_NOCHANGE.
                return VARS_NOCHANGE;
            }
        }
        return VARS_NOCHANGE;
    }

    @Override
    public boolean isABoxVariables(final Variable var) {
        return aboxvars.contains(var);
    }

    @Override
    public boolean isRBoxVariables(final Variable var) {
        return rboxvars.containsKey(var);
    }

    @Override
    public boolean isTBoxVariables(final Variable var) {
        return tboxvars.containsKey(var);
    }

    /**
     * @see IQueryGraph#getTBoxVariables()
     */
    @Override
    public Set<Variable> getTBoxVariables() {
        return tboxvars.keySet();
    }

    @Override
    public Set<Variable> getNotUsedTBoxVariables() {
        // A copy holding TBox variables that are counted but have no TBoxNode of their own.
        final Set<Variable> ret = new HashSet<Variable>(tboxvars.keySet());
        ret.removeAll(tboxnodes.keySet());
        return ret;
    }

    /**
     * Gets undistinguished vars
     *
     * @return undistinguished variables
     * @see IQueryGraph#getUnDistinguished()
     */
    @Override
    public Set<Variable> getUnDistinguished() {
        return undistinguished;
    }

    /**
     * @see IQueryGraph#getDistinguished()
     */
    @Override
    public Set<Variable> getDistinguished() {
        // A copy; every variable not flagged undistinguished.
        final Set<Variable> vars = new HashSet<Variable>(variables);
        vars.removeAll(undistinguished);
        return vars;
    }

    /**
     * Checks if variable is distinguished
     *
     * @param var
     *            variable to check
     * @return <code>true</code> if distinguished; else <code>false</code>
     * @see IQueryGraph#isDistinguished(Variable)
     */
    @Override
    public boolean isDistinguished(final Variable var) {
        return !undistinguished.contains(var);
    }

    /**
     * Sets variable (de)distinguished, undistinguished variables are forced to be
     * non-result
     *
     * @param var    variable to add/remove
     * @param dist   distinguished status
     * @param result if distinguished variable should be made a result variable
     * @see #isDistinguished(Variable)
     * @see IQueryGraph#setDistinguished(Variable, boolean, boolean)
     */
    @Override
    public void setDistinguished(final Variable var, final boolean dist,
                                 final boolean result) {
        // Variables counted in TBox or RBox cannot become undistinguished; for them a request with
        // dist false ends in the else branch and they stay distinguished. An undistinguished
        // variable is always made non-result.
        if ((!dist) && (!tboxvars.containsKey(var))
            && (!rboxvars.containsKey(var))) {
            undistinguished.add(var);
            setResultVariable(var, false);
        } else {
            undistinguished.remove(var);
            // With dist true and result false, the result status is left as it was.
            if (result) {
                setResultVariable(var, result);
            }
        }
        // Fired at once with its own event, separate from any pending transaction change.
        stateChanged(addChanged(null, var, this));
    }

    /**
     * Checks if distinguished status of variable can be changed, that is the
     * variable is used neither in TBox nor in RBox
     *
     * @param var variable to check
     * @return true if distinguished status can be changed, otherwise false
     */
    @Override
    public boolean canEditDistinguished(final Variable var) {
        // The same condition setDistinguished uses to allow the undistinguished state.
        return ((tboxvars.get(var) == null) && (rboxvars.get(var) == null));
    }

    /**
     * Return a set of query result variables.
     *
     * @return Result set of variables (which vars should be included into result)
     * @see IQueryGraph#getResultVariables()
     */
    @Override
    public Set<Variable> getResultVariables() {
        // A copy; every variable not flagged non-result.
        final Set<Variable> vars = new HashSet<Variable>(variables);
        vars.removeAll(nonresult);
        return vars;
    }

    /**
     * Checks if variable is result variable
     *
     * @param var
     *            variable to check
     * @return <code>true</code> if result; else <code>false</code>
     * @see IQueryGraph#isResultVariable(Variable)
     */
    @Override
    public boolean isResultVariable(final Variable var) {
        return !nonresult.contains(var);
    }

    /**
     * Sets variable as result/non-result
     *
     * @param var    variable to add/remove
     * @param result result status
     * @see #isResultVariable(Variable)
     * @see IQueryGraph#setResultVariable(Variable, boolean)
     */
    @Override
    public void setResultVariable(final Variable var, final boolean result) {
        if (result) {
            nonresult.remove(var);
        } else {
            nonresult.add(var);
        }
        // Fires immediately on every call, so setDistinguished can produce two events.
        stateChanged(addChanged(null, var, this));
    }

    /**
     * Gets ABoxNode by its term reference, that optionally may be Term wrapping
     * variable
     *
     * @param v
     *            Term referencing ABoxNode
     * @return ABoxNode referenced by v
     */
    @Override
    public ABoxNode getABoxNode(final Term v) {
        return aboxnodes.get(v);
    }

    /**
     * Adds (new) TBoxNode to the graph, if node with same id is already in graph
     * it is replaced
     *
     * @param tbox
     *            TBoxNode to add to graph
     */
    @Override
    public void addTBoxNode(final TBoxNode tbox) {
        // A node with the same id is replaced, but the variable bookkeeping still runs, so a TBox
        // variable id gains one more reference each time.
        tboxnodes.put(tbox.getId(), tbox);
        findAndAddVariable(tbox);
    }

    /**
     * Removes TBoxNode from graph, if node is not in graph does nothing (invoking
     * this method when object is not in graph has no effect)
     *
     * @param tbox
     *            TBoxNode to remove from graph
     * @see #removeABoxNode(ABoxNode)
     */
    @Override
    public void removeTBoxNode(final TBoxNode tbox) {
        tboxnodes.remove(tbox.getId());
        findAndRemoveVariable(tbox);
    }

    @Override
    public void addRBoxNode(final RBoxNode rbox) {
        rboxnodes.put(rbox.getId(), rbox);
        findAndAddVariable(rbox);
    }

    @Override
    public void removeRBoxNode(final RBoxNode rbox) {
        rboxnodes.remove(rbox.getId());
        findAndRemoveVariable(rbox);
    }

    /**
     * Adds TBox predicate
     *
     * @param predicate
     *            TBox predicate to add
     * @return TRUE if predicate was added; otherwise FALSE
     */
    @Override
    public boolean addTBoxPredicate(final TBoxEdge predicate) {
        return addEdge(tboxpredicates, predicate);
    }

    /**
     * Removes TBox predicate predicate, subsequent invocation has no effect, since
     * it is already removed
     *
     * @param predicate
     *            predicate to remove
     * @return TRUE if predicate was removed; otherwise FALSE
     */
    @Override
    public boolean removeTBoxPredicate(final TBoxEdge predicate) {
        return removeEdge(tboxpredicates, predicate);
    }

    /**
     * Adds ABox predicate
     *
     * @return TRUE if predicate was added; otherwise FALSE
     */
    @Override
    public boolean addABoxPredicate(final ABoxEdge aboxP) {
        return addEdge(aboxpredicates, aboxP);
    }

    /**
     * Gets ABox predicate
     *
     * @param arg
     *            Object from which is edge outgoing
     * @param val
     *            Object to which edge address
     * @return Predicate Edge if such edge exists; otherwise NULL
     */
    @Override
    public ICompoundEdge getABoxPredicate(final Term arg, final Term val) {
        return getEdge(aboxpredicates, arg, val);
    }

    /**
     * Gets ABox predicates
     *
     * @return collection of predicates ABox edges
     */
    @Override
    public Collection<ABoxEdge> getABoxPredicates() {
        return aboxpredicates;
    }

    @Override
    public boolean addRBoxPredicate(final RBoxEdge edge) {
        return addEdge(rboxpredicates, edge);
    }

    @Override
    public ICompoundEdge getRBoxPredicate(final Term arg, final Term val) {
        return getEdge(rboxpredicates, arg, val);

    }

    @Override
    public Collection<RBoxEdge> getRBoxPredicates() {
        return rboxpredicates;
    }

    @Override
    public boolean removeRBoxPredicate(final RBoxEdge edge) {
        return removeEdge(rboxpredicates, edge);
    }

    @Override
    public boolean removeABoxPredicate(final ABoxEdge edge) {
        return removeEdge(aboxpredicates, edge);
    }

    /**
     * Gets the RBoxNode by its name.
     *
     * @param term
     *            Name of RBoxNode
     * @return RBoxNode
     */
    @Override
    public RBoxNode getRBoxNode(final Term term) {
        return rboxnodes.get(term);
    }

    /**
     * Gets the TBoxNode by Atom reference of this object.
     *
     * @param term
     *            Term reference object
     * @return TBoxNode
     */
    @Override
    public TBoxNode getTBoxNode(final Term term) {
        return tboxnodes.get(term);
    }

    /**
     * Method searches for element in this representation, based on its id
     *
     * @param e
     *            element to look for
     * @return object in graph representation, if e does not exists in graph maybe
     *         <code>null</code>
     */
    @Override
    public IGraphElement getElement(final IGraphElement e) {
        if (e instanceof INamedElement) {
            final INamedElement node = (INamedElement) e;
            final Map m = getNodeContainer(node);
            if (m != null) {
                return (IGraphElement) m.get(node.getId());
            }
        } else if (e instanceof ICompoundEdge) {
            final ICompoundEdge edge = (ICompoundEdge) e;
            final Collection c = getEdgeContainer(edge);
            if (c != null)
                return getEdge(c, edge.getArgument().getId(), edge.getValue()
                                                                  .getId());
        }
        return null;
    }

    /**
     * removes predicate from QueryContainer
     *
     * @param <T> parametrized type of edge
     * @param c collection containing instances of searched objects
     * @param edge predicate to remove
     * @return <code>true</code> if predicate was successfully found and removed;
     *         otherwise <code>false</code>
     */
    public <T extends ICompoundEdge> boolean removeEdge(final Collection<T> c,
                                                        final T edge) {
        // The lookup uses endpoint ids, so a different object with the same argument and value
        // removes the stored edge. When nothing is stored, only an edge of exactly class
        // CompoundEdge has its variables unregistered.
        final ICompoundEdge oldedge = getEdge(c, edge.getArgument().getId(), edge
                                                                              .getValue().getId());
        if (oldedge != null) {
            return c.remove(oldedge);
        } else {
            if (edge.getClass().equals(CompoundEdge.class)) {
                findAndRemoveVariable(edge);
            }
        }
        return false;
    }

    /**
     *
     * @param <T> parametrized type of edges
     * @param c collection containing instances of searched objects
     * @param edge predicate to add
     * @return <code>true</code> if predicate was successfully added; if
     *         predicate is already in collection false
     */
    public <T extends ICompoundEdge> boolean addEdge(final Collection<T> c,
                                                     final T edge) {
        // Uniqueness is by argument and value ids, not by equals; the first stored edge is kept.
        final ICompoundEdge oldedge = getEdge(c, edge.getArgument().getId(), edge
                                                                              .getValue().getId());
        if (oldedge != null) {
            return false;
        }
        final boolean ret = c.add(edge);
        // An exact class check, so subclasses of CompoundEdge skip variable registration.
        if (edge.getClass().equals(CompoundEdge.class)) {
            findAndAddVariable(edge);
        }
        return ret;
    }

    /**
     * Gets ICompoundEdge
     *
     * @param c Instance of QueryContainer specialization
     * @param arg Edge argument to look for, must be referenced by object in edge
     * @param val Edge value to look for, must be referenced by object in edge
     * @return ICompoundEdge is there is such edge in c; otherwise NULL
     */
    public ICompoundEdge getEdge(
                                 final Collection<? extends ICompoundEdge> c,
                                 final Term arg, final Term val) {
        // Linear scan that returns the first match.
        for (final ICompoundEdge prop : c) {
            if (prop.isNeighbourEdge(arg, val))
                return prop;
        }
        return null;
    }

    /**
     * Gets all edges that have <code>arg</code> as their argument
     *
     * @param edges Container of edges to search
     * @param arg Argument that edges should have
     * @return returns set of edges whose argument matches arg; otherwise
     *         returns empty set, returns <code>null</code> if arg is
     *         <code>null</code>
     */
    public Set<ICompoundEdge> getEdgesFromArg(
                                              final Set<? extends ICompoundEdge> edges, final Term arg) {
        // A null arg gives null rather than an empty set, so callers must check for it.
        if (arg == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();

        for (final ICompoundEdge edge : edges) {
            if (edge.getArgument().getId().equals(arg))
                ret.add(edge);
        }
        return ret;
    }

    /**
     * Gets all edges that have <code>t</code> as their argument or value
     *
     * @param edges Container of edges to search
     * @param t object referenced by value or argument
     * @return returns set of edges whose value or argument matches t; otherwise
     *         returns empty set, returns <code>null</code> if t is
     *         <code>null</code>
     */
    public Set<ICompoundEdge> getEdgesForNode(
                                              final Set<? extends ICompoundEdge> edges, final Term t) {

        if (t == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();
        for (final ICompoundEdge prop : edges) {
            if (prop.getValue().getId().equals(t)
                || prop.getArgument().getId().equals(t))
                ret.add(prop);
        }
        return ret;
    }

    /**
     * Gets all edges that have <code>val</code> as their value
     *
     * @param edges Container of edges to search
     * @param val Value that edges should have
     * @return returns set of edges whose value property matches val; otherwise
     *         returns empty set, returns <code>null</code> if val is
     *         <code>null</code>
     */
    public Set<ICompoundEdge> getEdgesFromVal(
                                              final Set<? extends ICompoundEdge> edges, final Term val) {
        if (val == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();

        for (final ICompoundEdge prop : edges) {
            if (prop.getValue().getId().equals(val))
                ret.add(prop);
        }
        return ret;
    }

    /**
     * Gets all elements that have <code>x</code> in their assertionlist
     *
     * @param elements Element set to search
     * @param x assertion to look for
     * @return returns set of elements that have x in their assertionlist,
     *         otherwise empty set, returns <code>null</code> if x is
     *         <code>null</code>
     */
    public <T extends ICompoundAssertionElement> Set<T> getElementsWithAssertion(
                                                                                 final Set<T> elements, final Term x) {
        if (x == null)
            return null;
        final Set<T> ret = new HashSet<T>();
        for (final T el : elements) {
            if (el.getAssertionList().contains(x)) {
                ret.add(el);
            }
        }
        return ret;
    }

    /**
     * Gets property from query
     *
     * @param arg
     *            Object from which is edge outgoing
     * @param val
     *            Object to which edge address
     * @return Property Edge if such edge exists; otherwise NULL
     * @see IQueryGraph#getProperty(Term, Term)
     */
    @Override
    public ICompoundEdge getProperty(final Term arg, final Term val) {
        return getEdge(properties, arg, val);
    }

    /**
     * Gets all properties with argument arg
     *
     * @param arg Object from which is edge outgoing
     * @return returns set of edges; otherwise emptyset, if arg is <code>null</code>
     *         returns <code>null</code>
     * @see IQueryGraph#getPropertiesFromArg(Term)
     */
    @Override
    public Set<ICompoundEdge> getPropertiesFromArg(final Term arg) {
        if (arg == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();

        for (final ICompoundEdge prop : properties) {
            if (prop.getArgument().getId().equals(arg))
                ret.add(prop);
        }
        return ret;
    }

    @Override
    public Set<ICompoundEdge> getPropertiesFromVal(final Term val) {
        if (val == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();

        for (final ICompoundEdge prop : properties) {
            if (prop.getValue().getId().equals(val))
                ret.add(prop);
        }
        return ret;
    }

    @Override
    public Set<ICompoundEdge> getPropertiesFromNode(final Term t) {
        if (t == null)
            return null;
        final Set<ICompoundEdge> ret = new HashSet<ICompoundEdge>();

        for (final ICompoundEdge prop : properties) {
            if ((prop.getValue().getId().equals(t))
                || (prop.getArgument().getId().equals(t)))
                ret.add(prop);
        }
        return ret;
    }

    /**
     * Gets TBox predicate
     *
     * @param arg
     *            Object from which is edge outgoing
     * @param val
     *            Object to which edge address
     * @return Predicate Edge if such edge exists; otherwise NULL
     */
    @Override
    public ICompoundEdge getTBoxPredicate(final Term arg, final Term val) {
        return getEdge(tboxpredicates, arg, val);
    }

    /**
     * Gets TBox predicates
     *
     * @return collection of predicates TBox edges
     */
    @Override
    public Collection<TBoxEdge> getTBoxPredicates() {
        return tboxpredicates;
    }

    /**
     * Gets TBoxNodes
     *
     * @return collection of TBoxNodes
     */
    @Override
    public Collection<? extends TBoxNode> getTBoxNodes() {
        return tboxnodes.values();
    }

    /**
     * Gets RBoxNodes
     *
     * @return collection of RBoxNodes
     */
    @Override
    public Collection<? extends RBoxNode> getRBoxNodes() {
        return rboxnodes.values();
    }

    /**
     *
     * to be used by the child elements to report their changements
     *
     * @param newnode element that has changed (may be <code>null</code>)
     * @param oldnode old element search by its id in graph before update
     * @see IQueryGraph#elementChanged(IGraphElement, IGraphElement)
     */
    @Override
    public void elementChanged(final IGraphElement newnode,
                               final IGraphElement oldnode) {
        boolean changed = false;

        if (newnode instanceof INamedElement) {
            // check for change of the key
            final INamedElement n1 = (INamedElement) newnode;
            // oldnode must be of the same kind as newnode, or this cast throws.
            final INamedElement n2 = (INamedElement) oldnode;
            if (!n1.getId().equals(n2.getId())) {
                changed = true;
                final Term t = n1.getId();
                // undistinguished and result
                if ((t.getType() == Term.TVAR)
                    || (t.getType() == Term.RVAR)) {
                    final ABoxNode n = aboxnodes.get(t);
                    if ((undistinguished.remove(t.asVariable())) && (n != null)) {
                        chng = addChanged(chng, n, this);
                    }
                }
                // update the element
                removeElementImpl(oldnode);
                addElemetImpl(newnode);
            }
        }
        if (newnode instanceof ICompoundAssertionElement) {

            // check for change in the variables
            final ICompoundAssertionElement c1 = (ICompoundAssertionElement) newnode;
            final ICompoundAssertionElement c2 = (ICompoundAssertionElement) oldnode;

            // Builds a multiset difference between the two assertion lists. Each term of the new
            // list cancels one matching occurrence in the old list. Example: old [a, b, b] and new
            // [b, c] register c, and leave del = [a, b] to be unregistered.
            final List<Term> l1 = (List<Term>) c1.getAssertionList();
            final List<Term> del = new ArrayList<Term>(c2.getAssertionList());
            for (final Term t : l1) {
                if (del.contains(t)) {
                    del.remove(t);
                } else {
                    changed = true;
                    if (t.isVariable()) {
                        addVariable(t.asVariable());
                    }
                }
            }

            for (final Term t : del) { // Updating the variables
                changed = true;
                if (t.isVariable()) {
                    removeVariable(t.asVariable());
                }
            }
        }
        // One changed entry per call; addToList ignores an element that is already recorded.
        if (changed)
            chng = addChanged(chng, newnode, this);
    }

    @Override
    public void endTransanction() {
        // Fires even when nothing is pending, because stateChanged replaces a null event with an
        // empty one.
        stateChanged(chng);
        chng = null;
    }

    /**
     * starts collecting changes of the graph, they are fired at once by
     * {@link #endTransanction()}
     *
     * @see IQueryGraph#startTransanction()
     */
    @Override
    public void startTransanction() {
        // Always starts from a fresh change object, so changes collected but not yet fired are
        // dropped.
        chng = getQueryChange(null, this);
    }

    /**
     * gets container of objects in graph that are subclass of INamedElement, that
     * is AbstractNode
     *
     * @param e AbstractNode for which container is seeked
     * @return container of e's type object in this graph, <code>null</code> if
     *         there is no container for e's type
     */
    protected Map getNodeContainer(final INamedElement e) {
        // The first matching type wins; the order decides where an element belonging to several of
        // these types goes.
        if (e instanceof ABoxNode) {
            return aboxnodes;
        } else if (e instanceof RBoxNode) {
            return rboxnodes;
        } else if (e instanceof TBoxNode) {
            return tboxnodes;
        }
        return null;
    }

    /**
     * gets container of objects in graph that are subclass of IEdge, that is
     * aboxpredicates, compound Edge, rboxPredicates or TBox Predicates
     *
     * @param e IEdge for which container is seeked
     * @return container of e's type object in this graph, <code>null</code> if
     *         there is no container for e's type
     */
    protected Collection getEdgeContainer(final IEdge e) {
        // The specific edge types are tested before CompoundEdge, so each goes to its own set
        // rather than to properties.
        if (e instanceof RBoxEdge) {
            return rboxpredicates;
        } else if (e instanceof TBoxEdge) {
            return tboxpredicates;
        } else if (e instanceof ABoxEdge) {
            return aboxpredicates;
        } else if (e instanceof CompoundEdge) {
            return properties;
        }
        return null;
    }

    @Override
    public void addElement(final IGraphElement element) {
        // Recorded as added before insertion, even if no container matches or an equal edge is
        // already stored.
        chng = addAdded(chng, element, this);
        addElemetImpl(element);
    }

    protected void addElemetImpl(final IGraphElement element) {

        if (element instanceof INamedElement) {
            final INamedElement node = (INamedElement) element;
            final Map m = getNodeContainer(node);
            if (m != null) {
                addNode(m, node);
            }
        } else if (element instanceof ICompoundEdge) {
            final ICompoundEdge edge = (ICompoundEdge) element;
            final Collection c = getEdgeContainer(edge);
            if (c != null)
                addEdge(c, edge);
        }
    }

    @Override
    public void removeElement(final IGraphElement element) {
        chng = addRemoved(chng, element, this);
        removeElementImpl(element);
    }

    protected void removeElementImpl(final IGraphElement element) {
        if (element instanceof INamedElement) {
            final INamedElement node = (INamedElement) element;
            final Map m = getNodeContainer(node);
            if (m != null) {
                removeNode(m, node);
            }
        } else if (element.getClass().equals(CompoundEdge.class)) {
            removeProperty((CompoundEdge) element);
        } else if (element instanceof CompoundEdge) {
            final ICompoundEdge edge = (ICompoundEdge) element;
            final Collection c = getEdgeContainer(edge);
            if (c != null)
                removeEdge(c, edge);
        }
    }

    /**
     * Checks whether <code>t</code> has type 'type', it is true if it has assigned
     * unary predicate 'type' or 'directType'
     *
     * @param t instance for which assertion is required
     * @return <code>true</code> if there is such assertion, otherwise
     *         <code>false</code>
     */
    @Override
    public boolean hasType(final Term t) {
        final PredicateTerm type = PredicateTerm.convert(PredicateType.Type);
        final PredicateTerm directType = PredicateTerm.convert(PredicateType.DirectType);
        for (final ABoxEdge edge : aboxpredicates) {
            if ((edge.getArgument().getId().equals(t))
                && ((edge.contains(type)) || (edge.contains(directType)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * looks for edges of element that decide its type; edges that do not decide
     * it and should be searched further are stored into loc
     *
     * @param element AbstractNode whose edges are searched
     * @param loc edges of element to be searched further
     * @return {@linkplain QueryGraph#OBJECT} if element is constrained to be an
     *         object, type of a deciding RBox edge, otherwise
     *         {@linkplain QueryGraph#OBJECT_DATA}
     */
    public int getNonConstraintEdges(final IGraphElement element,
                                     final Set<ICompoundEdge> loc) {
        // Any ABox edge touching the node, or any property leaving it, fixes the node as OBJECT.
        // Properties that only end at the node leave it undecided and are handed back in loc for
        // further search.
        if (element instanceof ABoxNode) {
            final Term t = ((ABoxNode) element).getId();
            Set<? extends ICompoundEdge> tmp = getEdgesForNode(aboxpredicates, t);
            if ((tmp != null) && (!tmp.isEmpty()))
                return QueryGraph.OBJECT;
            tmp = getEdgesFromArg(properties, t);
            if ((tmp != null) && (!tmp.isEmpty()))
                return QueryGraph.OBJECT;
            tmp = getEdgesFromVal(properties, t);
            if ((tmp != null) && (!tmp.isEmpty()))
                loc.addAll(tmp);
        } else if (element instanceof TBoxNode) {
            return QueryGraph.OBJECT;
        } else if (element instanceof RBoxNode) {
            final Term t = ((RBoxNode) element).getId();

            final Set<? extends ICompoundEdge> tmpSet = getEdgesForNode(rboxpredicates, t);

            // The first RBox edge with a decided type wins. Otherwise all those RBox edges, and
            // every property that names the node in its assertions, go into loc.
            if ((tmpSet != null) && (!tmpSet.isEmpty())) { // RBOX property assertion
                for (final ICompoundEdge e : tmpSet) {
                    final int type;
                    if ((type = getElementType(e)) != QueryGraph.OBJECT_DATA)
                        return type;
                }
                loc.addAll(tmpSet);
            }
            loc.addAll(getElementsWithAssertion(properties, t));
        }
        return QueryGraph.OBJECT_DATA;
    }

    /**
     * Only the leading run of PredicateTerms is examined, because the scan stops at the first term
     * of another kind.
     */
    boolean isCompuondPredicateObject(final ICompoundAssertionElement e) {
        for (final Term t : e.getAssertionList()) {
            if (!(t instanceof PredicateTerm))
                break;
            if (PredicateType.isObject(((PredicateTerm) t).getPredicate()))
                return true;
        }
        return false;
    }

    int getConstantType(final GroundTerm t) {
        // URIs other than data properties denote objects
        if ((t.isURI()) && (t.getType() != Term.DATAPROPERTY))
            return QueryGraph.OBJECT;
        // neither literal nor datatype or data property: type is not decided
        else if ((!t.isLiteral()) && (t.getType() != Term.DATATYPE)
                 && (t.getType() != Term.DATAPROPERTY))
            return QueryGraph.OBJECT_DATA;
        else
            return QueryGraph.DATA;
    }

    /**
     * Order of checks: a TBoxNode is OBJECT; a compound element with an object predicate is
     * OBJECT, and one with DatatypeProperty is DATA. Otherwise any constant decides, and without
     * one the type stays OBJECT_DATA.
     */
    @Override
    public int getElementType(final IGraphElement element) {
        GroundTerm gt;
        if (element instanceof TBoxNode) {
            return QueryGraph.OBJECT;
        } else if (element instanceof ICompoundAssertionElement) {
            if (isCompuondPredicateObject((ICompoundAssertionElement) element))
                return QueryGraph.OBJECT;

            final PredicateTerm pt = PredicateTerm
                    .convert(PredicateType.DatatypeProperty);
            if (((ICompoundAssertionElement) element).getAssertionList()
                                                     .contains(pt))
                return QueryGraph.DATA;
        }

        if ((gt = getConstant(element)) != null)
            return getConstantType(gt);
        else
            return QueryGraph.OBJECT_DATA;
    }

    /**
     * Tries to find all constraints
     */
    @Override
    public int getConstrainedType(final IGraphElement a) {
        // Depth-first walk from a, returning the first decided type it meets. closedset stops
        // nodes and plain property edges from being visited twice. edges collects the edges found
        // for one popped element and is emptied after each round.
        final Set<IGraphElement> closedset = new HashSet<IGraphElement>();
        final Stack<IGraphElement> stack = new Stack<IGraphElement>();

        final Set<ICompoundEdge> edges = new HashSet<ICompoundEdge>();
        final IGraphElement start = a;
        stack.push(a);

        while (!stack.empty()) {
            final IGraphElement element = stack.pop();
            if (!element.getClass().equals(CompoundEdge.class)) {
                if (element instanceof IEdge) { // add nodes
                    Node el = (Node) ((IEdge) a).getArgument();
                    int type = getElementType(el);
                    if (type != QueryGraph.OBJECT_DATA)
                        return type;

                    stack.push(el);

                    el = (Node) ((IEdge) a).getValue();
                    type = getElementType(el);
                    if (type != QueryGraph.OBJECT_DATA)
                        return type;

                    stack.push(el);
                } else {
                    closedset.add(element);
                    final int type = getNonConstraintEdges(element, edges);
                    if (type != QueryGraph.OBJECT_DATA)
                        return type;

                    // A node with nothing left to follow skips the edge loop.
                    if (edges.isEmpty())
                        continue;

                }
            } else {
                edges.add((ICompoundEdge) element);
            }

            // process property assertions
            for (final ICompoundEdge edge : edges) {

                Node el = (Node) edge.getValue();
                if (edge.getClass().equals(CompoundEdge.class)) {
                    // check property assertions
                    if (closedset.contains(edge))
                        continue;
                    closedset.add(edge);

                    final int type;
                    // The start edge's own type is not consulted here, only what it leads to.
                    if ((!edge.equals(start)) && ((type = getElementType(edge)) != QueryGraph.OBJECT_DATA))
                        return type;

                    // property assertions of edges
                    for (final Term t : edge.getAssertionList()) {
                        final RBoxNode rbnode = getRBoxNode(t);
                        if ((rbnode != null) && (!closedset.contains(rbnode))) {
                            final int type1;
                            if ((type1 = getElementType(rbnode)) != QueryGraph.OBJECT_DATA)
                                return type1;

                            stack.push(rbnode);
                        }
                    }
                } else if (el.equals(element))
                    el = (Node) edge.getArgument();
                if (!closedset.contains(el)) {
                    final int type = getElementType(el);
                    if (type != QueryGraph.OBJECT_DATA)
                        return type;
                    stack.push(el);
                }

            }
            edges.clear();
        }
        // Nothing reachable decided the type.
        return QueryGraph.OBJECT_DATA;
    }

    /**
     * Tries to find if graph element is connected with some constant using
     * ICompoundEdge or if node contains constant GroundTerm search is stopped
     *
     * @param a IGraphElement, that is connected to constant
     * @return GroundTerm referencing the constant if such term exists; otherwise
     *         <code>null</code>
     */
    public GroundTerm getConstant(final IGraphElement a) {
        // A node with a ground id yields that id. An element whose class is exactly CompoundEdge
        // yields the first ground term of getProperties. Everything else, subclasses included,
        // yields null.
        if ((a instanceof INamedElement)
            && (((INamedElement) a).getId().isGround()))
            return ((INamedElement) a).getId().asGroundTerm();
        else if (a.getClass().equals(CompoundEdge.class)) {
            for (final Term t : ((CompoundEdge) a).getProperties()) {
                if (t.isGround())
                    return t.asGroundTerm();
            }
        }
        return null;
    }

    /**
     * Prints one ObjectPropertyAssertion block per declared method to standard output; the method
     * order of getDeclaredMethods is unspecified.
     */
    public static void printModifierAssertion() {
        final String methodstr = "m";
        int counter = 2;
        for (final Method m : QueryGraph.class.getDeclaredMethods()) {
            System.out.println("    <ObjectPropertyAssertion>");
            System.out.println("        <ObjectProperty IRI=\"#hasMethodName\"/>");
            System.out
                    .println("        <NamedIndividual IRI=\"#" + methodstr + counter++
                             + "\"/>");
            System.out.println("        <NamedIndividual IRI=\"#" + m.getName()
                               + "\"/>");
            System.out.println("    </ObjectPropertyAssertion>");
        }
    }

    /**
     * Prints declared method signatures in an unspecified order.
     */
    public static void tst() {
        for (final Method m : QueryGraph.class.getDeclaredMethods()) {
            System.out.println(m.toString());
        }
    }

    public static void main(final String[] args) {
        QueryGraph.tst();
    }

    /**
     * Class for holding changed/removed/added graph elements
     *
     */
    public static class QueryGraphChange extends ChangeEvent {

        /**
         * The lists start as the shared immutable empty list. Add only through addToList, which
         * swaps in an ArrayList first.
         */
        public QueryGraphChange(final Object source) {
            super(source);
        }

        /**
         * contains changed elements
         */
        @SuppressWarnings("unchecked")
        public List changed = Collections.EMPTY_LIST;
        public List removed = Collections.EMPTY_LIST;
        public List added = Collections.EMPTY_LIST;
    }

    /**
     * May return a new instance, so callers must keep the returned value.
     */
    public static QueryGraphChange addChanged(QueryGraphChange chng,
                                              final Object el, final IQueryGraph query) {
        chng = getQueryChange(chng, query);
        chng.changed = addToList(chng.changed, el);
        return chng;
    }

    public static QueryGraphChange addRemoved(
                                              QueryGraphChange chng, final Object el,
                                              final IQueryGraph query) {
        chng = getQueryChange(chng, query);
        chng.removed = addToList(chng.removed, el);
        return chng;
    }

    @SuppressWarnings("unchecked")
    public static QueryGraphChange addAdded(QueryGraphChange chng,
                                            final Object el, final IQueryGraph query) {
        chng = getQueryChange(chng, query);
        chng.added = addToList(chng.added, el);
        return chng;
    }

    protected static QueryGraphChange getQueryChange(QueryGraphChange chng,
                                                     final Object query) {
        if (chng == null)
            chng = new QueryGraphChange(query);
        return chng;
    }

    @SuppressWarnings("unchecked")
    static protected List<IGraphElement> addToList(List list, final Object el) {
        // equals against EMPTY_LIST also matches any other empty list, which is then replaced too.
        // Duplicates are skipped by equals.
        if ((list == null) || (list.equals(Collections.EMPTY_LIST)))
            list = new ArrayList();
        if (!list.contains(el))
            list.add(el);
        return list;
    }

    /**
     * The whole import runs as one transaction and fires a single event at the end. Each element
     * the domain cannot support gets a fresh variable of type 0, 2 or 3 matching its box.
     */
    @Override
    public void importIntoDomain(final SymbolDomain domain) {
        startTransanction();
        final Collection<IGraphElement> unresolved = domain
                                                             .getNonSupportedElemnts(this);
        final VariableGenerator vargen = VariableGenerator
                                                          .getRegisterd(this);
        for (final IGraphElement el : unresolved) {
            if (el instanceof Node) {
                Variable var = null;
                if (el instanceof ABoxNode)
                    var = vargen.allocateNextUnusedVar(Term.AVAR);
                else if (el instanceof TBoxNode)
                    var = vargen.allocateNextUnusedVar(Term.TVAR);
                else if (el instanceof RBoxNode)
                    var = vargen.allocateNextUnusedVar(Term.RVAR);
                if (var != null) {
                    final IGraphElement oldelement = GraphElementFactory
                                                                        .getFactory()
                                                                        .createElement(
                                                                                       el.getClass(),
                                                                                       null);
                    // The copy is taken before setId, so oldelement still carries the old id that
                    // elementChanged needs to find and remove the stored entry.
                    el.copyTo(oldelement);
                    ((Node) el).setId(var);
                    elementChanged(el, oldelement);
                }
            } else if (el instanceof CompoundEdge) {
                final IGraphElement oldelement = GraphElementFactory
                                                                    .getFactory()
                                                                    .createElement(el.getClass(),
                                                                                   null);
                el.copyTo(oldelement);
                boolean transformed = false;
                elementChanged(el, oldelement);
                for (final Term t : ((CompoundEdge) el).getAssertionList()) {
                    // properties unknown to the domain are replaced by RBox variables
                    if ((t.isGround())
                        && (((t.getType() == Term.DATAPROPERTY) && (!domain
                                                        .isDataProperty(t
                                                                         .asGroundTerm()
                                                                         .getWrappedObject()))) || ((t
                                                                                                      .getType() == Term.OBJPROPERTY) && (!domain
                                                                                                                              .isObjectProperty(t
                                                                                                                                                 .asGroundTerm()
                                                                                                                                                 .getWrappedObject()))))) {
                        transformed = true;
                        ((CompoundEdge) el).remove(t);
                        final Variable var = vargen
                                                   .allocateNextUnusedVar(Term.RVAR);
                        ((CompoundEdge) el).add(var);

                    }
                }
                // Diffs the rewritten assertion list against the copy. Replaced properties are
                // unregistered and the new RBox variables are registered.
                if (transformed) {
                    elementChanged(el, oldelement);
                }
            }
        }
        // Fires even when nothing was unresolved.
        endTransanction();
    }
}
