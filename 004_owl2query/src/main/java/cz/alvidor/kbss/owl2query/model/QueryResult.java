/*
 * Answer rows of one run, iterable, with the variables they bind.
 */
package cz.alvidor.kbss.owl2query.model;

import java.util.Iterator;
import java.util.List;

public interface QueryResult extends Iterable<ResultBinding> {

    int size();

    Iterator<ResultBinding> iterator();

    List<Variable<?>> getResultVars();
}
