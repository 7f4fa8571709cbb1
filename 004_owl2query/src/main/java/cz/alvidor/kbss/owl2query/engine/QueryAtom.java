package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.Term;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One atom of a query: a predicate applied to terms, in the order of the OWL2Query method that
 * made it (Type: class, individual; PropertyValue: property, subject, object).
 */
public class QueryAtom<G> {

    private final QueryPredicate predicate;

    private final List<Term<G>> arguments;

    @SafeVarargs
    public QueryAtom(QueryPredicate predicate, Term<G>... arguments) {
        this.predicate = predicate;
        this.arguments = new ArrayList<Term<G>>(Arrays.asList(arguments));
    }

    public QueryPredicate getPredicate() {
        return predicate;
    }

    public List<Term<G>> getArguments() {
        return arguments;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QueryAtom))
            return false;
        QueryAtom a = (QueryAtom) obj;
        return predicate == a.predicate && arguments.equals(a.arguments);
    }

    @Override
    public int hashCode() {
        return predicate.hashCode() * 31 + arguments.hashCode();
    }

    @Override
    public String toString() {
        String args = arguments.toString();
        return predicate + "(" + args.substring(1, args.length() - 1) + ")";
    }
}
