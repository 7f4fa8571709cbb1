/*
 * One answer row backed by the map it is given, without copying; get looks the variable up in that
 * map. Equality and hash code are those of the map, so two rows binding the same variables to
 * equal objects are equal.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.ResultBinding;
import cz.alvidor.kbss.owl2query.model.Variable;

import java.util.Map;

public class ResultBindingImpl implements ResultBinding {

    private final Map<Variable<?>, Object> values;

    public ResultBindingImpl(Map<Variable<?>, Object> values) {
        this.values = values;
    }

    public Object get(Variable<?> variable) {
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
