package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.ResultBinding;
import cz.alvidor.kbss.owl2query.model.Variable;

import java.util.Map;

public class ResultBindingImpl<G> implements ResultBinding<G> {

    private final Map<Variable<G>, G> values;

    public ResultBindingImpl(Map<Variable<G>, G> values) {
        this.values = values;
    }

    public G get(Variable<G> variable) {
        return values.get(variable);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResultBindingImpl && values.equals(((ResultBindingImpl) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
