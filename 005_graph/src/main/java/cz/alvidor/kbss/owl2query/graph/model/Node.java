package cz.alvidor.kbss.owl2query.graph.model;

/**
 * Class used as representation of nodes in graph model. It's considered that
 * element of this does not have another inner structure.
 *
 */
public class Node extends NamedElement<Term> {

    public Node(IQueryGraph g) {
        super(g);
    }

    public Node(IQueryGraph g, Term id) {
        super(g);
        // Assigns the id field directly instead of using the two-argument parent constructor. The
        // result is the same.
        this.id = id;
    }
}
