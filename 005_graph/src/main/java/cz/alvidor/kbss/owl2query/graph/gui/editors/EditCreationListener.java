package cz.alvidor.kbss.owl2query.graph.gui.editors;

import java.util.Collection;

import javax.swing.undo.UndoableEdit;

/** <p>Listener notified when editing in an editor is done or canceled.</p>
 */
public interface EditCreationListener {
    /** editor ends editing so editor frame should be disposed.*/
    public void editDone(Collection<UndoableEdit> edits);

    /** editor is canceld*/
    public void editCanceled(Object editedElement);
    
}
