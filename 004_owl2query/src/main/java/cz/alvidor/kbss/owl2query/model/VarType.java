package cz.alvidor.kbss.owl2query.model;

/**
 * What a variable stands for, given by the atom positions it occurs in.
 */
public enum VarType {
    CLASS, OBJECT_OR_DATA_PROPERTY, INDIVIDUAL_OR_LITERAL
}
