package cz.alvidor.kbss.owl2query.model;

/**
 * One answer row: the ontology object bound to each result variable.
 */
public interface ResultBinding {

    Object get(Variable<?> variable);
}
