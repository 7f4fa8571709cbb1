/*
 * Base class for the editor's GUI tests. Before each test it loads the sample ontology, opens the
 * query editor on a query resource and picks up its QueryGraphPanel and graph, and after each test
 * it disposes of every window. All Swing work goes through edt, which runs a call on the event
 * thread and then waits for the events that call queued, so each helper sees the effects of the
 * one before it. On top of that sit component finders, synthetic mouse input (clicks, right
 * clicks, drags), lookups of graph cells by short label, and readers that give the current query
 * as SPARQL and node positions as a sorted string.
 */
package cz.alvidor.kbss.owl2query.graph.gui;

import static org.junit.Assert.assertNotNull;

import cz.alvidor.kbss.owl2query.engine.OWL2QuerySerializationAdapter;
import cz.alvidor.kbss.owl2query.engine.OWLAPIOntology;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraphToOWL2QueryConverter;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Before;
import org.semanticweb.owlapi.apibinding.OWLManager;

/**
 * Opens the editor the way its main does and works it with mouse events sent to its components.
 */
public abstract class EditorFixture {

    /**
     * These are reassigned by every call to open, and subclasses read them to drive and inspect
     * the editor.
     */
    protected OWL2Ontology ontology;
    protected JFrame frame;
    protected QueryGraphPanel panel;
    protected SDLJGraph graph;

    /**
     * Resource path of the query the editor starts from; a subclass can override it.
     */
    protected String queryFile() {
        return "/editor.rq";
    }

    @Before
    public void open() throws Exception {
        ontology = new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(getClass().getResourceAsStream("/sample/sample.owl")));
        open(new File(getClass().getResource(queryFile()).toURI()));
        // The window is sized after opening to a fixed 1400 by 1000, so the area bounds the tests
        // click into do not depend on the editor's opening size.
        run(() -> frame.setSize(1400, 1000));
    }

    /** Opens the editor on the query file, at the size it opens with. */
    protected void open(File query) throws Exception {
        // Both the editor's creation and the panel lookup run on the event thread; find only
        // returns a showing QueryGraphPanel, so the frame must already be visible here.
        frame = edt(() -> QueryGraphEditor.open(ontology, query));
        panel = edt(() -> find(frame, QueryGraphPanel.class, null));
        graph = panel.getGraph();
    }

    @After
    public void close() throws Exception {
        edt(() -> {
            // Every window is disposed, including popups and dialogs a test left open, so that the
            // next test's showing() searches only its own windows.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Runs on the event thread after the events already queued, so it also waits for them. */
    protected static <T> T edt(final Callable<T> c) throws Exception {
        // The list carries either the call's result or the exception it threw out of the
        // invokeAndWait lambda, because that lambda cannot throw checked exceptions itself.
        final List<Object> ret = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret.add(c.call());
            } catch (Exception e) {
                ret.add(e);
            }
        });
        // An empty second invokeAndWait returns only after the events the call queued have run, so
        // the caller sees a settled UI.
        SwingUtilities.invokeAndWait(() -> { });
        // The captured exception is rethrown unchanged on the test thread, so a failure reports
        // its original cause.
        if (ret.get(0) instanceof Exception) {
            throw (Exception) ret.get(0);
        }
        @SuppressWarnings("unchecked")
        T t = (T) ret.get(0);
        return t;
    }

    /**
     * Form of edt for steps that return nothing.
     */
    protected static void run(Runnable r) throws Exception {
        edt(() -> {
            r.run();
            return null;
        });
    }

    /** The first showing component of the class (with the text, for buttons) in any window. */
    protected static <T extends Component> T find(Container c, Class<T> cls, String text) {
        // findAll walks the tree depth first, parent before children, so "first" means first in
        // that order. The cast to AbstractButton happens only when text is given, so text must be
        // null for any other class.
        List<T> all = findAll(c, cls, new ArrayList<T>());
        for (T t : all) {
            if (t.isShowing() && (text == null || text.equals(((AbstractButton) t).getText()))) {
                return t;
            }
        }
        return null;
    }

    /**
     * Adds c itself when it matches and then recurses into every child container; the same list is
     * filled and returned, so callers pass in a fresh one.
     */
    protected static <T extends Component> List<T> findAll(Container c, Class<T> cls, List<T> out) {
        if (cls.isInstance(c)) {
            out.add(cls.cast(c));
        }
        for (Component x : c.getComponents()) {
            if (x instanceof Container) {
                findAll((Container) x, cls, out);
            }
        }
        return out;
    }

    /**
     * Searches every window, because popups and dialogs live in windows of their own, and fails
     * the test with the class name and text when nothing showing matches.
     */
    protected static <T extends Component> T showing(Class<T> cls, String text) throws Exception {
        T t = edt(() -> {
            for (Window w : Window.getWindows()) {
                T found = find(w, cls, text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        });
        assertNotNull(cls.getSimpleName() + " " + text, t);
        return t;
    }

    /**
     * doClick fires the button's action as a real click would; a missing or hidden button fails
     * inside showing.
     */
    protected static void press(String button) throws Exception {
        AbstractButton b = showing(AbstractButton.class, button);
        run(() -> b.doClick());
    }

    protected static void mouse(Component c, int id, Point p, int clicks, boolean right) throws Exception {
        // Moves carry no button; any other event carries button 3 when right is set and button 1
        // otherwise. For example, a right press gives BUTTON3_DOWN_MASK with BUTTON3.
        int mods = id == MouseEvent.MOUSE_MOVED ? 0 : right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        // The event goes straight to the component through dispatchEvent, stamped with the current
        // time, and popupTrigger is always false.
        run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, p.x, p.y, clicks, false,
                id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    protected static void click(Component c, Point p, int clicks) throws Exception {
        // The click count rises through the run, so with clicks = 2 the second press, release and
        // click carry count 2, which is what double-click handling reads.
        for (int i = 1; i <= clicks; i++) {
            mouse(c, MouseEvent.MOUSE_PRESSED, p, i, false);
            mouse(c, MouseEvent.MOUSE_RELEASED, p, i, false);
            mouse(c, MouseEvent.MOUSE_CLICKED, p, i, false);
        }
    }

    protected static void rightClick(Component c, Point p) throws Exception {
        // Only a press and a release are sent, with no MOUSE_CLICKED event.
        mouse(c, MouseEvent.MOUSE_PRESSED, p, 1, true);
        mouse(c, MouseEvent.MOUSE_RELEASED, p, 1, true);
    }

    /** Presses at a, drags in steps to b and releases there. */
    protected void drag(Point a, Point b) throws Exception {
        // The move before the press lets the graph set its cursor for the start point, as it would
        // under a real mouse.
        mouse(graph, MouseEvent.MOUSE_MOVED, a, 0, false);
        mouse(graph, MouseEvent.MOUSE_PRESSED, a, 1, false);
        // Sends four drag events at quarter steps; from (0,0) to (100,40) they land at (25,10),
        // (50,20), (75,30) and (100,40). At i = 4 the formula always gives b exactly.
        for (int i = 1; i <= 4; i++) {
            mouse(graph, MouseEvent.MOUSE_DRAGGED, new Point(a.x + (b.x - a.x) * i / 4, a.y + (b.y - a.y) * i / 4), 0, false);
        }
        mouse(graph, MouseEvent.MOUSE_RELEASED, b, 1, false);
    }

    /**
     * For a named element this is its id shortened through the panel's prefixes. For a
     * CompoundEdge it is the short forms of its properties joined with no separator, and for any
     * other value it is the empty string.
     */
    protected String label(Object value) {
        if (value instanceof INamedElement) {
            return panel.sys.getShortString(((INamedElement) value).getId());
        }
        String s = "";
        if (value instanceof CompoundEdge) {
            for (Term t : ((CompoundEdge) value).getProperties()) {
                s += panel.sys.getShortString(t);
            }
        }
        return s;
    }

    /** The cell of the node or property node with the label. */
    protected Object cell(String label) throws Exception {
        Object c = edt(() -> {
            // Edges are skipped and the first vertex whose label matches is returned; if none
            // matches, the assertion fails with the label.
            for (Object cell : DefaultGraphModel.getAll(graph.getModel())) {
                if (!graph.getModel().isEdge(cell) && label.equals(label(graph.getModel().getValue(cell)))) {
                    return cell;
                }
            }
            return null;
        });
        assertNotNull(label, c);
        return c;
    }

    protected Rectangle2D bounds(Object cell) throws Exception {
        // The bounds come from the cell's view in the layout cache; the false argument asks for an
        // existing view rather than creating one.
        return edt(() -> graph.getGraphLayoutCache().getMapping(cell, false).getBounds());
    }

    protected Point center(String label) throws Exception {
        Rectangle2D b = bounds(cell(label));
        return new Point((int) b.getCenterX(), (int) b.getCenterY());
    }

    /** A point on the node's border, where an edge starts. */
    protected Point border(String label) throws Exception {
        Rectangle2D b = bounds(cell(label));
        // The point is a quarter of the width in from the left and one pixel below the top, so
        // bounds (100,50,80,30) give (120,51). The tests press here to draw an edge instead of
        // moving the node.
        return new Point((int) (b.getX() + b.getWidth() / 4), (int) b.getY() + 1);
    }

    /** A free point near the lower right corner of an area. */
    protected Point inArea(Object area) throws Exception {
        // The area's bounds are read from its model attributes; the point lies 30 pixels left of
        // the right edge and 15 pixels above the bottom.
        Rectangle2D b = edt(() -> GraphConstants.getBounds(graph.getModel().getAttributes(area)));
        return new Point((int) b.getMaxX() - 30, (int) b.getMaxY() - 15);
    }

    protected String query() throws Exception {
        // Converts the current graph back to an OWL2Query and writes it as SPARQL. Runs of
        // whitespace are collapsed to single spaces, so tests can match substrings without regard
        // to line breaks.
        return edt(() -> OWL2QuerySerializationAdapter.writeQuery(QueryGraphToOWL2QueryConverter
                .convertQueryGraph(graph.getQuery(), panel.sys.getDomain())).replaceAll("\\s+", " "));
    }

    /** The labels and positions of the node cells within their areas, sorted. */
    protected String positions() throws Exception {
        return positions(true);
    }

    /**
     * With inArea each position is taken relative to the bounds of the cell's parent, so moving an
     * area does not change the string; without it, positions are absolute.
     */
    protected String positions(boolean inArea) throws Exception {
        return edt(() -> {
            List<String> l = new ArrayList<String>();
            for (Object c : DefaultGraphModel.getAll(graph.getModel())) {
                Rectangle2D b = GraphConstants.getBounds(graph.getModel().getAttributes(c));
                // Only cells that have bounds and carry an IGraphElement value are listed.
                if (b != null && graph.getModel().getValue(c) instanceof IGraphElement) {
                    Rectangle2D a = inArea ? GraphConstants.getBounds(graph.getModel().getAttributes(graph.getModel().getParent(c)))
                            : new Rectangle2D.Double();
                    l.add(label(graph.getModel().getValue(c)) + "@" + (int) (b.getX() - a.getX()) + "," + (int) (b.getY() - a.getY()));
                }
            }
            // Sorting makes the string independent of the order in which the model returns its
            // cells.
            Collections.sort(l);
            return l.toString();
        });
    }

    /** Selects the tree row showing the label and ticks its check box. */
    protected void checkTreeRow(String label) throws Exception {
        // Each tree is searched on the event thread; a tree that is not showing gives null and is
        // skipped.
        for (JTree t : edt(() -> findAll(frame, JTree.class, new ArrayList<JTree>()))) {
            Rectangle r = edt(() -> {
                if (!t.isShowing()) {
                    return null;
                }
                // getRowCount is re-read on every pass, so children revealed by expanding a row
                // are expanded in turn, and the whole tree opens.
                for (int i = 0; i < t.getRowCount(); i++) {
                    t.expandRow(i);
                }
                for (int i = 0; i < t.getRowCount(); i++) {
                    if (label.equals(panel.sys.getShortString(t.getPathForRow(i).getLastPathComponent()))) {
                        return t.getRowBounds(i);
                    }
                }
                return null;
            });
            // The first click selects the row at its middle; the second lands 8 pixels in from the
            // row's left edge, where the check box is ticked.
            if (r != null) {
                click(t, new Point(r.x + r.width / 2, r.y + r.height / 2), 1);
                click(t, new Point(r.x + 8, r.y + r.height / 2), 1);
                return;
            }
        }
        // Reached when no showing tree has a row with that label.
        throw new AssertionError("no tree row " + label);
    }

    /** Ticks the row of a list showing the label. */
    protected void checkListRow(String label) throws Exception {
        for (JList l : edt(() -> findAll(frame, JList.class, new ArrayList<JList>()))) {
            Rectangle r = edt(() -> {
                // The isShowing test sits in the loop condition, so a hidden list is never
                // searched.
                for (int i = 0; l.isShowing() && i < l.getModel().getSize(); i++) {
                    if (label.equals(panel.sys.getShortString(l.getModel().getElementAt(i)))) {
                        return l.getCellBounds(i, i);
                    }
                }
                return null;
            });
            if (r != null) {
                // One click 8 pixels in from the row's left edge ticks it.
                click(l, new Point(r.x + 8, r.y + r.height / 2), 1);
                return;
            }
        }
        throw new AssertionError("no list row " + label);
    }
}
