package cz.alvidor.kbss.owl2query.graph.gui.editors.undo;

/**
 * Edits that can be applied directly, outside Swing's undo and redo calls.
 */
public interface ExecutableEdit {
  /**
   * Performs the change described by this edit.
   */
  public abstract void execute();
}
