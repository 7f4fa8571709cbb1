package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.QueryResult;
import cz.alvidor.kbss.owl2query.model.ResultBinding;
import cz.alvidor.kbss.owl2query.model.Variable;

import java.util.Iterator;
import java.util.List;

public class QueryResultImpl<G> implements QueryResult<G> {

    private final List<Variable<G>> resultVars;

    private final List<ResultBinding<G>> bindings;

    public QueryResultImpl(List<Variable<G>> resultVars, List<ResultBinding<G>> bindings) {
        this.resultVars = resultVars;
        this.bindings = bindings;
    }

    public int size() {
        return bindings.size();
    }

    public Iterator<ResultBinding<G>> iterator() {
        return bindings.iterator();
    }

    public List<Variable<G>> getResultVars() {
        return resultVars;
    }
}
