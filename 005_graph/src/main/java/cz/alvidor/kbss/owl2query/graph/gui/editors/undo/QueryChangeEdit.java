package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

/**
 * Edits that change data in any way should be an instance of this class.
 * 
 *
 */
public abstract class QueryChangeEdit extends MyUndoableEdit {

}
