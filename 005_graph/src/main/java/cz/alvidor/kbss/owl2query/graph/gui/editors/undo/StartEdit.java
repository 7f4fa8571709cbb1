package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Marker for undo edit stack begin.
 *
 */
public class StartEdit extends AbstractUndoableEdit{

	/**
	 * Marker class
	 */
	public StartEdit() {		
	}

}
