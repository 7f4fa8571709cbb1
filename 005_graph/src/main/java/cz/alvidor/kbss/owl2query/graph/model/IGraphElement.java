/*
 * Serializable query graph element that can copy its state into another element and compare with
 * it.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.io.Serializable;
import java.util.BitSet;

public interface IGraphElement extends Serializable {

    IQueryGraph getQuery();

    void setQuery(IQueryGraph query);

    BitSet copyTo(IGraphElement n);

    boolean compareTo(IGraphElement n);
}
