package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Base of the executable query edits. execute() applies the edit and prepares the opposite one, so
 * undo and redo both execute it again. An embedded edit runs inside the transaction of the compound
 * edit holding it.
 */
public abstract class MyUndoableEdit extends AbstractUndoableEdit implements ExecutableEdit {

    protected boolean embedded = false;

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * The object this edit changes.
     */
    public abstract Object getEditedObject();

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        execute();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        execute();
    }
}
