package cz.alvidor.kbss.owl2query.graph.gui.editors;

import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;

import java.util.Collection;

/**
 * Receives variable changes in a query graph; typeOfEdit carries one of the QueryEditEvent codes
 * such as VAR_NAME or VAR_ADDED.
 */
public interface QueryEditListener {

	/**
	 * Variables changed.
	 * 
	 * @param added
	 *            - added variables
	 * @param deleted
	 *            - deleted variable
	 */
	public void variablesChanged(Collection<Variable> added, Collection<Variable> deleted, int typeOfEdit);

	/**
	 * @param typeOfEdit
	 *            - VAR_NAME||VAR_DISTINGUISHED||...
	 * @param oldTerm
	 *            - old variable
	 * @param newTerm
	 *            - new variable name
	 */
	public void variableChanged(Term oldTerm, Term newTerm, int typeOfEdit);

	/**
	 * Query description changed.
	 * @param isDistinguished - distinguished variable flag
	 * @param isResult - result variable flag
	 * @param isNamed - named variable flag
	 */
	public void variablesChanged(boolean isDistinguished, boolean isResult, boolean isNamed);

}
