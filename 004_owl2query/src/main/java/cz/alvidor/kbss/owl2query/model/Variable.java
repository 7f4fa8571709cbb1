package cz.alvidor.kbss.owl2query.model;

/**
 * A query variable. Names of non-distinguished variables made by the parser start with '?'.
 */
public interface Variable<G> extends Term<G> {

    String getName();
}
