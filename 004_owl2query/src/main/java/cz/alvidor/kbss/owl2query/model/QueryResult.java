package cz.alvidor.kbss.owl2query.model;

import java.util.Iterator;
import java.util.List;

public interface QueryResult<G> extends Iterable<ResultBinding<G>> {

    int size();

    Iterator<ResultBinding<G>> iterator();

    List<Variable<G>> getResultVars();
}
