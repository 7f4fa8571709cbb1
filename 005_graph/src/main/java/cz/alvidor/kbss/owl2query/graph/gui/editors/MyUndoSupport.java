package cz.alvidor.kbss.owl2query.graph.gui.editors;

import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import org.jgraph.graph.GraphUndoManager;

/**
 * Undo and redo actions bound to one graph's undo manager. resetUndoManager must run before undo,
 * redo or updateHistoryButtons, since undoManager and object are unset until then.
 */
public class MyUndoSupport {
	/**
	 * The graph.
	 */
	protected SDLJGraph graph;

	/**
	 * The action.
	 */
	protected Action undo;

	/**
	 * The action.
	 */
	protected Action redo;

	/**
	 * The source object passed to the undo manager, the graph layout cache of
	 * the graph.
	 */
	protected Object object;

	/**
	 * The undo manager.
	 */
	protected MyGraphUndoManager undoManager;

	/**
	 * List of registered QueryEditListeners.
	 * 
	 */
	protected List<QueryEditListener> listeners = new ArrayList<QueryEditListener>();

	public class MyGraphUndoManager extends GraphUndoManager {

		/**
		 * Exposes the protected editToBeRedone and editToBeUndone of the JGraph manager.
		 */
		public UndoableEdit redoEdit() {
			return editToBeRedone();
		}

		public UndoableEdit undoEdit() {
			return editToBeUndone();
		}

		public void undoableEditHappened(final UndoableEditEvent e) {
			// A null event records nothing but still revalidates the graph and refreshes the
			// buttons.
			if (e != null) {
				super.undoableEditHappened(e);
			}
			GUIUtil.revalidateGUIimpl(graph);
			updateHistoryButtons();
		}
	}

	public MyUndoSupport() {
		super();
		String undoText = ResourceLoader.getResource("undo", this);
		/* There are resources used to avoid non internationalized text. */
		undo = new AbstractAction(undoText, Images.getIcon("arrow_undo")) {
			public void actionPerformed(ActionEvent e) {
				undo();
			}
		};

		redo = new AbstractAction(ResourceLoader.getResource("redo", this),
				Images.getIcon("arrow_redo")) {
			public void actionPerformed(ActionEvent e) {
				redo();
			}
		};

		undo.putValue(Action.SHORT_DESCRIPTION,
				(ResourceLoader.getResource("undo_tooltip", this)));
		redo.putValue(Action.SHORT_DESCRIPTION,
				(ResourceLoader.getResource("redo_tooltip", this)));
	}

	/**
	 * Adds buttons(Actions) to a tolbar.
	 * 
	 * @param toolbar
	 *            The tool bar.
	 */
	public void installActions(JToolBar toolbar) {
		// The buttons start disabled until there is history; updateHistoryButtons enables them.
		undo.setEnabled(false);
		redo.setEnabled(false);

		toolbar.add(undo);
		toolbar.add(redo);
	}

	/**
	 * Undo one step.
	 */
	public void undo() {
		// The layout cache is passed as the source for every undo, redo and can-undo query.
		undoManager.undo(object);
		updateHistoryButtons();
	}

	/**
	 * Redo one step.
	 */
	public void redo() {
		undoManager.redo(object);
		updateHistoryButtons();
	}

	/**
	 * Updates the buttons.
	 */
	public void updateHistoryButtons() {
		undo.setEnabled(undoManager.canUndo(object));
		redo.setEnabled(undoManager.canRedo(object));
	}

	/**
	 * Adds a listener to the query edit listeners.
	 * 
	 * @param listener
	 *            a QueryEditListener
	 * @return true if list changed, false otherwise
	 */
	public boolean addQueryEditListener(final QueryEditListener listener) {
		return listeners.add(listener);
	}

	/**
	 * Removes a listeners from the listener list.
	 * 
	 * @param listener
	 * @return true if list changed, false otherwise
	 */
	public boolean removeQueryEditListener(final QueryEditListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Creates and installs the undo manager with the current graph.
	 * 
	 * @param graph
	 *            the graph
	 */
	public void resetUndoManager(final SDLJGraph graph) {
		// The previous manager stops recording the edits of the previous graph.
		if (undoManager != null)
			this.graph.getModel().removeUndoableEditListener(undoManager);
		this.graph = graph;
		object = graph.getGraphLayoutCache();
		// Each reset starts a fresh history; edits of the previous graph are not carried over.
		undoManager = new MyGraphUndoManager();
		graph.getModel().addUndoableEditListener(undoManager);
		graph.setUndoManager(undoManager);
        // The new history is empty, so both buttons end up disabled.
        updateHistoryButtons();
	}

	/**
	 * 
	 * @return the undo controller used
	 */
	public GraphUndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * Just use text instead of an icons.
	 */
	public void removeIcons() {
		// Arrow text stands in for the names when icons are not wanted.
		undo.putValue(Action.NAME, "<-");
		redo.putValue(Action.NAME, "->");
		undo.putValue(Action.LARGE_ICON_KEY, null);
		redo.putValue(Action.LARGE_ICON_KEY, null);
		undo.putValue(Action.SMALL_ICON, null);
		redo.putValue(Action.SMALL_ICON, null);
	}

	/**
	 * 
	 * @param undo
	 * @param redo
	 */
	public void setIcons(final Icon undo, final Icon redo) {
		// The names are cleared so the buttons show only the given icons.
		this.undo.putValue(Action.NAME, null);
		this.redo.putValue(Action.NAME, null);
		this.undo.putValue(Action.LARGE_ICON_KEY, undo);
		this.redo.putValue(Action.LARGE_ICON_KEY, redo);
	}
}
