package cz.alvidor.kbss.owl2query.graph.gui.editors;

import cz.alvidor.kbss.owl2query.graph.gui.components.PanelMenueItem;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.ABoxNodeEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.PropertyEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.RBoxNodeEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.nodes.TBoxNodeEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.relations.ABoxRelationEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.relations.AbstractRelationEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.relations.RBoxRelationEditor;
import cz.alvidor.kbss.owl2query.graph.gui.editors.relations.TBoxRelationEditor;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraphModel;
import cz.alvidor.kbss.owl2query.graph.model.ABoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.RBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;

/**
 * A class that governs editing of nodes/relations from the graph panel.
 * 
 */
public class EditorManager implements GraphSelectionListener {

    /**
     * Keeps the graph on the left of a split pane and either docks the editor panel on the right
     * or floats it in a popup. A divider width of 0 means the docked editor is hidden.
     */
    public class GUIManager {

        /**
         * A divider to split the graph and editor. Both are showing a window at
         * the same time.
         */
        JSplitPane jSplitPane1 = new JSplitPane();
        /**
         * A panel usend when editor panel is not needed, to avoid having null
         * componet in the graph (in the right side of the slipitPane).
         */
        protected JPanel dummyPanel = new JPanel();

        /**
         * -1 means no divider position has been remembered yet; startEditing then derives one from
         * the pane width.
         */
        protected int graphSize = -1;
        /**
         * The split pane's own divider width, saved so it can be restored when the editor is
         * docked again.
         */
        protected int deviderSize = 0;

        /**
         * This one panel moves between the split pane and the popup, and a Swing component can
         * have only one parent at a time.
         */
        protected EditorPanel editorContainer = new EditorPanel();
        protected SDLJGraph graph;

        protected AbstractPanelEditor currentEditor = null;
        protected JPopupMenu menuContainer = new JPopupMenu();
        protected PanelMenueItem floatContainer = new PanelMenueItem();

        public GUIManager(SDLJGraph graph) {
            this();
            setGraph(graph);
        }

        public GUIManager() {
            dummyPanel.setPreferredSize(new Dimension(0, 0));
            dummyPanel.setMinimumSize(new Dimension(0, 0));
            dummyPanel.setMaximumSize(new Dimension(0, 0));
            deviderSize = jSplitPane1.getDividerSize();
            // A zero divider width marks the editor as hidden; isEditorShowing and stopEditing
            // both test it.
            jSplitPane1.setDividerSize(0);
            jSplitPane1.setRightComponent(dummyPanel); // avoid null componet;
            // All extra width goes to the graph, so the docked editor keeps its width when the
            // window is resized.
            jSplitPane1.setResizeWeight(1.0);
            floatContainer.setLayout(new BorderLayout());
            menuContainer.add(floatContainer);
        }

        public SDLJGraph getGraph() {
            return graph;
        }

        public void setGraph(SDLJGraph graph) {
            this.graph = graph;
            jSplitPane1.setLeftComponent(graph);
        }

        public boolean isEditing() {
            // True only if an editor is installed and reports a change that has not been applied.
            return currentEditor != null && currentEditor.isThereAChage();
        }

        public boolean isEditorShowing() {
            return jSplitPane1.getDividerSize() != 0;
        }

        public void setCurrentEditor(AbstractPanelEditor editor) {
            editorContainer.installPaneleditor(editor);
            currentEditor = editor;
        }

        public void stopEditing() {
            // The state is cleared before updateStatus so that isEditing is false and the status
            // text is cleared.
            currentCell = null;
            currentEditor = null;
            updateStatus();

            if (jSplitPane1.getDividerSize() > 0) {
                // The divider position is remembered so the next startEditing reopens the editor
                // at the same width.
                graphSize = jSplitPane1.getDividerLocation();
                jSplitPane1.remove(dummyPanel);
                // The zero-size dummy replaces the editor panel, so the graph takes the whole
                // width.
                jSplitPane1.setRightComponent(dummyPanel);
                jSplitPane1.setDividerSize(0);
            } else if (floatContainer.getComponentCount() > 0) {
                menuContainer.setVisible(false);
                floatContainer.removeAll();
            }
        }

        public void floatEditing(AbstractPanelEditor editor, DefaultEdge edge) {
            // get position of an edge
            EdgeView edgeView = (EdgeView) graph.getGraphLayoutCache()
                    .getMapping(edge, false);
            // The popup opens at the edge's label, in graph coordinates.
            Rectangle2D labelBounds = ((EdgeRenderer) edgeView.getRenderer()).getLabelBounds(guimanager.graph, edgeView);
            floatEditing(editor, labelBounds.getX(), labelBounds.getY());
        }

        public void floatEditing(AbstractPanelEditor editor, double x, double y) {
            Container container = editorContainer.getParent();
            // The panel is detached from the split pane first. If it already sits in the popup, it
            // is left there so the popup is not emptied.
            if (container != null && container != floatContainer) {
                floatContainer.removeAll();
                container.remove(editorContainer);
            }
            // go with the paaren till it gets big enough or whatever.
            editorContainer.setPreferredSize(null);
            setCurrentEditor(editor);
            floatContainer.add(editorContainer, BorderLayout.CENTER);
            // The coordinates are relative to the graph component.
            menuContainer.show(graph, (int) x, (int) y);
        }

        /**
         * moves the editor panel to the right side of the graph
         */
        public void startEditing(AbstractPanelEditor editor) {
            // On first use the editor gets 200 px. For example, an 800 px pane puts the divider at
            // 600.
            if (graphSize < 0) {
                graphSize = jSplitPane1.getWidth() - 200;
            }

            // The 0x0 preferred size makes the divider location, not the editor content, decide
            // the editor width.
            editorContainer.setPreferredSize(new Dimension(0, 0));
            setCurrentEditor(editor);

            // The editor is docked only while it is hidden. If it is already showing, only the
            // editor inside the panel is swapped and the divider stays where it is.
            if (jSplitPane1.getDividerSize() == 0) {

                jSplitPane1.setRightComponent(editorContainer);
                jSplitPane1.setDividerLocation(graphSize);
                jSplitPane1.setDividerSize(deviderSize);
            }
        }

        /**
         * @param comp an component uset in the left side of the panel
         * @return the comp wrapped withi the split pane.
         */
        public JComponent getEditorContainer(JComponent comp) {
            // The graph installed by setGraph is replaced by comp, for example a scroll pane
            // around it. Callers must add the returned pane, not comp.
            Component lC = jSplitPane1.getLeftComponent();
            if (lC != null) {
                jSplitPane1.remove(lC);
            }
            jSplitPane1.setLeftComponent(comp);
            return jSplitPane1;
        }
    }

    protected boolean enabled = true;
    /**
     * Keyed by exact class; a subclass is not served by its superclass's editor.
     */
    protected Map<Class, AbstractPanelEditor> editors =
            new HashMap<Class, AbstractPanelEditor>();
    protected Class currentClass = null;
    /**
     * the graph Cell/edge the edit is pending.
     */
    protected Object currentCell = null;
    /**
     * Handled GUI manager.
     */
    protected GUIManager guimanager;
    /**
     * The system of other gui panels to exchenge eaged info.
     */
    protected SDLSystem sys;

    /**
     * A class that governs editing of nodes/relations from the graph panel.
     * Assigning edited elements is handleded by the EditorManger.
     * Clients must register editor for each of the registred elements first.
     */
    public EditorManager(SDLSystem sys, SDLJGraph graph) {
        // The listeners installed here read guimanager and sys only when events fire, which is
        // after this constructor has finished.
        installGraph(graph); // need to do that to have a graph object;
        this.sys = sys;
        guimanager = new GUIManager(graph);
    }

    /**
     * Creates an editor manager and registers the basic editors with it.
     * @param sys misc. global access objects
     * @return a new manager with the basic editors.
     */
    public static EditorManager populateBasicEditorManager(SDLSystem sys, SDLJGraph graph) {
        // create basic editors
        EditorManager manager = new EditorManager(sys, graph);
        // Editors start without an element; configureEditor sets one on each selection.
        ABoxNodeEditor nodeEditor = new ABoxNodeEditor(sys, null, null);
        manager.registerEditor(ABoxNode.class, nodeEditor);

        PropertyEditor propertyVarEditor = new PropertyEditor(sys, null, null);
        manager.registerEditor(CompoundEdge.class, propertyVarEditor);

        TBoxNodeEditor tboxNodeEditor = new TBoxNodeEditor(sys, null, null);
        manager.registerEditor(TBoxNode.class, tboxNodeEditor);

        RBoxNodeEditor rboxNodeEditor = new RBoxNodeEditor(sys, null, null);
        manager.registerEditor(RBoxNode.class, rboxNodeEditor);

        ABoxRelationEditor aboxRelEditor = new ABoxRelationEditor(sys, null, null);
        manager.registerEditor(ABoxEdge.class, aboxRelEditor);

        TBoxRelationEditor tboxRelEditor = new TBoxRelationEditor(sys, null, null);
        manager.registerEditor(TBoxEdge.class, tboxRelEditor);

        RBoxRelationEditor rboxRelEditor = new RBoxRelationEditor(sys, null, null);
        manager.registerEditor(RBoxEdge.class, rboxRelEditor);

        // register the prefix listeners of the editors with the prefix store
        for (AbstractPanelEditor editor : manager.editors.values()) {
            // A null collection means the editor has no prefix listeners.
            Collection<Component> prefixListeners = editor.getPrefixListeners(null);
            if (prefixListeners != null) {
                for (Component comp : prefixListeners) {
                    ChangeListener listener = null;
                    // Components that are already ChangeListeners are added directly; other
                    // components are wrapped by the system's GUI update handler.
                    if (comp instanceof ChangeListener) {
                        listener = (ChangeListener) comp;
                    } else {
                        listener = sys.createGUIUpdateHandler(comp);
                    }
                    sys.getPrefixStore().addListener(listener);
                }
            }
        }
        return manager;
    }

    /**
     * Wrapps the component within the editor panel structure with split
     * directioness; This manager will then manage the resizing and
     * eiting thm variosu.
     * @param comp
     * @return an JSplitPanle with comp on its left side
     */
    public Component insertIntoContainer(JComponent comp) {
        return guimanager.getEditorContainer(comp);
    }

    /**
     * Set domain for all registered editors;
     */
    public void setDomain(SymbolDomain domain) {
        for (AbstractPanelEditor editor : editors.values()) {
            editor.setDomain(domain);
        }
    }

    /**
     * Registers and editor that will be used when an element of the approprate
     * class is selected. Registers also a edit listener to stop the editor is
     * OK button is pressed.
     * @param editedClass
     * @param editor
     */
    public void registerEditor(Class editedClass, AbstractPanelEditor editor) {
        // This replaces any editor already registered for the class. The replaced editor keeps its
        // listeners.
        editors.put(editedClass, editor);
        editor.addEditListener(guimanager.graph);

        editor.addEditListener(new EditCreationListener() {

            @Override
            public void editDone(Collection<UndoableEdit> edits) {
                // stop editing for relation editors, otherwise update status (a refused form
                // keeps the message it has set)
                if (guimanager.currentEditor instanceof AbstractRelationEditor) {
                    guimanager.stopEditing();
                } else if (edits != null) {
                    updateStatus();
                }
            }

            @Override
            public void editCanceled(Object editedObject) {
                // do nothing
            }
        });
    }

    public void unregisterEditor(AbstractPanelEditor editor) {
        // Keys are collected first, because removing during iteration over entrySet would throw
        // ConcurrentModificationException. One editor may be registered under several classes.
        List<Class> list = new ArrayList<Class>();
        for (Map.Entry<Class, AbstractPanelEditor> entry : editors.entrySet()) {
            if (entry.getValue().equals(editor)) {
                list.add(entry.getKey());
            }
        }
        for (Class key : list) {
            editors.remove(key);
        }
        // unregister from the undo listener
        editor.removeEditListener(guimanager.graph);
    }

    public AbstractPanelEditor configureEditor(IGraphElement element) {
        // Exact-class lookup with no fallback to a superclass.
        AbstractPanelEditor editor = editors.get(element.getClass());
        // This runs before the new element is set, so the status reflects the editor that is still
        // current.
        updateStatus();
        // For an unregistered class, null is returned and currentClass is left unchanged.
        if (editor == null) {
            return null;
        }
        editor.setElement(element);
        editor.populateForm();
        currentClass = element.getClass();
        return editor;
    }

    protected void updateStatus() {
        // The "edit_canceled" resource text is shown while the current editor holds a pending
        // change; otherwise the status is cleared.
        if (guimanager.isEditing()) {
            sys.setStatus(ResourceLoader.getResource("edit_canceled", this));
        } else {
            sys.setStatus("");
        }
    }

    public SDLJGraph getGraph() {
        return guimanager.graph;
    }

    /**
     * Installs the mouse listener on the graph and the component listenet on
     * the graph parent to scroll visible the edited graph element when the
     * table editor is resized.
     * @param graph
     */
    private void installGraph(final SDLJGraph graph) {
        // Update editors whenever the selection
        // changes.
        graph.addGraphSelectionListener(this);

        // Float the editor component on double-click
        graph.addMouseListener(new MouseAdapter() {

            /**
             * Displays the editor component on double-click.
             */
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The cast assumes every graph cell is a DefaultGraphCell.
                    DefaultGraphCell cell = (DefaultGraphCell) graph.getFirstCellForLocation(e.getX(), e.getY());
                    // Only edges with a user object float an editor; nodes open theirs through
                    // selection.
                    if (cell != null
                            && cell.getUserObject() != null
                            && cell instanceof DefaultEdge) {
                        editInPlace((DefaultEdge) cell);
                    }
                }
            }
        });

        // This needs to scroll an edited cell to visible.
        Container container = graph.getParent();
        // This applies only if the graph is already inside a viewport when the manager is built.
        // The listener goes on the viewport's parent, so moving the divider scrolls the edited
        // cell back into view.
        if (container != null && container instanceof JViewport) {
            container = container.getParent();
            container.addComponentListener(new ComponentAdapter() {

                public void componentResized(ComponentEvent e) {
                    if (guimanager.isEditorShowing()
                            && currentCell != null) {
                        graph.scrollCellToVisible(currentCell);
                    }
                }
            });
        }
    }

    /**
     * Opens a cell editor for the given edge. Note in-place editor is for
     * relations (edges) only. TODO Nodes editor are activated when they are
     * seleced.;
     * @param edge
     */
    protected void editInPlace(DefaultEdge edge) {
        stopEditing();
        if (edge.equals(currentCell)) {
            return;
        }
        // currentCell is set before the selection so that valueChanged, fired by setSelectionCell,
        // sees the same cell and returns without docking the editor.
        currentCell = edge;
        guimanager.getGraph().setSelectionCell(edge);
        AbstractPanelEditor editor =
                configureEditor((IGraphElement) edge.getUserObject());
        if (editor == null) {
            return;
        }
        guimanager.floatEditing(editor, edge);
    }

    /* (non-Javadoc)
     * @see
     * org.jgraph.event.GraphSelectionListener#valueChanged(org.jgraph.event.GraphSelectionEvent
     * ) */
    public void valueChanged(GraphSelectionEvent e) {
        // While disabled, selection neither opens nor closes an editor. The double-click editor is
        // unaffected.
        if (!isEnabled()) {
            return;
        }
        SDLJGraphModel model = guimanager.graph.getSdlmodel();
        DefaultGraphCell cell = (DefaultGraphCell) model.getSingleSelectionCell();
        // Tells whether this event concerns the selected cell itself or other cells.
        boolean isEventCell = Arrays.asList(e.getCells()).contains(cell);

        // When the event is about other cells, such as deselecting one of two, the cell left
        // selected still opens its editor. Subclasses of CompoundEdge are excluded, but
        // CompoundEdge itself is allowed.
        Object userObject;
        // show editor only for single selections of Nodes/Edges/CompundNode
        if (cell != null
                && (!isEventCell || e.isAddedCell(cell))
                && (userObject = cell.getUserObject()) != null
                && userObject instanceof IGraphElement
                && (!(userObject instanceof CompoundEdge) || userObject.getClass().equals(CompoundEdge.class))) {

            // Reselecting the cell being edited keeps the editor and its unsaved input.
            if (cell.equals(currentCell)) {
                return;
            }
            currentCell = cell;
            AbstractPanelEditor editor =
                    configureEditor((IGraphElement) userObject);
            if (editor == null) {
                return;
            }
            guimanager.startEditing(editor);
        } else {
            // An empty, multiple or non-element selection closes the editor.
            guimanager.stopEditing();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * terminates editing mode for current cell, panle, if any.
     */
    public void stopEditing() {
        guimanager.stopEditing();
    }
}
