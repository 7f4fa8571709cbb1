package cz.alvidor.kbss.owl2query.graph.model;

/**
 * A query variable. The name is kept without the leading '?', and two variables are equal when
 * their names are equal, whatever their type: the query factory registers variables with type -1
 * while the nodes carry 0 (ABox), 2 (TBox) or 3 (RBox), and sets and maps must match them.
 */
public class Variable<T> extends Term<T> {

    protected String name;

    public Variable(String name, int type) {
        super(type);
        this.name = (name != null && name.startsWith("?")) ? name.substring(1) : name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Variable) {
            String n = ((Variable) obj).name;
            return name == null ? n == null : name.equals(n);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
