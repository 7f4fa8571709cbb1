/*
 * Holds one run's result variables and answer rows as the lists passed in, without copying; size
 * and iteration go straight to the bindings list, so rows appear in its order.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.QueryResult;
import cz.alvidor.kbss.owl2query.model.ResultBinding;
import cz.alvidor.kbss.owl2query.model.Variable;

import java.util.Iterator;
import java.util.List;

public class QueryResultImpl implements QueryResult {

    private final List<Variable<?>> resultVars;

    private final List<ResultBinding> bindings;

    public QueryResultImpl(List<Variable<?>> resultVars, List<ResultBinding> bindings) {
        this.resultVars = resultVars;
        this.bindings = bindings;
    }

    public int size() {
        return bindings.size();
    }

    public Iterator<ResultBinding> iterator() {
        return bindings.iterator();
    }

    public List<Variable<?>> getResultVars() {
        return resultVars;
    }
}
