package cz.alvidor.kbss.owl2query.graph.gui.editors;

/** This interface have methods that a component that can place editors should
 *  implement
 */

public interface EditorContainer  {
    /** Adds editor ed to container */
    public void addEditor(AbstractPanelEditor ed);
    /** Removes editor ed from container */
    public void removeEditor(AbstractPanelEditor ed);
    /** Shall showEditor frame? */
    public void showEditor(boolean show);
    
    /**
     * Reports whether the editor frame is showing.
     */
    public boolean isEditorShowing();
    
    /**
     * Enabled state of the editor in this container.
     */
    public void setEditorEnabled(boolean enabled);
    
    public boolean isEditorEnabled();
    
}
