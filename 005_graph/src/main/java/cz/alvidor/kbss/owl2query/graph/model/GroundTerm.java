/*
 * Term wrapping a concrete value together with a type code. Equality and hashing depend on the
 * wrapped value alone.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public class GroundTerm<T> extends Term<T> {

    protected T wrappedObject;

    public GroundTerm(T wrappedObject, int type) {
        super(type);
        this.wrappedObject = wrappedObject;
    }

    public T getWrappedObject() {
        return wrappedObject;
    }

    /**
     * The type code is ignored, so a LITERAL and a CLASS term wrapping equal values are equal,
     * while a non-ground Term never is. Objects that are not Terms decide equality through their
     * own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof Term) {
            Term t = (Term) obj;
            return t.isGround() ? wrappedObject.equals(t.asGroundTerm().getWrappedObject()) : false;
        }
        return obj.equals(this);
    }

    @Override
    public int hashCode() {
        return wrappedObject != null ? wrappedObject.hashCode() : 0;
    }

    @Override
    public boolean isGround() {
        return true;
    }

    /**
     * Type code LITERAL marks a literal. Every other code counts as a URI.
     */
    public boolean isLiteral() {
        return type == LITERAL;
    }

    public boolean isURI() {
        return !isLiteral();
    }

    @Override
    public String toString() {
        return wrappedObject.toString();
    }

}
