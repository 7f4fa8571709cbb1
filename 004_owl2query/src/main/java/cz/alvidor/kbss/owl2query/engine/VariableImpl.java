/*
 * A query variable that is never ground and whose identity is its name alone.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.GroundTerm;
import cz.alvidor.kbss.owl2query.model.Variable;

/**
 * A variable, equal to every variable of the same name. It prints as ?name.
 */
public class VariableImpl<G> implements Variable<G> {

    private final String name;

    public VariableImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isGround() {
        return false;
    }

    public boolean isVariable() {
        return true;
    }

    public GroundTerm<G> asGroundTerm() {
        // Throws rather than returning null, so callers check isVariable or isGround first.
        throw new ClassCastException(this + " is not a ground term");
    }

    public Variable<G> asVariable() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the other object to be a VariableImpl; hashCode uses the same name, so equal
        // variables hash alike in the query's sets and result maps.
        return obj instanceof VariableImpl && name.equals(((VariableImpl) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "?" + name;
    }
}
