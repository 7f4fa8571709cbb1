/*
 * A ground query term: a fixed wrapper around an ontology object that always reports itself
 * ground, returns itself as a ground term and refuses conversion to a variable.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.GroundTerm;
import cz.alvidor.kbss.owl2query.model.Variable;

/**
 * A term wrapping an ontology object; it prints and compares as the wrapped object.
 */
public class GroundTermImpl<G> implements GroundTerm<G> {

    /**
     * Never reassigned; equality, hash and text all come from it.
     */
    private final G wrappedObject;

    public GroundTermImpl(G wrappedObject) {
        this.wrappedObject = wrappedObject;
    }

    public G getWrappedObject() {
        return wrappedObject;
    }

    public boolean isGround() {
        return true;
    }

    public boolean isVariable() {
        return false;
    }

    public GroundTerm<G> asGroundTerm() {
        return this;
    }

    public Variable<G> asVariable() {
        // Always throws; isVariable returning false tells callers not to ask.
        throw new ClassCastException(this + " is not a variable");
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another GroundTermImpl around an equal object, so atom and set comparisons
        // treat two wraps of one entity as the same term.
        return obj instanceof GroundTermImpl && wrappedObject.equals(((GroundTermImpl) obj).wrappedObject);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal wrapped objects give equal hashes.
        return wrappedObject.hashCode();
    }

    @Override
    public String toString() {
        return wrappedObject.toString();
    }
}
