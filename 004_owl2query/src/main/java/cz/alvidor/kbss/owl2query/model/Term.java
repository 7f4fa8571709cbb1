package cz.alvidor.kbss.owl2query.model;

/**
 * An atom argument: either a variable or a ground term wrapping an ontology object of type G.
 */
public interface Term<G> {

    boolean isGround();

    boolean isVariable();

    GroundTerm<G> asGroundTerm();

    Variable<G> asVariable();
}
