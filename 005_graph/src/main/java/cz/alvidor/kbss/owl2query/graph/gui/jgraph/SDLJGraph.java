package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import cz.alvidor.kbss.owl2query.graph.gui.editors.EditCreationListener;
import cz.alvidor.kbss.owl2query.graph.gui.editors.undo.GraphElementEdit;
import cz.alvidor.kbss.owl2query.graph.gui.editors.undo.MyCompoundEdit;
import cz.alvidor.kbss.owl2query.graph.gui.editors.undo.QueryGraphEdit;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout.QueryLayout;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers.MyCellViewFactory;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundAssertionElement;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Node;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphUndoManager;

/**
 * The view of one query graph: its nodes, properties and relations as cells in the ABox, TBox and
 * RBox areas. Changes made here go to the query and to the cells as one undoable edit, and changes
 * of the query or of the prefixes refresh the cells.
 */
@SuppressWarnings("serial")
public class SDLJGraph extends JGraph implements ChangeListener, EditCreationListener {

    /**
     * Cell of a relation; its label lists the predicates of the relation.
     */
    public static class MyDefaultEdge extends DefaultEdge {

        public MyDefaultEdge() {
            super();
        }

        public MyDefaultEdge(Object userObject) {
            super(userObject);
        }

        @Override
        public String toString() {
            Object o = getUserObject();
            if (o instanceof ICompoundAssertionElement) {
                StringBuilder sb = new StringBuilder();
                for (Term t : ((ICompoundAssertionElement) o).getAssertionList()) {
                    sb.append(sb.length() > 0 ? ", " : "").append(t);
                }
                return sb.toString();
            }
            return super.toString();
        }
    }

    /**
     * Cell of a node or of a property.
     */
    public static class MyDefaultGraphCell extends DefaultGraphCell {

        public MyDefaultGraphCell() {
            super();
        }

        public MyDefaultGraphCell(Object userObject) {
            super(userObject);
        }
    }

    protected static final Point2D ORIGIN = new Point2D.Double(0, 0);

    protected IQueryGraph query;
    protected SDLJGraphModel sdlmodel;
    protected MyCellViewFactory factory;
    protected QueryLayout layouter = new QueryLayout();
    protected GraphUndoManager undoManager;
    protected boolean overrideSeslection = false;
    /**
     * The cell of each query element: nodes and properties as GUIPrimitives puts them, relations
     * as they are created.
     */
    protected Map<Object, Object> cells = new HashMap<Object, Object>();
    protected List<Object> edgeCells = new ArrayList<Object>();

    public SDLJGraph(SDLSystem sys, IQueryGraph query) {
        super(new SDLJGraphModel());
        sdlmodel = (SDLJGraphModel) getModel();
        sdlmodel.graph = this;
        factory = new MyCellViewFactory(sys);
        factory.setGraph(this);
        getGraphLayoutCache().setFactory(factory);
        setPortsVisible(true);
        setEditable(false);
        setCloneable(false);
        setConnectable(false);
        setDisconnectable(false);
        setAntiAliased(true);
        getAreas().installAreas(this);
        getAreas().notifyGraphModelChanged();
        if (query != null) {
            setQuery(query);
        }
    }

    public SDLJGraphModel getSdlmodel() {
        return sdlmodel;
    }

    public Areas getAreas() {
        return factory.getAreas();
    }

    public boolean isUsingAreas() {
        return true;
    }

    public QueryLayout getLayouter() {
        return layouter;
    }

    public IQueryGraph getQuery() {
        return query;
    }

    public boolean isOverrideSeslection() {
        return overrideSeslection;
    }

    public void setOverrideSeslection(boolean overrideSeslection) {
        this.overrideSeslection = overrideSeslection;
    }

    public void setUndoManager(GraphUndoManager undoManager) {
        this.undoManager = undoManager;
    }

    public Object getCell(IGraphElement element) {
        return cells.get(element);
    }

    /**
     * GUIPrimitives keeps the cells it makes in shared collections; they are this graph's.
     */
    protected void useCellMaps() {
        GUIPrimitives.ncells = cells;
        GUIPrimitives.ecells = edgeCells;
    }

    /**
     * Replaces the shown query: the cells of the old one are removed, a cell is made for each
     * element of the new one in its area, and the areas are laid out.
     */
    public void setQuery(IQueryGraph q) {
        if (query != null) {
            query.removeChangeListener(this);
        }
        getGraphLayoutCache().remove(Areas.cleareSystemCells(DefaultGraphModel.getAll(getModel())));
        cells.clear();
        edgeCells.clear();
        query = q;
        if (q == null) {
            return;
        }
        q.addChangeListener(this);
        useCellMaps();
        List<Object> abox = new ArrayList<Object>();
        List<Object> tbox = new ArrayList<Object>();
        List<Object> rbox = new ArrayList<Object>();
        List<Object> types = new ArrayList<Object>();
        for (IGraphElement n : q.getABoxNodes()) {
            abox.add(GUIPrimitives.insertNode(null, n, ORIGIN, null));
        }
        for (IGraphElement n : q.getTBoxNodes()) {
            tbox.add(GUIPrimitives.insertNode(null, n, ORIGIN, null));
        }
        for (IGraphElement n : q.getRBoxNodes()) {
            rbox.add(GUIPrimitives.insertNode(null, n, ORIGIN, null));
        }
        for (ICompoundEdge prop : q.getProperties()) {
            Object[] pc = GUIPrimitives.createProperty(null, prop, ORIGIN);
            cells.put(prop, pc[0]);
            abox.addAll(Arrays.asList(pc));
        }
        List<CompoundEdge> edges = new ArrayList<CompoundEdge>();
        edges.addAll(q.getABoxPredicates());
        edges.addAll(q.getTBoxPredicates());
        edges.addAll(q.getRBoxPredicates());
        for (CompoundEdge edge : edges) {
            DefaultEdge e = GUIPrimitives.createEdge(this, edge);
            cells.put(edge, e);
            Object parent = GUIPrimitives.getParnetCell(getAreas(), edge);
            (parent == getAreas().tbox ? tbox : parent == getAreas().rbox ? rbox
                    : parent == getAreas().abox ? abox : types).add(e);
        }
        GUIPrimitives.insertQuery(this, abox, tbox, rbox, types);
        getLayouter().layoutRootCellContents(this, QueryLayout.layoutStrategy1);
    }

    /**
     * Adds the node to the query and its cell to the graph, as one undoable edit.
     */
    public void createNode(Node node, Point2D p) {
        useCellMaps();
        GUIPrimitives.insertNode(this, node, p, new UndoableEdit[] { addToQuery(node) });
    }

    /**
     * Adds the property to the query and its node and two edges to the graph, as one undoable edit.
     */
    public void createProperty(ICompoundEdge prop, Point2D p) {
        useCellMaps();
        GUIPrimitives.insertProperty(this, prop, p, new UndoableEdit[] { addToQuery(prop) });
    }

    /**
     * Adds the relation to the query and its edge to the graph, as one undoable edit.
     */
    public void createPredicate(CompoundEdge edge) {
        useCellMaps();
        cells.put(edge, GUIPrimitives.insertEdge(this, edge, new UndoableEdit[] { addToQuery(edge) }));
    }

    protected UndoableEdit addToQuery(IGraphElement element) {
        QueryGraphEdit edit = new QueryGraphEdit(element, query, true);
        edit.execute();
        return edit;
    }

    /**
     * Redraws the cell of the element, resizing it to its new content.
     */
    public void graphCellChanged(IGraphElement element) {
        cellsChanged(Arrays.asList(element));
    }

    protected void cellsChanged(Collection<?> elements) {
        List<Object> changed = new ArrayList<Object>();
        for (Object el : elements) {
            Object cell = cells.get(el);
            if (cell != null && getModel().contains(cell)) {
                changed.add(cell);
            }
        }
        if (!changed.isEmpty()) {
            ((DefaultGraphModel) getModel()).cellsChanged(changed.toArray());
        }
        repaint();
    }

    /**
     * A change of the query refreshes the changed elements; any other change, such as one of the
     * prefixes, refreshes all labels.
     */
    public void stateChanged(ChangeEvent e) {
        if (e instanceof QueryGraph.QueryGraphChange) {
            cellsChanged(((QueryGraph.QueryGraphChange) e).changed);
        } else {
            cellsChanged(new ArrayList<Object>(cells.keySet()));
        }
    }

    /**
     * The editor has already applied the edits. They become one undoable edit, together with the
     * restyling of relations whose kind of predicate changed.
     */
    public void editDone(Collection<UndoableEdit> edits) {
        if (edits == null || edits.isEmpty()) {
            return;
        }
        MyCompoundEdit compound = new MyCompoundEdit(query, this);
        Map attributes = null;
        for (UndoableEdit edit : edits) {
            compound.addEdit(edit);
            if (edit instanceof GraphElementEdit) {
                GraphElementEdit ge = (GraphElementEdit) edit;
                // execute() has swapped the values, so the new value is the one before the edit
                attributes = GUIPrimitives.updateChangedEdge(this, (IGraphElement) ge.getEditedObject(),
                        (IGraphElement) ge.getNewValue(), attributes);
            }
        }
        compound.end();
        getModel().edit(attributes, null, null, new UndoableEdit[] { compound });
        refresh();
    }

    public void editCanceled(Object editedElement) {
        refresh();
    }
}
